/*
 * Wires the views of a UIUserMessageFragment after its layout is inflated and clears them again
 * when that view is torn down. bind looks up each id in the source through the finder, which fails
 * on an id that is absent, casts the view into the matching target field, and for clickable ids
 * attaches a debouncing listener that forwards the view to target.onClick. There, one switch on
 * the view id decides the action, so every click path ends in that single method. unbind nulls
 * exactly the fourteen fields that bind assigned; views bound only for clicks hold no field and
 * need no clearing.
 */
package com.caltavan.nn.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIUserMessageFragment$$ViewBinder<T extends com.caltavan.nn.ui.user.UIUserMessageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Called once per inflated view tree, with source being the root of that tree. The third
   * argument of each lookup is only a description placed in the error message when the id is
   * missing or the cast fails, so its text must name the field or method involved.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call attaches to the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.sponsor_rank_num, "field 'sponsorRankNum'");
    // castView takes its target type from the field being assigned, so a layout whose view type
    // differs from the declared field type fails here at bind time rather than later.
    target.sponsorRankNum = finder.castView(view, R.id.sponsor_rank_num, "field 'sponsorRankNum'");
    view = finder.findRequiredView(source, R.id.sponsor_sign, "field 'sponsorSign'");
    target.sponsorSign = finder.castView(view, R.id.sponsor_sign, "field 'sponsorSign'");
    view = finder.findRequiredView(source, R.id.rich_rank_num, "field 'richRankNum'");
    target.richRankNum = finder.castView(view, R.id.rich_rank_num, "field 'richRankNum'");
    view = finder.findRequiredView(source, R.id.rich_sign, "field 'richSign'");
    target.richSign = finder.castView(view, R.id.rich_sign, "field 'richSign'");
    view = finder.findRequiredView(source, R.id.user_gold, "field 'userGold'");
    target.userGold = finder.castView(view, R.id.user_gold, "field 'userGold'");
    // Views that are both a field and a click target are found once under a combined description,
    // then cast for the field and given a listener through that same reference.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    // DebouncingOnClickListener drops further clicks on debounced views until the current click
    // has been handled, so a quick double tap yields one onClick; every listener here forwards to
    // the same target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onClick'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_synopsis, "field 'userSynopsis' and method 'onClick'");
    target.userSynopsis = finder.castView(view, R.id.user_synopsis, "field 'userSynopsis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.black_list_tv, "field 'blackListTv'");
    target.blackListTv = finder.castView(view, R.id.black_list_tv, "field 'blackListTv'");
    view = finder.findRequiredView(source, R.id.friend_sign, "field 'friendSign'");
    target.friendSign = finder.castView(view, R.id.friend_sign, "field 'friendSign'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    // The exit id is stored in the field named imageView rather than a field named after the id,
    // and unbind clears that same field.
    view = finder.findRequiredView(source, R.id.exit, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.exit, "field 'imageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_interest, "field 'common_interest' and method 'onClick'");
    target.common_interest = finder.castView(view, R.id.common_interest, "field 'common_interest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.type_icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.type_icon, "field 'typeIcon'");
    // From here on, ids are bound for clicks only; the fragment keeps no field for them, and
    // several of them are reached later through findViewById when their visibility changes.
    view = finder.findRequiredView(source, R.id.by_friends_request, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_friends, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dynamic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_remark, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_black_list, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_user, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Drops every view reference so the fragment no longer holds the old view tree once its view is
   * destroyed; the click listeners remain set on the views themselves and are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.sponsorRankNum = null;
    target.sponsorSign = null;
    target.richRankNum = null;
    target.richSign = null;
    target.userGold = null;
    target.userIcon = null;
    target.userName = null;
    target.userSynopsis = null;
    target.blackListTv = null;
    target.friendSign = null;
    target.root = null;
    target.imageView = null;
    target.common_interest = null;
    target.typeIcon = null;
  }
}
