/*
 * Binds the title bar view that SelectCityFragment uses from its layout, and clears that field
 * again on unbind.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class SelectCityFragment$$ViewBinder<T extends SelectCityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
  }

  @Override public void unbind(T target) {
    target.templateTitle = null;
  }
}
