/*
 * Binds the schedule user fragment's two tab labels, slide indicator, tab row, pager and title bar
 * from its layout, and wires both tab labels to the fragment's onViewClicked. Every view is looked
 * up as required, and unbind nulls all six fields when the fragment calls ButterKnife.unbind.
 */
package com.caltavan.nn.ui.club.schedule;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.SlideIndicator;

// Generated code from Butter Knife. Do not modify!
public class UIScheduleUserFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.schedule.UIScheduleUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view reports
    // that both depend on it.
    view = (View) finder.findRequiredView(source, R.id.event_tab_comment, "field 'eventTabComment' and method 'onViewClicked'");
    target.eventTabComment = (TextView) finder.castView(view, R.id.event_tab_comment, "field 'eventTabComment'");
    // DebouncingOnClickListener ignores rapid repeat taps. It forwards each accepted tap to
    // onViewClicked with the tapped view, and onViewClicked tells the two tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.event_tab_support, "field 'eventTabSupport' and method 'onViewClicked'");
    target.eventTabSupport = (TextView) finder.castView(view, R.id.event_tab_support, "field 'eventTabSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views have no click handlers, so they are only looked up and cast.
    target.tabIndicator = (SlideIndicator) finder.castView((View) finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'"), R.id.tab_indicator, "field 'tabIndicator'");
    target.tabView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabView, "field 'tabView'"), R.id.tabView, "field 'tabView'");
    target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'"), R.id.viewPager, "field 'viewPager'");
    target.titlebar = (TemplateTitle) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'"), R.id.titlebar, "field 'titlebar'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.eventTabComment = null;
    target.eventTabSupport = null;
    target.tabIndicator = null;
    target.tabView = null;
    target.viewPager = null;
    target.titlebar = null;
  }
}
