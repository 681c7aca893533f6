/*
 * Binds the views of UIAuthApplyGoldFragment2 and routes clicks on its layout to the target. bind
 * looks up each id in the source view and assigns the cast view to the target's field. Five ids,
 * including more_text, get a DebouncingOnClickListener that forwards to the one onViewClicked
 * method, which tells them apart by view id. unbind only clears the fields; the click listeners
 * stay on the views.
 */
package com.caltavan.nn.ui.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIAuthApplyGoldFragment2$$ViewBinder<T extends UIAuthApplyGoldFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted text
    // names the field or method in that failure. castView then casts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // more_text is both stored in a field and wired for clicks, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onViewClicked'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    // The debouncing listener drops a second click that arrives before its reset runs, so a fast
    // double tap on apply does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.promptTv, "field 'promptTv'");
    target.promptTv = finder.castView(view, R.id.promptTv, "field 'promptTv'");
    view = finder.findRequiredView(source, R.id.apply_num, "field 'applyNum'");
    target.applyNum = finder.castView(view, R.id.apply_num, "field 'applyNum'");
    view = finder.findRequiredView(source, R.id.ali_account, "field 'aliAccount'");
    target.aliAccount = finder.castView(view, R.id.ali_account, "field 'aliAccount'");
    view = finder.findRequiredView(source, R.id.user_gold, "field 'userGoldTv'");
    target.userGoldTv = finder.castView(view, R.id.user_gold, "field 'userGoldTv'");
    view = finder.findRequiredView(source, R.id.apply_level, "field 'applyLevel'");
    target.applyLevel = finder.castView(view, R.id.apply_level, "field 'applyLevel'");
    view = finder.findRequiredView(source, R.id.up_limit, "field 'upLimit'");
    target.upLimit = finder.castView(view, R.id.up_limit, "field 'upLimit'");
    view = finder.findRequiredView(source, R.id.time_notice, "field 'timeNotice'");
    target.timeNotice = finder.castView(view, R.id.time_notice, "field 'timeNotice'");
    view = finder.findRequiredView(source, R.id.mEdit, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.mEdit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.user_money_value, "field 'userMoneyValue'");
    target.userMoneyValue = finder.castView(view, R.id.user_money_value, "field 'userMoneyValue'");
    // The next four ids are bound only for clicks and get no field. Their views are reachable only
    // through the id passed to onViewClicked.
    view = finder.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gold_apply_history, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_level_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.up_limit_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields lets the fragment see that its views are gone: refreshUserInfo checks
   * userGoldTv for null after the view is destroyed.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.moreText = null;
    target.promptTv = null;
    target.applyNum = null;
    target.aliAccount = null;
    target.userGoldTv = null;
    target.applyLevel = null;
    target.upLimit = null;
    target.timeNotice = null;
    target.mEdit = null;
    target.userMoneyValue = null;
  }
}
