/*
 * Binds the title and total-gold text views of the monthly tax history screen and sends taps on
 * the close view to the fragment's onClick through a debounced listener. Both fields are found
 * with findRequiredView, so a layout without either id fails here. unbind clears the two fields
 * again.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestTaxesMonthFragment$$ViewBinder<T extends InterestTaxesMonthFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.interest_gold, "field 'tv_gold'");
    target.tv_gold = finder.castView(view, R.id.interest_gold, "field 'tv_gold'");
    // The close view gets only a click listener and is never stored in a field.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_title = null;
    target.tv_gold = null;
  }
}
