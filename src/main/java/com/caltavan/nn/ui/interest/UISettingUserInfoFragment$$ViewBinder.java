/*
 * Binds UISettingUserInfoFragment's views from the source by id. Seven views are stored in fields,
 * and cancel, commit and up_icon get debouncing click listeners that forward to target.onClick.
 * up_icon gets only a listener, while close, title, tabBar, userIcon and userName get only fields.
 * unbind nulls all seven fields, so the fragment must not touch them after its view is destroyed.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISettingUserInfoFragment$$ViewBinder<T extends UISettingUserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call throws with the quoted description when its id is missing, so the
    // inflated layout must supply all eight of these ids.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.close = finder.castView(finder.findRequiredView(source, R.id.close, "field 'close'"), R.id.close, "field 'close'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabBar = finder.castView(finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
    target.userIcon = finder.castView(finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'"), R.id.user_icon, "field 'userIcon'");
    target.userName = finder.castView(finder.findRequiredView(source, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.up_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cancel = null;
    target.close = null;
    target.title = null;
    target.commit = null;
    target.tabBar = null;
    target.userIcon = null;
    target.userName = null;
  }
}
