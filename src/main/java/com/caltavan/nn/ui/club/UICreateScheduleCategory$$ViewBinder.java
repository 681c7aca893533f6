/*
 * Binds the fragment's view fields to views in its inflated layout and releases them again. bind
 * looks up each required view by id, casts it to the field's type and stores it on the target;
 * unbind clears those same fields so the fragment keeps no references to views after
 * onDestroyView.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UICreateScheduleCategory$$ViewBinder<T extends UICreateScheduleCategory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.name_num, "field 'nameNum'");
    target.nameNum = finder.castView(view, R.id.name_num, "field 'nameNum'");
    view = finder.findRequiredView(source, R.id.color_root, "field 'colorRoot'");
    target.colorRoot = finder.castView(view, R.id.color_root, "field 'colorRoot'");
    // The delete view is both stored in a field and given the click handler, so one lookup serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one tap
    // on delete starts one delete request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Only the six fields are cleared; the click listener stays attached to the delete view itself.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.name = null;
    target.nameNum = null;
    target.colorRoot = null;
    target.delete = null;
    target.root = null;
  }
}
