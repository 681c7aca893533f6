/*
 * Binds the three bottom-bar tabs of a UITalentMarketFragment (market_view, send_view and me_view)
 * to both their fields and onViewClicked, and binds bottom_bar to a field only. Each tab view is
 * looked up once, stored in its field, and then given a debouncing listener that forwards the
 * clicked view. unbind nulls all four fields.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UITalentMarketFragment$$ViewBinder<T extends UITalentMarketFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both uses of the id, so a missing view's error message reports the
    // field and the method together.
    view = finder.findRequiredView(source, R.id.market_view, "field 'marketView' and method 'onViewClicked'");
    target.marketView = finder.castView(view, R.id.market_view, "field 'marketView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.send_view, "field 'sendView' and method 'onViewClicked'");
    target.sendView = finder.castView(view, R.id.send_view, "field 'sendView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.me_view, "field 'meView' and method 'onViewClicked'");
    target.meView = finder.castView(view, R.id.me_view, "field 'meView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
  }

  /**
   * Only field references are dropped; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.marketView = null;
    target.sendView = null;
    target.meView = null;
    target.bottomBar = null;
  }
}
