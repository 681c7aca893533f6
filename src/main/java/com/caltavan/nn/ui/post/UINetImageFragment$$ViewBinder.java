/*
 * Connects a UINetImageFragment layout to the fragment. The title view is found and cast into the
 * title field, and the close view gets a listener that drops repeat clicks and calls onClick.
 * Unbind clears only the title field.
 */
package com.caltavan.nn.ui.post;

import android.view.View;

import com.caltavan.nn.R;

public class UINetImageFragment$$ViewBinder<T extends com.caltavan.nn.ui.post.UINetImageFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
