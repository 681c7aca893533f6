/*
 * Copies the required mask view from the given source into the fragment's mask field, failing if
 * the layout lacks it, and nulls that field on unbind.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIClubAssistantSearchFragment$$ViewBinder<T extends UIClubAssistantSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mask, "field 'mask'");
    target.mask = view;
  }

  @Override public void unbind(T target) {
    target.mask = null;
  }
}
