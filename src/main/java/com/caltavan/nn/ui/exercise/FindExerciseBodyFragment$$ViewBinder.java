/*
 * Binds the views of a FindExerciseBodyFragment's layout to its fields, and clears those fields
 * again on unbind. The parent binder handles the inherited fields first. bind then looks up each
 * id in the source view, casts the view to the field's declared type and stores it on the target.
 * Six ids also get a click listener that forwards to target.onClick, where the fragment tells
 * clicks apart by view id. The fragment calls unbind from onDestroyView, so the target keeps no
 * references to a destroyed layout.
 */
package com.caltavan.nn.ui.exercise;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.ExpendTextView;
import com.caltavan.nn.wdget.IconTextView;
import com.caltavan.nn.wdget.SlideIndicator;

public class FindExerciseBodyFragment$$ViewBinder<T extends FindExerciseBodyFragment>
    extends ExerciseBodyFragment$$ViewBinder<T> {
  /**
   * Ids are resolved against source, the root view handed to ButterKnife.bind. findRequiredView
   * fails with an error that quotes the description string when an id is missing, so every id
   * listed here must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields declared on ExerciseBodyFragment are bound before
    // this class adds its own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.event_body, "field 'eventBody'");
    // castView checks the view against the field's declared type. Changing a widget's class in the
    // layout without changing the field makes binding fail here.
    target.eventBody = finder.castView(view, R.id.event_body, "field 'eventBody'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'eventName'");
    target.eventName = finder.castView(view, R.id.event_name, "field 'eventName'");
    view = finder.findRequiredView(source, R.id.event_begin_at, "field 'eventBeginAt'");
    target.eventBeginAt = finder.castView(view, R.id.event_begin_at, "field 'eventBeginAt'");
    view = finder.findRequiredView(source, R.id.event_end_at, "field 'eventEndAt'");
    target.eventEndAt = finder.castView(view, R.id.event_end_at, "field 'eventEndAt'");
    // This view is both stored in a field and given a click listener, so its description names
    // both for the error message.
    view = finder.findRequiredView(source, R.id.event_interest, "field 'eventInterest' and method 'onClick'");
    target.eventInterest = finder.castView(view, R.id.event_interest, "field 'eventInterest'");
    // DebouncingOnClickListener suppresses a click that arrives right after the previous one, so a
    // rapid double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Every click target shares target.onClick, which switches on v.getId() to decide what to
        // do.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.event_prize, "field 'eventPrize'");
    target.eventPrize = finder.castView(view, R.id.event_prize, "field 'eventPrize'");
    view = finder.findRequiredView(source, R.id.event_content, "field 'eventContent'");
    target.eventContent = finder.castView(view, R.id.event_content, "field 'eventContent'");
    view = finder.findRequiredView(source, R.id.event_prize_rule, "field 'eventPrizeRule'");
    target.eventPrizeRule = finder.castView(view, R.id.event_prize_rule, "field 'eventPrizeRule'");
    view = finder.findRequiredView(source, R.id.event_tab_comment, "field 'eventTabComment' and method 'onClick'");
    target.eventTabComment = finder.castView(view, R.id.event_tab_comment, "field 'eventTabComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_support, "field 'eventTabSupport' and method 'onClick'");
    target.eventTabSupport = finder.castView(view, R.id.event_tab_support, "field 'eventTabSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_indicator, "field 'eventTabIndicator'");
    target.eventTabIndicator = finder.castView(view, R.id.event_tab_indicator, "field 'eventTabIndicator'");
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'");
    target.viewpage = finder.castView(view, R.id.viewpage, "field 'viewpage'");
    view = finder.findRequiredView(source, R.id.event_support_num, "field 'eventSupportNum'");
    target.eventSupportNum = finder.castView(view, R.id.event_support_num, "field 'eventSupportNum'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
    target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
    view = finder.findRequiredView(source, R.id.event_prize_layout, "field 'eventPrizeLayout' and method 'onClick'");
    target.eventPrizeLayout = finder.castView(view, R.id.event_prize_layout, "field 'eventPrizeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    view = finder.findRequiredView(source, R.id.event_address, "field 'eventAddressTv'");
    target.eventAddressTv = finder.castView(view, R.id.event_address, "field 'eventAddressTv'");
    view = finder.findRequiredView(source, R.id.event_address_bar, "field 'eventAddressBar' and method 'onClick'");
    target.eventAddressBar = finder.castView(view, R.id.event_address_bar, "field 'eventAddressBar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // event_interest_bar gets a click listener but no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.event_interest_bar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears only the fields set in bind; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    // Fields declared on ExerciseBodyFragment are cleared through the parent binder.
    super.unbind(target);

    target.eventBody = null;
    target.scrollView = null;
    target.eventName = null;
    target.eventBeginAt = null;
    target.eventEndAt = null;
    target.eventInterest = null;
    target.eventPrize = null;
    target.eventContent = null;
    target.eventPrizeRule = null;
    target.eventTabComment = null;
    target.eventTabSupport = null;
    target.eventTabIndicator = null;
    target.viewpage = null;
    target.eventSupportNum = null;
    target.contentView = null;
    target.tabView = null;
    target.eventPrizeLayout = null;
    target.bottomBar = null;
    target.eventAddressTv = null;
    target.eventAddressBar = null;
  }
}
