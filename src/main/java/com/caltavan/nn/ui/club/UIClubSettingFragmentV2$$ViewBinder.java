/*
 * Wires the settings screen's layout into a UIClubSettingFragmentV2 instance through ButterKnife's
 * Finder. bind first fills six view fields, then gives eight clickable views a listener that
 * forwards to the fragment's single onClick(View). The fragment branches on the view id, so one
 * handler serves every row. unbind clears only the six fields, because the click views are never
 * stored on the target.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.CircleImageView;

public class UIClubSettingFragmentV2$$ViewBinder<T extends com.caltavan.nn.ui.club.UIClubSettingFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and castView throws if
    // the view is not the declared field type. A layout change here fails at bind time rather than
    // later with a null field.
    target.interestIcon = finder.castView((View) finder.findRequiredView(source, R.id.interest_icon, "field 'interestIcon'"), R.id.interest_icon, "field 'interestIcon'");
    target.interestName = finder.castView((View) finder.findRequiredView(source, R.id.interest_name, "field 'interestName'"), R.id.interest_name, "field 'interestName'");
    target.iconClose = finder.castView((View) finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'"), R.id.icon_close, "field 'iconClose'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.tabBar = finder.castView((View) finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
    target.interestIconBg = finder.castView((View) finder.findRequiredView(source, R.id.interest_icon_bg, "field 'interestIconBg'"), R.id.interest_icon_bg, "field 'interestIconBg'");
    // The same local is reused for each click view. Each DebouncingOnClickListener ignores a click
    // that arrives right after another, so a double tap cannot open a destination twice. Every
    // listener passes the tapped view through so the fragment can switch on its id.
    view = (View) finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interest_icon_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interest_synopsis_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interest_member_permission, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interest_assistant_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.interest_member_esc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.intererst_revenue, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.recommend_label, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the six bound fields are nulled. The click listeners stay on their views, which are
   * discarded together with the fragment's view hierarchy.
   */
  @Override public void unbind(T target) {
    target.interestIcon = null;
    target.interestName = null;
    target.iconClose = null;
    target.title = null;
    target.tabBar = null;
    target.interestIconBg = null;
  }
}
