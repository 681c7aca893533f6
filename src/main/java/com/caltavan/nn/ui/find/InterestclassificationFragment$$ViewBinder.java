/*
 * Copies the view with id recyclerView from the source into the fragment's recyclerView field on
 * bind, throwing if that view is absent, and sets the field back to null on unbind.
 */
package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class InterestclassificationFragment$$ViewBinder<T extends com.caltavan.nn.ui.find.InterestclassificationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
