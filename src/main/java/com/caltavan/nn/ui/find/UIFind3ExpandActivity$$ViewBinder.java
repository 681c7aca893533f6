/*
 * Connects the activity's view fields to views looked up by id in the source, and routes taps on
 * the activity's buttons to its `onClick` method. `bind` looks up each required view, casts it to
 * the field's type and stores it on the target. For seven of the ids it also installs a
 * `DebouncingOnClickListener` that forwards to `target.onClick`. `unbind` nulls the same 24
 * fields, so the activity stops holding views after unbinding. `bind` has to run before any of
 * these fields is read.
 */
package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The type parameter lets this binder fill the fields of `UIFind3ExpandActivity` or any subclass
 * of it, all of which must be non-private for the direct assignments below.
 */
public class UIFind3ExpandActivity$$ViewBinder<T extends com.caltavan.nn.ui.find.UIFind3ExpandActivity > implements ButterKnife.ViewBinder<T> {



  /**
   * Each pair of calls first finds the view and then casts it. `findRequiredView` fails with an
   * exception naming the description string when the id has no view, so a layout missing any of
   * these ids stops binding at that point.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The same `view` local is reused for every lookup, and `castView` converts it to whatever
    // type the target field declares, for example `ImageView` for `findText`.
    view = finder.findRequiredView(source, R.id.find_text, "field 'findText'");
    target.findText = finder.castView(view, R.id.find_text, "field 'findText'");
    view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
    target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
    // The description mentions both the field and the method because this view is stored and also
    // gets a click listener.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        // All seven listeners call the same `onClick`, which tells the buttons apart by the
        // clicked view's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.event_more, "field 'more' and method 'onClick'");
    target.more = finder.castView(view, R.id.event_more, "field 'more'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.follow_interest, "field 'followInterest' and method 'onClick'");
    target.followInterest = finder.castView(view, R.id.follow_interest, "field 'followInterest'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
    target.searchBar = finder.castView(view, R.id.search_bar, "field 'searchBar'");
    view = finder.findRequiredView(source, R.id.interest_create, "field 'interestCreate'");
    target.interestCreate = finder.castView(view, R.id.interest_create, "field 'interestCreate'");
    view = finder.findRequiredView(source, R.id.user_bar, "field 'userBar'");
    target.userBar = finder.castView(view, R.id.user_bar, "field 'userBar'");
    view = finder.findRequiredView(source, R.id.focus, "field 'focus' and method 'onClick'");
    target.focus = finder.castView(view, R.id.focus, "field 'focus'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.message, "field 'message' and method 'onClick'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.luck_draw, "field 'luckDraw' and method 'onClick'");
    target.luckDraw = finder.castView(view, R.id.luck_draw, "field 'luckDraw'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.luck_root, "field 'luckRoot'");
    target.luckRoot = finder.castView(view, R.id.luck_root, "field 'luckRoot'");
    view = finder.findRequiredView(source, R.id.event_bar, "field 'eventBar'");
    target.eventBar = finder.castView(view, R.id.event_bar, "field 'eventBar'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.event_support_num, "field 'eventSupportNum'");
    target.eventSupportNum = finder.castView(view, R.id.event_support_num, "field 'eventSupportNum'");
    view = finder.findRequiredView(source, R.id.event_support_btn, "field 'eventSupportBtn' and method 'onClick'");
    target.eventSupportBtn = finder.castView(view, R.id.event_support_btn, "field 'eventSupportBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {

        target.onClick(p0);
      }
    });
    // `iconSearchClear` is declared as a plain `View`, so the found view is assigned directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.icon_search_clear, "field 'iconSearchClear'");
    target.iconSearchClear = view;
    view = finder.findRequiredView(source, R.id.icon_search, "field 'iconSearch'");
    target.iconSearch = finder.castView(view, R.id.icon_search, "field 'iconSearch'");
    view = finder.findRequiredView(source, R.id.search_input_edit_text, "field 'searchInputEditText'");
    target.searchInputEditText = finder.castView(view, R.id.search_input_edit_text, "field 'searchInputEditText'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  /**
   * Runs the reverse of `bind` and is expected after the views are no longer needed.
   */
  @Override
  public void unbind(T target) {

    // Clearing each field drops the activity's references to its views. The click listeners set in
    // `bind` stay on the views themselves.
    target.findText = null;
    target.framelayout = null;
    target.close = null;
    target.root = null;
    target.titleBar = null;
    target.tabBar = null;
    target.more = null;
    target.followInterest = null;
    target.header = null;
    target.searchBar = null;
    target.interestCreate = null;
    target.userBar = null;
    target.focus = null;
    target.message = null;
    target.luckDraw = null;
    target.luckRoot = null;
    target.eventBar = null;
    target.button = null;
    target.eventSupportNum = null;
    target.eventSupportBtn = null;
    target.iconSearchClear = null;
    target.iconSearch = null;
    target.searchInputEditText = null;
    target.icon = null;
  }
}
