/*
 * Looks up four required views in the source by id, casts each to its field's type and assigns it
 * to the fragment. The sign view also gets a click listener that calls target.onClick(). unbind
 * sets the same four fields back to null.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UITransactionListFragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.transaction.UITransactionListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming the field in the message, so every one
    // of these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.sign, "field 'sign' and method 'onClick'");
    target.sign = finder.castView(view, R.id.sign, "field 'sign'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_data_view, "field 'signDataView'");
    target.signDataView = finder.castView(view, R.id.sign_data_view, "field 'signDataView'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.sign = null;
    target.signDataView = null;
    target.root = null;
  }
}
