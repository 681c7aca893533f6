/*
 * Finds the tab strip and view pager by id in the source, casts them to the field types and
 * assigns them, failing with the quoted description if either is missing; unbind nulls both fields
 * so the fragment drops its view references.
 */
package com.caltavan.nn.ui.interest;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

public class UIwonderfulInterestFragment$$ViewBinder<T extends UIwonderfulInterestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
