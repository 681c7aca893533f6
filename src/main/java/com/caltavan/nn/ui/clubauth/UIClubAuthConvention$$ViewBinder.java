/*
 * Wires UIClubAuthConvention's five view fields to the views found by id in the source passed to
 * bind, and routes submit taps to onViewClicked. findRequiredView fails when an id is missing from
 * the layout. unbind nulls the same five fields, so the fragment keeps no views once its view is
 * gone.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

// Generated code from Butter Knife. Do not modify!
public class UIClubAuthConvention$$ViewBinder<T extends com.caltavan.nn.ui.clubauth.UIClubAuthConvention> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    // The submit view is stored in a field and also gets a click listener;
    // DebouncingOnClickListener forwards each accepted tap to the fragment's onViewClicked.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.templateTitle = null;
    target.progress = null;
    target.message = null;
    target.checkbox = null;
    target.submit = null;
  }
}
