/*
 * Connects a MarketContentFragment to its layout. bind looks up each required view by id in source
 * and casts it into tabNames, tabIndicator, slideView and viewPager. It then sends clicks on
 * slide_tv1 and slide_tv2 to onViewClicked through debouncing listeners. unbind clears the four
 * fields but leaves the listeners on the views.
 */
package com.caltavan.nn.ui.talentmarket;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.SlideIndicator;

public class MarketContentFragment$$ViewBinder<T extends MarketContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and castView throws when the view has the
    // wrong type; the description string only feeds that error message, so the layout must hold
    // all six ids with matching types.
    view = finder.findRequiredView(source, R.id.tab_names, "field 'tabNames'");
    target.tabNames = finder.castView(view, R.id.tab_names, "field 'tabNames'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'");
    target.tabIndicator = finder.castView(view, R.id.tab_indicator, "field 'tabIndicator'");
    view = finder.findRequiredView(source, R.id.slide_view, "field 'slideView'");
    target.slideView = finder.castView(view, R.id.slide_view, "field 'slideView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.slide_tv1, "method 'onViewClicked'");
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until a
    // runnable it posts has run, so a quick double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.slide_tv2, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabNames = null;
    target.tabIndicator = null;
    target.slideView = null;
    target.viewPager = null;
  }
}
