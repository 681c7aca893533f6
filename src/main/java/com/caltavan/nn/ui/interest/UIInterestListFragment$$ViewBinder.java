/*
 * Binds the four header views of UIInterestListFragment into its fields by id, and routes clicks
 * on the close and more_text views to the fragment's onClick through debouncing listeners. bind
 * must run before the fragment touches these fields, and unbind sets all four back to null, which
 * the fragment triggers from onDestroyView.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestListFragment$$ViewBinder<T extends UIInterestListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // each of these four views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onClick'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.moreText = null;
  }
}
