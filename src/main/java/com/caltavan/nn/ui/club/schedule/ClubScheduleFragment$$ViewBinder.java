/*
 * Connects the schedule fragment to the views of its layout. bind looks up each required view by
 * id and stores four of them in the target's fields. It gives six views a debounced click
 * listener, and each listener forwards to the target's onViewClicked. unbind clears the same four
 * fields so the target stops holding those views, while the listeners stay attached to the views.
 * Fields are usable only after bind has run, and the description string passed with each lookup
 * names the field or method that needs that view.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ClubScheduleFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.schedule.ClubScheduleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, which works because each listener captures target, not
    // the view it was attached to.
    View view;
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendar'");
    target.calendar = finder.castView(view, R.id.calendar, "field 'calendar'");
    view = finder.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedule, "field 'createSchedule' and method 'onViewClicked'");
    target.createSchedule = finder.castView(view, R.id.create_schedule, "field 'createSchedule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    // left, right and expend only receive a click listener and have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.expend, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the stored fields are nulled here; the target must not read calendar, time,
   * createSchedule or setting after this call.
   */
  @Override
  public void unbind(T target) {
    target.calendar = null;
    target.time = null;
    target.createSchedule = null;
    target.setting = null;
  }
}
