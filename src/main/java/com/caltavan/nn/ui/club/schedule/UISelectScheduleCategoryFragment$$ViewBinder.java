/*
 * Looks up the view with id R.id.title in the source and assigns it to the target fragment's title
 * field, then sets the field back to null on unbind. The lookup is required, so a layout without
 * that id fails at bind time.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UISelectScheduleCategoryFragment$$ViewBinder<T extends UISelectScheduleCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TemplateTitle) finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
  }
}
