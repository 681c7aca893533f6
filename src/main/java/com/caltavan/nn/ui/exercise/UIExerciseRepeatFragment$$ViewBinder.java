/*
 * Connects the views of the exercise-repeat layout to the matching fields of
 * UIExerciseRepeatFragment, and sends clicks on the close row and the five option rows back to the
 * fragment. bind looks up each id through the ButterKnife Finder, casts the view to the field's
 * type and assigns it. unbind clears every field that bind set. The fragment calls
 * ButterKnife.bind from onCreateView and ButterKnife.unbind from onDestroyView, so the fields hold
 * views only between those two callbacks.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The fields are written directly, so they must stay visible within this package rather than
 * private.
 */
public class UIExerciseRepeatFragment$$ViewBinder<T extends UIExerciseRepeatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view given to ButterKnife.bind. Every lookup is required: if the layout
   * lacks an id, findRequiredView throws with the quoted description naming the field, and
   * castView reports a view of the wrong class the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // setOnClickListener also marks the view clickable. This is why the fragment disables rows in
    // onViewCreated, which runs after this binding.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener swallows further clicks until it re-enables itself on a posted
        // main-thread callback, so a fast double tap reaches onClick once. The fragment tells the
        // rows apart by v.getId().
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    // The bg and icon views 1 to 5 are bound in pairs. The fragment later puts them into lists
    // indexed by repeat type, so pair n stands for type n-1.
    view = finder.findRequiredView(source, R.id.checkbox_bg_1, "field 'checkboxBg1'");
    target.checkboxBg1 = finder.castView(view, R.id.checkbox_bg_1, "field 'checkboxBg1'");
    view = finder.findRequiredView(source, R.id.checkbox_icon_1, "field 'checkboxIcon1'");
    target.checkboxIcon1 = finder.castView(view, R.id.checkbox_icon_1, "field 'checkboxIcon1'");
    view = finder.findRequiredView(source, R.id.checkbox_bg_2, "field 'checkboxBg2'");
    target.checkboxBg2 = finder.castView(view, R.id.checkbox_bg_2, "field 'checkboxBg2'");
    view = finder.findRequiredView(source, R.id.checkbox_icon_2, "field 'checkboxIcon2'");
    target.checkboxIcon2 = finder.castView(view, R.id.checkbox_icon_2, "field 'checkboxIcon2'");
    view = finder.findRequiredView(source, R.id.checkbox_bg_3, "field 'checkboxBg3'");
    target.checkboxBg3 = finder.castView(view, R.id.checkbox_bg_3, "field 'checkboxBg3'");
    view = finder.findRequiredView(source, R.id.checkbox_icon_3, "field 'checkboxIcon3'");
    target.checkboxIcon3 = finder.castView(view, R.id.checkbox_icon_3, "field 'checkboxIcon3'");
    view = finder.findRequiredView(source, R.id.checkbox_bg_4, "field 'checkboxBg4'");
    target.checkboxBg4 = finder.castView(view, R.id.checkbox_bg_4, "field 'checkboxBg4'");
    view = finder.findRequiredView(source, R.id.checkbox_icon_4, "field 'checkboxIcon4'");
    target.checkboxIcon4 = finder.castView(view, R.id.checkbox_icon_4, "field 'checkboxIcon4'");
    view = finder.findRequiredView(source, R.id.monthly_tv, "field 'monthlyTv'");
    target.monthlyTv = finder.castView(view, R.id.monthly_tv, "field 'monthlyTv'");
    view = finder.findRequiredView(source, R.id.checkbox_bg_5, "field 'checkboxBg5'");
    target.checkboxBg5 = finder.castView(view, R.id.checkbox_bg_5, "field 'checkboxBg5'");
    view = finder.findRequiredView(source, R.id.checkbox_icon_5, "field 'checkboxIcon5'");
    target.checkboxIcon5 = finder.castView(view, R.id.checkbox_icon_5, "field 'checkboxIcon5'");
    // Each option row gets its own listener instance, and all of them forward to the same
    // target.onClick.
    view = finder.findRequiredView(source, R.id.no_repeat, "field 'noRepeat' and method 'onClick'");
    target.noRepeat = finder.castView(view, R.id.no_repeat, "field 'noRepeat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.every_day, "field 'everyDay' and method 'onClick'");
    target.everyDay = finder.castView(view, R.id.every_day, "field 'everyDay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.weekly, "field 'weekly' and method 'onClick'");
    target.weekly = finder.castView(view, R.id.weekly, "field 'weekly'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.monthly, "field 'monthly' and method 'onClick'");
    target.monthly = finder.castView(view, R.id.monthly, "field 'monthly'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.annually, "field 'annually' and method 'onClick'");
    target.annually = finder.castView(view, R.id.annually, "field 'annually'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    // These labels get no listener. The fragment rewrites everyDayTv and weeklyTv when it greys
    // out disabled rows, and noRepeatTv and everyYearTv are only stored.
    view = finder.findRequiredView(source, R.id.no_repeat_tv, "field 'noRepeatTv'");
    target.noRepeatTv = finder.castView(view, R.id.no_repeat_tv, "field 'noRepeatTv'");
    view = finder.findRequiredView(source, R.id.every_day_tv, "field 'everyDayTv'");
    target.everyDayTv = finder.castView(view, R.id.every_day_tv, "field 'everyDayTv'");
    view = finder.findRequiredView(source, R.id.weekly_tv, "field 'weeklyTv'");
    target.weeklyTv = finder.castView(view, R.id.weekly_tv, "field 'weeklyTv'");
    view = finder.findRequiredView(source, R.id.every_year_tv, "field 'everyYearTv'");
    target.everyYearTv = finder.castView(view, R.id.every_year_tv, "field 'everyYearTv'");
  }

  /**
   * Clearing the references stops the fragment from holding the destroyed view tree. The listeners
   * set in bind stay attached to those views.
   */
  @Override public void unbind(T target) {
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.tabBar = null;
    target.checkboxBg1 = null;
    target.checkboxIcon1 = null;
    target.checkboxBg2 = null;
    target.checkboxIcon2 = null;
    target.checkboxBg3 = null;
    target.checkboxIcon3 = null;
    target.checkboxBg4 = null;
    target.checkboxIcon4 = null;
    target.monthlyTv = null;
    target.checkboxBg5 = null;
    target.checkboxIcon5 = null;
    target.noRepeat = null;
    target.everyDay = null;
    target.weekly = null;
    target.monthly = null;
    target.annually = null;
    target.noRepeatTv = null;
    target.everyDayTv = null;
    target.weeklyTv = null;
    target.everyYearTv = null;
  }
}
