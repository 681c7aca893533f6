/*
 * Binds each view field of UIinterestMessageFragment to its layout view by id and gives six of
 * those views click handling. bind looks up every view, casts it to the field's type and stores it
 * on the target. For six ids it also adds a debounced listener that forwards the click to
 * target.onClick. unbind later clears the same fields. bind therefore has to run on an inflated
 * layout, and unbind after the view is gone, so the fragment stops holding views.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.CircleImageView;

/**
 * The type parameter lets bind assign straight into the fragment's package-visible fields without
 * casts at each call site.
 */
public class UIinterestMessageFragment$$ViewBinder<T extends UIinterestMessageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when the id is absent from source, so a
   * layout lacking any of these ids fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to whichever view it
    // holds at that moment.
    View view;
    // castView casts to the field's declared type, such as TextView here; a layout view of another
    // type fails at this point.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.interest_name, "field 'interestName'");
    target.interestName = finder.castView(view, R.id.interest_name, "field 'interestName'");
    view = finder.findRequiredView(source, R.id.interest_content, "field 'interestContent'");
    target.interestContent = finder.castView(view, R.id.interest_content, "field 'interestContent'");
    view = finder.findRequiredView(source, R.id.interest_text, "field 'interestText'");
    target.interestText = finder.castView(view, R.id.interest_text, "field 'interestText'");
    view = finder.findRequiredView(source, R.id.set_bg, "field 'setBg'");
    target.setBg = finder.castView(view, R.id.set_bg, "field 'setBg'");
    view = finder.findRequiredView(source, R.id.count_bg, "field 'countBg'");
    target.countBg = finder.castView(view, R.id.count_bg, "field 'countBg'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_see, "field 'userSee'");
    target.userSee = finder.castView(view, R.id.user_see, "field 'userSee'");
    view = finder.findRequiredView(source, R.id.interest_apply_user_see, "field 'interestApplyUserSee'");
    target.interestApplyUserSee = finder.castView(view, R.id.interest_apply_user_see, "field 'interestApplyUserSee'");
    view = finder.findRequiredView(source, R.id.prompt_bar, "field 'promptBar'");
    target.promptBar = finder.castView(view, R.id.prompt_bar, "field 'promptBar'");
    // The description names both the field and the method, so a missing id reports that the click
    // binding is lost as well.
    view = finder.findRequiredView(source, R.id.nav_bar_delete, "field 'navBarDelete' and method 'onClick'");
    target.navBarDelete = finder.castView(view, R.id.nav_bar_delete, "field 'navBarDelete'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been processed, so a quick double tap does not open two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          // Every listener calls the same onClick, which tells the views apart by id.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.interest_setting, "field 'interestSetting' and method 'onClick'");
    target.interestSetting = finder.castView(view, R.id.interest_setting, "field 'interestSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.interest_count, "field 'interestCount' and method 'onClick'");
    target.interestCount = finder.castView(view, R.id.interest_count, "field 'interestCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.set_user_message, "field 'setUserMessage' and method 'onClick'");
    target.setUserMessage = finder.castView(view, R.id.set_user_message, "field 'setUserMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.esc_interest, "field 'escInterest' and method 'onClick'");
    target.escInterest = finder.castView(view, R.id.esc_interest, "field 'escInterest'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.report_interest, "field 'reportInterest' and method 'onClick'");
    target.reportInterest = finder.castView(view, R.id.report_interest, "field 'reportInterest'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    // prompt_tv and prompt_close get no listener here; the close listener is set in the fragment's
    // showPrompt.
    view = finder.findRequiredView(source, R.id.prompt_tv, "field 'promptTv'");
    target.promptTv = finder.castView(view, R.id.prompt_tv, "field 'promptTv'");
    view = finder.findRequiredView(source, R.id.prompt_close, "field 'promptClose'");
    target.promptClose = finder.castView(view, R.id.prompt_close, "field 'promptClose'");
  }

  /**
   * Clears every field set in bind, in the same order; the click listeners stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.tabBar = null;
    target.interestName = null;
    target.interestContent = null;
    target.interestText = null;
    target.setBg = null;
    target.countBg = null;
    target.userIcon = null;
    target.userSee = null;
    target.interestApplyUserSee = null;
    target.promptBar = null;
    target.navBarDelete = null;
    target.interestSetting = null;
    target.interestCount = null;
    target.setUserMessage = null;
    target.escInterest = null;
    target.reportInterest = null;
    target.promptTv = null;
    target.promptClose = null;
  }
}
