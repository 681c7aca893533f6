/*
 * Connects the fragment's view fields to views found by id in the inflated layout, and clears them
 * again later. bind looks up each of the twelve ids in source and assigns the cast view to the
 * matching field on the target. unbind sets those same twelve fields to null, so the fragment
 * holds no views after the layout is dropped. ButterKnife.bind in the fragment's onCreateView is
 * what reaches this class.
 */
package com.caltavan.nn.ui.find.findmvp.fragment;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;

public class UIFindExpandFragment$$ViewBinder<T extends UIFindExpandFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every lookup is required. findRequiredView fails with the quoted field description when the
    // id is missing from source, and castView converts the found view to the field's declared
    // type. That is how an id whose view has the wrong type shows up.
    View view;
    view = finder.findRequiredView(source, R.id.find_text, "field 'findText'");
    target.findText = finder.castView(view, R.id.find_text, "field 'findText'");
    view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
    target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.app_bar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = finder.castView(view, R.id.background, "field 'background'");
    view = finder.findRequiredView(source, R.id.follow_wrap, "field 'followWrap'");
    target.followWrap = finder.castView(view, R.id.follow_wrap, "field 'followWrap'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.event_more, "field 'more'");
    target.more = finder.castView(view, R.id.event_more, "field 'more'");
    view = finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
    target.viewStub = finder.castView(view, R.id.viewStub, "field 'viewStub'");
  }

  @Override
  public void unbind(T target) {
    // Must clear exactly the fields that bind sets. A field added to bind but not listed here
    // would keep a reference to a view from a layout that has already been dropped.
    target.findText = null;
    target.framelayout = null;
    target.tabBar = null;
    target.header = null;
    target.appBar = null;
    target.coordinatorLayout = null;
    target.background = null;
    target.followWrap = null;
    target.icon = null;
    target.close = null;
    target.more = null;
    target.viewStub = null;
  }
}
