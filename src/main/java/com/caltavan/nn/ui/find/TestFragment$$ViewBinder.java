/*
 * Copies the view with id category_view from the source into the fragment's mNRCategoryView on
 * bind, throwing if that view is absent, and sets the field to null on unbind.
 */
package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class TestFragment$$ViewBinder<T extends com.caltavan.nn.ui.find.TestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_view, "field 'mNRCategoryView'");
    target.mNRCategoryView = finder.castView(view, R.id.category_view, "field 'mNRCategoryView'");
  }

  @Override
  public void unbind(T target) {
    target.mNRCategoryView = null;
  }
}
