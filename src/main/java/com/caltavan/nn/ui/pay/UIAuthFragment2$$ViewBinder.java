/*
 * Binds the one label field of UIAuthFragment2 and forwards clicks on close and auth_author to its
 * onViewClicked, which tells them apart by view id. unbind clears only the field.
 */
package com.caltavan.nn.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthFragment2$$ViewBinder<T extends UIAuthFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_text, "field 'labelText'");
    target.labelText = finder.castView(view, R.id.label_text, "field 'labelText'");
    // These two ids are wired for clicks only and have no field on the target.
    view = finder.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.auth_author, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.labelText = null;
  }
}
