/*
 * Binds the email-binding fragment's two input fields by id and routes debounced submit-button
 * clicks to target.submit; unbind nulls both fields.
 */
package com.caltavan.nn.ui.my;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthEmailFragment$$ViewBinder<T extends UIAuthEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_email, "field 'mUserEmail'");
    target.mUserEmail = finder.castView(view, R.id.user_email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.user_password, "field 'mUserPassword'");
    // The submit button is looked up only to attach the listener and is not stored in a field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mUserEmail = null;
    target.mUserPassword = null;
  }
}
