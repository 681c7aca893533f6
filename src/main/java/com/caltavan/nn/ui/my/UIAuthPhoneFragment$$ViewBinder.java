/*
 * ButterKnife binder for UIAuthPhoneFragment. It fills the two input fields from R.id.account and
 * R.id.sms_code and routes submit-button clicks to submit(). findRequiredView fails if a view is
 * absent from the layout.
 */
package com.caltavan.nn.ui.my;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthPhoneFragment$$ViewBinder<T extends UIAuthPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.account, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'mUserSMS'");
    target.mUserSMS = finder.castView(view, R.id.sms_code, "field 'mUserSMS'");
    // The description string names the bound member and appears in the error if the view is
    // missing.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores taps that come in quick succession, so a double tap
        // calls submit() once.
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.mUserPhone = null;
    target.mUserSMS = null;
  }
}
