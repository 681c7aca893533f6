/*
 * Connects UISPProductDetailsFragment to its inflated layout. bind looks up each required view by
 * id in the source, casts it to the target field's type and stores it. It then hooks five
 * clickable ids to the target's single onClick through debouncing listeners. unbind clears the
 * stored view fields so the fragment stops holding the old view hierarchy; the click listeners
 * stay on the views themselves. The text passed with each lookup names the field or method and
 * appears in the error raised when a view is missing or has the wrong type.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import com.caltavan.nn.R;

public class UISPProductDetailsFragment$$ViewBinder<T extends com.caltavan.nn.ui.shop.UISPProductDetailsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a layout that
    // drops any of these ids makes the whole bind fail.
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.gold, "field 'gold'");
    target.gold = finder.castView(view, R.id.gold, "field 'gold'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.money_market, "field 'money_market'");
    target.money_market = finder.castView(view, R.id.money_market, "field 'money_market'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    // titlebar is declared as a plain View, so the found view is stored without a cast.
    target.titlebar = view;
    view = finder.findRequiredView(source, R.id.view_page, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_page, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.page_number, "field 'pageNumber'");
    target.pageNumber = finder.castView(view, R.id.page_number, "field 'pageNumber'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    // All five click bindings forward to the same target.onClick, which tells the views apart by
    // their id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_more, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sp_buy_submit, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared, which drops the fragment's references to the destroyed views;
    // nothing is detached from the views.
    target.appBarLayout = null;
    target.name = null;
    target.gold = null;
    target.money = null;
    target.money_market = null;
    target.titlebar = null;
    target.viewPager = null;
    target.pageNumber = null;
    target.scrollView = null;
    target.templateTitle = null;
  }
}
