/*
 * Binds MyHomepageFragment's view fields to views in the inflated layout and routes clicks on
 * twelve views to the fragment's single onClick method. bind looks up each id through the Finder
 * and casts the view into the matching field. For each clickable id it also attaches a
 * DebouncingOnClickListener that forwards to target.onClick. unbind sets the eighteen fields back
 * to null, so bind must run before any field is read and unbind after the views are no longer
 * used.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The bound on T lets the same binder fill any MyHomepageFragment subclass, because it writes only
 * fields declared on MyHomepageFragment.
 */
public class MyHomepageFragment$$ViewBinder<T extends com.caltavan.nn.ui.user.MyHomepageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error that quotes the description string when the layout has
    // no view with this id, so a missing id shows up at bind time rather than as a later null
    // field.
    target.navInterestNumber = finder.castView((View) finder.findRequiredView(source, R.id.nav_interest_number, "field 'navInterestNumber'"), R.id.nav_interest_number, "field 'navInterestNumber'");
    target.fansNowNotif = finder.castView((View) finder.findRequiredView(source, R.id.fans_now_notif, "field 'fansNowNotif'"), R.id.fans_now_notif, "field 'fansNowNotif'");
    // One local is reused for each clickable view, so the instance stored in a field is the same
    // one that receives the listener.
    View view;
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    // ButterKnife's debouncing listener drops a click that arrives before the previous debounced
    // click has been handed off, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener calls the same onClick, which tells the views apart by their id.
        target.onClick(clicked);
      }
    });
    target.userName = finder.castView((View) finder.findRequiredView(source, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'");
    target.userPolicy = finder.castView((View) finder.findRequiredView(source, R.id.user_policy, "field 'userPolicy'"), R.id.user_policy, "field 'userPolicy'");
    target.userView = finder.castView((View) finder.findRequiredView(source, R.id.user_view, "field 'userView'"), R.id.user_view, "field 'userView'");
    target.attentionNum = finder.castView((View) finder.findRequiredView(source, R.id.attention_num, "field 'attentionNum'"), R.id.attention_num, "field 'attentionNum'");
    view = finder.findRequiredView(source, R.id.attention, "field 'attention' and method 'onClick'");
    target.attention = finder.castView(view, R.id.attention, "field 'attention'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.fansNum = finder.castView((View) finder.findRequiredView(source, R.id.fans_num, "field 'fansNum'"), R.id.fans_num, "field 'fansNum'");
    view = finder.findRequiredView(source, R.id.fans, "field 'fans' and method 'onClick'");
    target.fans = finder.castView(view, R.id.fans, "field 'fans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.favoritePostNum = finder.castView((View) finder.findRequiredView(source, R.id.favorite_post_num, "field 'favoritePostNum'"), R.id.favorite_post_num, "field 'favoritePostNum'");
    view = finder.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onClick'");
    target.favorite = finder.castView(view, R.id.favorite, "field 'favorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.my_home, "field 'myHome' and method 'onClick'");
    target.myHome = finder.castView(view, R.id.my_home, "field 'myHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.niu_shop, "field 'niuShop' and method 'onClick'");
    target.niuShop = finder.castView(view, R.id.niu_shop, "field 'niuShop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.my_event, "field 'myEvent' and method 'onClick'");
    target.myEvent = finder.castView(view, R.id.my_event, "field 'myEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The view with id my_gold is stored in the field mySetting, and its clicks reach the my_gold
    // case of onClick because that switch uses the view id.
    view = finder.findRequiredView(source, R.id.my_gold, "field 'mySetting' and method 'onClick'");
    target.mySetting = finder.castView(view, R.id.my_gold, "field 'mySetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_simi, "field 'settingSimi' and method 'onClick'");
    target.settingSimi = finder.castView(view, R.id.setting_simi, "field 'settingSimi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The sign and fund views get only a listener and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.sign, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The fund view is found through the same required lookup, so the layout must also contain
    // this id or bind fails.
    view = finder.findRequiredView(source, R.id.fund, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.navInterestNumber = null;
    target.fansNowNotif = null;
    target.userIcon = null;
    target.userName = null;
    target.userPolicy = null;
    target.userView = null;
    target.attentionNum = null;
    target.attention = null;
    target.fansNum = null;
    target.fans = null;
    target.favoritePostNum = null;
    target.favorite = null;
    target.myHome = null;
    target.niuShop = null;
    target.myEvent = null;
    target.mySetting = null;
    target.settingSimi = null;
    target.setting = null;
  }
}
