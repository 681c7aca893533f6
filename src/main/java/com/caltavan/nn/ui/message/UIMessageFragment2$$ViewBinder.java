/*
 * Binds the TemplateTitle with id title into UIMessageFragment2's title field, throwing when that
 * view is missing, and clears the field on unbind.
 */
package com.caltavan.nn.ui.message;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIMessageFragment2$$ViewBinder<T extends UIMessageFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
