/*
 * Binds the seven views of an InterestApplyWin content view into the window's public fields, and
 * sends clicks on the submit button to the window's onClick. bind looks up each id in source,
 * fails with the quoted description if a view is missing, and casts the view to the field's type.
 * unbind nulls the same seven fields so the window drops its view references once it is dismissed.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestApplyWin$$ViewBinder<T extends InterestApplyWin> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.interest_icon, "field 'imgInterestIcon'");
    target.imgInterestIcon = finder.castView(view, R.id.interest_icon, "field 'imgInterestIcon'");
    view = finder.findRequiredView(source, R.id.interest_bg, "field 'imgInterestBG'");
    target.imgInterestBG = finder.castView(view, R.id.interest_bg, "field 'imgInterestBG'");
    view = finder.findRequiredView(source, R.id.name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.interest_favorite_num, "field 'txt_interest_favorite_num'");
    target.txt_interest_favorite_num = finder.castView(view, R.id.interest_favorite_num, "field 'txt_interest_favorite_num'");
    view = finder.findRequiredView(source, R.id.interest_apply_user_name, "field 'txt_interest_apply_user_name'");
    target.txt_interest_apply_user_name = finder.castView(view, R.id.interest_apply_user_name, "field 'txt_interest_apply_user_name'");
    view = finder.findRequiredView(source, R.id.profile, "field 'txtProfile'");
    target.txtProfile = finder.castView(view, R.id.profile, "field 'txtProfile'");
    // The submit view is both stored in a field and given a click listener, so its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.submit, "field 'btn_submit'");
    // DebouncingOnClickListener ignores taps that arrive before it re-enables itself, so a burst
    // of quick taps reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Reached through ButterKnife.unbind in the window's dismiss; it clears only the fields and
   * leaves the click listener attached to the view.
   */
  @Override public void unbind(T target) {
    target.imgInterestIcon = null;
    target.imgInterestBG = null;
    target.txtName = null;
    target.txt_interest_favorite_num = null;
    target.txt_interest_apply_user_name = null;
    target.txtProfile = null;
    target.btn_submit = null;
  }
}
