/*
 * Binds UIClubAuthMainFragment's three layout fields by id. Taps on the two tab views, marketView
 * and meView, go to the same onViewClicked(View), which tells them apart by the passed view's id.
 * unbind nulls all three fields.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

// Generated code from Butter Knife. Do not modify!
public class UIClubAuthMainFragment$$ViewBinder<T extends UIClubAuthMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and its message names both
    // the field and the method.
    view = finder.findRequiredView(source, R.id.market_view, "field 'marketView' and method 'onViewClicked'");
    target.marketView = finder.castView(view, R.id.market_view, "field 'marketView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.me_view, "field 'meView' and method 'onViewClicked'");
    target.meView = finder.castView(view, R.id.me_view, "field 'meView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // bottomBar is only stored and gets no listener.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
  }

  @Override public void unbind(T target) {
    target.marketView = null;
    target.meView = null;
    target.bottomBar = null;
  }
}
