/*
 * ButterKnife binder for UIAuthUserinfoFragment. It fills eight view fields and attaches debounced
 * click listeners to the email row, phone row, submit button and close view. findRequiredView
 * fails with the given description if any of these ids is missing from the layout.
 */
package com.caltavan.nn.ui.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthUserinfoFragment$$ViewBinder<T extends UIAuthUserinfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_aplay_value, "field 'mUserAplayValue'");
    target.mUserAplayValue = finder.castView(view, R.id.user_aplay_value, "field 'mUserAplayValue'");
    view = finder.findRequiredView(source, R.id.user_aplay_sure_value, "field 'mUserAplaySure'");
    target.mUserAplaySure = finder.castView(view, R.id.user_aplay_sure_value, "field 'mUserAplaySure'");
    view = finder.findRequiredView(source, R.id.user_qq_value, "field 'mUserQQValue'");
    target.mUserQQValue = finder.castView(view, R.id.user_qq_value, "field 'mUserQQValue'");
    view = finder.findRequiredView(source, R.id.user_address_value, "field 'mUserAddressValue'");
    target.mUserAddressValue = finder.castView(view, R.id.user_address_value, "field 'mUserAddressValue'");
    view = finder.findRequiredView(source, R.id.user_aplay_change_hit, "field 'mUserAplayChangeHit'");
    target.mUserAplayChangeHit = finder.castView(view, R.id.user_aplay_change_hit, "field 'mUserAplayChangeHit'");
    // This view is both a field and a click target, so the description names both for the error
    // message.
    view = finder.findRequiredView(source, R.id.user_email_value, "field 'mUserEmail' and method 'onSetEmail'");
    target.mUserEmail = finder.castView(view, R.id.user_email_value, "field 'mUserEmail'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // castParam casts the clicked view to TextView before passing it to onSetEmail. The
          // method name and parameter positions only go into the failure message.
          target.onSetEmail(finder.<TextView>castParam(p0, "doClick", 0, "onSetEmail", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.user_phone_value, "field 'mUserPhone' and method 'onSetPhone'");
    target.mUserPhone = finder.castView(view, R.id.user_phone_value, "field 'mUserPhone'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Same TextView cast as the email row, this time for onSetPhone.
          target.onSetPhone(finder.<TextView>castParam(p0, "doClick", 0, "onSetPhone", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'submit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Debouncing keeps a double tap from sending the form twice.
          target.submit();
        }
      });
    // The close view gets a listener but no field, so it is not cleared in unbind.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the eight fields set by bind. The listeners remain on their views.
   */
  @Override public void unbind(T target) {
    target.mUserAplayValue = null;
    target.mUserAplaySure = null;
    target.mUserQQValue = null;
    target.mUserAddressValue = null;
    target.mUserAplayChangeHit = null;
    target.mUserEmail = null;
    target.mUserPhone = null;
    target.mBtnSubmit = null;
  }
}
