/*
 * Connects a UIFind3InterestFragment to its inflated layout. bind looks up five views by id in the
 * source and casts each into the matching field of the target, then gives the three tab labels
 * click listeners that forward to target.onClick. unbind clears the five fields but leaves the
 * listeners on the views, so bind must run before the fragment touches any field.
 */
package com.caltavan.nn.ui.find;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIFind3InterestFragment$$ViewBinder<T extends UIFind3InterestFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the quoted
    // text names the field in the message, so a layout missing one of these views fails during
    // bind instead of later.
    view = finder.findRequiredView(source, R.id.view_page, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_page, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.dt_tab_status, "field 'dt_tab_status'");
    target.dt_tab_status = finder.castView(view, R.id.dt_tab_status, "field 'dt_tab_status'");
    view = finder.findRequiredView(source, R.id.new_post, "field 'new_post' and method 'onClick'");
    target.new_post = finder.castView(view, R.id.new_post, "field 'new_post'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been handled, so rapid taps switch tabs only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hot_post_title, "field 'hot_post' and method 'onClick'");
    target.hot_post = finder.castView(view, R.id.hot_post_title, "field 'hot_post'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_event, "field 'event' and method 'onClick'");
    target.event = finder.castView(view, R.id.interest_event, "field 'event'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.dt_tab_status = null;
    target.new_post = null;
    target.hot_post = null;
    target.event = null;
  }
}
