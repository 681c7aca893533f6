/*
 * Binds the search input and clear icon of UISearchMyFriendFragment, failing if either is missing.
 * Debounced clicks on the clear icon and on the cancel view both call onViewClicked with the
 * clicked view, which picks the action by id. The cancel view has no field, so unbind clears only
 * the two bound fields.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISearchMyFriendFragment$$ViewBinder<T extends com.caltavan.nn.ui.user.UISearchMyFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_input_edit_text, "field 'searchInputEditText'");
    target.searchInputEditText = finder.castView(view, R.id.search_input_edit_text, "field 'searchInputEditText'");
    view = finder.findRequiredView(source, R.id.search_close, "field 'searchClose' and method 'onViewClicked'");
    target.searchClose = finder.castView(view, R.id.search_close, "field 'searchClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Cancel is bound only for its click, so it is looked up but not stored.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.searchInputEditText = null;
    target.searchClose = null;
  }
}
