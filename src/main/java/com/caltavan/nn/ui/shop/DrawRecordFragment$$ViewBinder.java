/*
 * Wires DrawRecordFragment to its layout. bind finds the title, the two tab labels, the pager and
 * the close button by id inside source, and stores them in the target's fields. It routes clicks
 * on both tabs and on close to target.onClick. unbind clears the four fields, so the fragment
 * stops referring to destroyed views.
 */
package com.caltavan.nn.ui.shop;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class DrawRecordFragment$$ViewBinder<T extends DrawRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // missing any of these views breaks binding.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_one, "field 'titleOne' and method 'onClick'");
    target.titleOne = finder.castView(view, R.id.title_one, "field 'titleOne'");
    // Debouncing listeners drop clicks that repeat in quick succession. Each passes the clicked
    // view, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.title_two, "field 'titleTwo' and method 'onClick'");
    target.titleTwo = finder.castView(view, R.id.title_two, "field 'titleTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.m_pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.m_pager, "field 'mPager'");
    // Close gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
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
    target.titleOne = null;
    target.titleTwo = null;
    target.mPager = null;
  }
}
