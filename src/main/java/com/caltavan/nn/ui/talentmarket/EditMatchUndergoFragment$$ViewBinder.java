/*
 * Connects the fragment's annotated view fields to the views in its inflated layout, and routes
 * clicks on the match time view to the fragment's handler. bind looks up each required view by its
 * resource id, casts it to the field's declared type, and stores it on the target. Only the match
 * time view gets a click listener. unbind clears the same fields, so the fragment keeps no
 * references to the views after they are destroyed.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class EditMatchUndergoFragment$$ViewBinder<T extends com.caltavan.nn.ui.talentmarket.EditMatchUndergoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    // castView converts the view to the field's type, so a layout and a field that disagree show
    // up here.
    view = finder.findRequiredView(source, R.id.match_name, "field 'matchName'");
    target.matchName = finder.castView(view, R.id.match_name, "field 'matchName'");
    view = finder.findRequiredView(source, R.id.match_name_num, "field 'matchNameNum'");
    target.matchNameNum = finder.castView(view, R.id.match_name_num, "field 'matchNameNum'");
    view = finder.findRequiredView(source, R.id.match_duty, "field 'matchDuty'");
    target.matchDuty = finder.castView(view, R.id.match_duty, "field 'matchDuty'");
    view = finder.findRequiredView(source, R.id.match_duty_num, "field 'matchDutyNum'");
    target.matchDutyNum = finder.castView(view, R.id.match_duty_num, "field 'matchDutyNum'");
    view = finder.findRequiredView(source, R.id.performance, "field 'performance'");
    target.performance = finder.castView(view, R.id.performance, "field 'performance'");
    view = finder.findRequiredView(source, R.id.performance_num, "field 'performanceNum'");
    target.performanceNum = finder.castView(view, R.id.performance_num, "field 'performanceNum'");
    view = finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.toggle_button, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.sketch, "field 'sketch'");
    target.sketch = finder.castView(view, R.id.sketch, "field 'sketch'");
    view = finder.findRequiredView(source, R.id.sketch_num, "field 'sketchNum'");
    target.sketchNum = finder.castView(view, R.id.sketch_num, "field 'sketchNum'");
    view = finder.findRequiredView(source, R.id.sketch_group, "field 'sketchGroup'");
    target.sketchGroup = finder.castView(view, R.id.sketch_group, "field 'sketchGroup'");
    // The same view fills a field and takes a listener, so both uses are named in the description
    // used for the failure message.
    view = finder.findRequiredView(source, R.id.match_time_tv, "field 'matchTimeTv' and method 'onViewClicked'");
    target.matchTimeTv = finder.castView(view, R.id.match_time_tv, "field 'matchTimeTv'");
    // The debouncing listener drops further clicks until it re-enables on the main thread, so a
    // quick double tap opens only one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
  }

  @Override
  public void unbind(T target) {
    // Sets to null exactly the thirteen fields that bind assigned.
    target.matchName = null;
    target.matchNameNum = null;
    target.matchDuty = null;
    target.matchDutyNum = null;
    target.performance = null;
    target.performanceNum = null;
    target.toggleButton = null;
    target.sketch = null;
    target.sketchNum = null;
    target.sketchGroup = null;
    target.matchTimeTv = null;
    target.templateTitle = null;
    target.delete = null;
  }
}
