/*
 * Binds the tab strip and the ViewPager of UIwonderfulInterestFragment from its layout, and unbind
 * sets both fields back to null.
 */
package com.caltavan.nn.ui.club;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

public class UIwonderfulInterestFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIwonderfulInterestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this field name if the id is missing from the layout.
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
