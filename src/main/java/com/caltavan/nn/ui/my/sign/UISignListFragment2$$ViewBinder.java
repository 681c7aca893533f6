/*
 * ButterKnife view binder for UISignListFragment2. bind finds each required view by id in the
 * source and casts it into the fragment's field. For the close, sign and is_me views it installs a
 * listener that forwards to the fragment's single onClick, which then dispatches by view id. The
 * close view gets only a listener and no field. unbind clears the four view fields.
 */
package com.caltavan.nn.ui.my.sign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISignListFragment2$$ViewBinder<T extends UISignListFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_data_view, "field 'signDataView'");
    target.signDataView = finder.castView(view, R.id.sign_data_view, "field 'signDataView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.is_me, "field 'isMe' and method 'onClick'");
    target.isMe = finder.castView(view, R.id.is_me, "field 'isMe'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign, "field 'sign' and method 'onClick'");
    target.sign = finder.castView(view, R.id.sign, "field 'sign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.signDataView = null;
    target.title = null;
    target.isMe = null;
    target.sign = null;
  }
}
