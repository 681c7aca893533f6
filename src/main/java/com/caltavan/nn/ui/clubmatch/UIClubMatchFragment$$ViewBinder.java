/*
 * Connects UIClubMatchFragment to its layout: bind finds four required views in source, stores
 * them in the target's fields, and routes clicks on the market, send and me views to
 * target.onViewClicked; unbind clears the same fields. bottomBar is stored but gets no click
 * handler.
 */
package com.caltavan.nn.ui.clubmatch;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubMatchFragment$$ViewBinder<T extends UIClubMatchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so a layout
    // lacking any of these views cannot be bound.
    view = finder.findRequiredView(source, R.id.market_view, "field 'marketView' and method 'onViewClicked'");
    target.marketView = finder.castView(view, R.id.market_view, "field 'marketView'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // switches a tab or opens the send window once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_view, "field 'sendView' and method 'onViewClicked'");
    target.sendView = finder.castView(view, R.id.send_view, "field 'sendView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_view, "field 'meView' and method 'onViewClicked'");
    target.meView = finder.castView(view, R.id.me_view, "field 'meView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
  }

  @Override
  public void unbind(T target) {
    // Runs from ButterKnife.unbind in onDestroyView, so the fragment keeps no views after they are
    // destroyed.
    target.marketView = null;
    target.sendView = null;
    target.meView = null;
    target.bottomBar = null;
  }
}
