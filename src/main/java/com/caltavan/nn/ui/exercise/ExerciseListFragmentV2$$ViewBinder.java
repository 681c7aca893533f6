/*
 * Connects the exercise list fragment to its layout: bind looks up five required views by id and
 * casts each into the matching target field. Four of them (all but container) also get a
 * debouncing click listener that forwards to target.onClick, and unbind clears the five fields
 * again.
 */
package com.caltavan.nn.ui.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ExerciseListFragmentV2$$ViewBinder<T extends ExerciseListFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source; the description string names the
    // field and method it was needed for.
    view = finder.findRequiredView(source, R.id.same_month, "field 'sameMonth' and method 'onClick'");
    target.sameMonth = finder.castView(view, R.id.same_month, "field 'sameMonth'"); 
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onClick'");
    target.left = finder.castView(view, R.id.left, "field 'left'"); 
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = finder.castView(view, R.id.right, "field 'right'"); 
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
    // container is only stored in its field and gets no click listener.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'"); 
    view = finder.findRequiredView(source, R.id.title_month, "field 'titleMonth' and method 'onClick'");
    target.titleMonth = finder.castView(view, R.id.title_month, "field 'titleMonth'"); 
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onClick(p0); }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.sameMonth = null;
    target.left = null;
    target.right = null;
    target.container = null;
    target.titleMonth = null;
  }
}
