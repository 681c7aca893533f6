/*
 * Binds the layout's title bar view to the fragment's titlebar field, and clears that field again
 * on unbind.
 */
package com.caltavan.nn.ui.club.album;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class PhotoCommentListFragment$$ViewBinder<T extends PhotoCommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
  }

  @Override
  public void unbind(T target) {
    target.titlebar = null;
  }
}
