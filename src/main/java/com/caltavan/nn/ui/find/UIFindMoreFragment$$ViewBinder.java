/*
 * Binds the UIFindMoreFragment title bar: bind finds the view with id title in the source and
 * stores it in titleBar, failing during bind if the layout lacks it, and unbind clears the field.
 */
package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIFindMoreFragment$$ViewBinder<T extends UIFindMoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
  }
}
