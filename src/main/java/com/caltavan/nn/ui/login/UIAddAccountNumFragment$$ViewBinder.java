/*
 * Connects the screen's layout to UIAddAccountNumFragment by hand. bind looks up each required
 * view in the source, stores the title, account and password views in the target's fields, and
 * attaches a debounced click listener to seven buttons, all of which forward to
 * target.onViewClicked. unbind clears only the three view fields.
 */
package com.caltavan.nn.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * ButterKnife.bind(this, view) in UIAddAccountNumFragment reaches this binder with that target, so
 * the ids used here must exist in the layout it inflates.
 */
public class UIAddAccountNumFragment$$ViewBinder<T extends UIAddAccountNumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and puts the quoted description
    // into the error so the missing binding can be named.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // castView converts the found view to the field's declared type, here TextView, with the same
    // id and description kept for error reporting.
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.account, "field 'accountEd'");
    target.accountEd = finder.castView(view, R.id.account, "field 'accountEd'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEd'");
    target.passwordEd = finder.castView(view, R.id.password, "field 'passwordEd'");
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'onViewClicked'");
    // The debounced listener drops a second tap that comes before the first has been handled, so a
    // fast double tap on login calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.user_btn_forget_possword, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.log_weixin_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.log_qq_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // All seven listeners call the same onViewClicked, which tells the buttons apart by view id,
    // so a new button needs both an id binding here and a matching case there.
    view = finder.findRequiredView(source, R.id.log_weibo_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to their views until those
    // views are discarded.
    target.title = null;
    target.accountEd = null;
    target.passwordEd = null;
  }
}
