/*
 * Connects the cancel view in a UINetImageCategoryFragment layout to the fragment's onClick, using
 * a listener that drops repeat clicks until the current one is handled. Unbind has nothing to
 * clear.
 */
package com.caltavan.nn.ui.post;

import android.view.View;

import com.caltavan.nn.R;

public class UINetImageCategoryFragment$$ViewBinder<T extends com.caltavan.nn.ui.post.UINetImageCategoryFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
