/*
 * Binds the rule editor's layout: edit and textLength are looked up and cast into the target's
 * fields. close and commit are found only to route their debounced clicks to target.onClick, and
 * unbind clears just the two fields.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ExerciseRuleDetailFragment$$ViewBinder<T extends ExerciseRuleDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'"); 
    view = finder.findRequiredView(source, R.id.text_length, "field 'textLength'");
    target.textLength = finder.castView(view, R.id.text_length, "field 'textLength'"); 
    // close and commit have no field, so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
    view = finder.findRequiredView(source, R.id.commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
  }

  @Override public void unbind(T target) {
    target.edit = null;
    target.textLength = null;
  }
}
