/*
 * Builds the view bindings for CreateClubFragment3. bind looks up each required id in the inflated
 * view, casts it into the matching field, and puts a click listener on the description row, the
 * honors row and the submit button. Each listener forwards the clicked view to the fragment's
 * onViewClicked. unbind sets the same eight fields back to null, so the fragment keeps no view
 * references once its view is gone. bind must run before any of these fields are read.
 */
package com.caltavan.nn.ui.club.createclub;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class CreateClubFragment3$$ViewBinder<T extends CreateClubFragment3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.des_hint, "field 'desHint'");
    target.desHint = finder.castView(view, R.id.des_hint, "field 'desHint'");
    view = finder.findRequiredView(source, R.id.setting_des, "field 'settingDes' and method 'onViewClicked'");
    target.settingDes = finder.castView(view, R.id.setting_des, "field 'settingDes'");
    // DebouncingOnClickListener cuts down on repeated clicks fired in quick succession, so one tap
    // on this row opens only one editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.des_text, "field 'desText'");
    target.desText = finder.castView(view, R.id.des_text, "field 'desText'");
    view = finder.findRequiredView(source, R.id.honors_hint, "field 'honorsHint'");
    target.honorsHint = finder.castView(view, R.id.honors_hint, "field 'honorsHint'");
    view = finder.findRequiredView(source, R.id.setting_honors, "field 'settingHonors' and method 'onViewClicked'");
    target.settingHonors = finder.castView(view, R.id.setting_honors, "field 'settingHonors'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.honors_text, "field 'honorsText'");
    target.honorsText = finder.castView(view, R.id.honors_text, "field 'honorsText'");
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // Submit gets the same debouncing listener and goes through the same onViewClicked, which
    // tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay attached to the views
    // themselves.
    target.desHint = null;
    target.settingDes = null;
    target.desText = null;
    target.honorsHint = null;
    target.settingHonors = null;
    target.honorsText = null;
    target.templateTitle = null;
    target.submit = null;
  }
}
