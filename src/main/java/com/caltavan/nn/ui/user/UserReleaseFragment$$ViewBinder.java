/*
 * Connects UserReleaseFragment to its layout. Five views are found and cast into fields, and four
 * clickable ids are routed to the fragment's onClick. bind runs from ButterKnife.bind in
 * onCreateView, and each findRequiredView fails with the quoted description if the layout lacks
 * the id. unbind, reached through ButterKnife.unbind in onDestroyView, only nulls the five fields
 * and leaves the click listeners on their views.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UserReleaseFragment$$ViewBinder<T extends UserReleaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'");
    target.tabIndicator = finder.castView(view, R.id.tab_indicator, "field 'tabIndicator'");
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
    view = finder.findRequiredView(source, R.id.tab_names, "field 'tabNames'");
    target.tabNames = finder.castView(view, R.id.tab_names, "field 'tabNames'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    // All four listeners forward to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.icon_close, "method 'onClick'");
    // ButterKnife's DebouncingOnClickListener ignores a click that follows the previous one before
    // the main thread re-enables it, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.new_post, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.tabIndicator = null;
    target.myPager = null;
    target.tabNames = null;
    target.appBarLayout = null;
  }
}
