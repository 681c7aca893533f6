/*
 * Binds an ExerciseSumGoldFragment's layout to its fields through ButterKnife. bind finds each
 * required view by id in the source and casts it into the matching target field. The event_icon
 * view is also given a debouncing listener that forwards to the target's onClick. unbind nulls the
 * same five fields so the fragment keeps no views after teardown.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ExerciseSumGoldFragment$$ViewBinder<T extends ExerciseSumGoldFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sum_gold, "field 'sumGold'");
    target.sumGold = finder.castView(view, R.id.sum_gold, "field 'sumGold'");
    view = finder.findRequiredView(source, R.id.join_user, "field 'joinUser'");
    target.joinUser = finder.castView(view, R.id.join_user, "field 'joinUser'");
    // The view found here is reused for the listener below, so the click handler sits on the same
    // instance stored in eventIcon.
    view = finder.findRequiredView(source, R.id.event_icon, "field 'eventIcon' and method 'onClick'");
    target.eventIcon = finder.castView(view, R.id.event_icon, "field 'eventIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.usee_list, "field 'useeList'");
    target.useeList = finder.castView(view, R.id.usee_list, "field 'useeList'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.sumGold = null;
    target.joinUser = null;
    target.eventIcon = null;
    target.useeList = null;
    target.titleBar = null;
  }
}
