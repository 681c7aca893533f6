/*
 * Finds the required view with id list in the source and stores it in the popup's vlist field.
 * unbind sets that field back to null, so the window no longer holds the view.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class AuthAuthorPopupWindow$$ViewBinder<T extends com.caltavan.nn.ui.window.AuthAuthorPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'vlist'");
    target.vlist = finder.castView(view, R.id.list, "field 'vlist'");
  }

  @Override
  public void unbind(T target) {
    target.vlist = null;
  }
}
