/*
 * Binds each view field of UIFind3ExpandActivity to its layout id through ButterKnife's Finder,
 * and releases the same fields on unbind. bind looks up thirteen ids in the source, casts each
 * view to the field's declared type and stores it on the target. unbind sets those thirteen fields
 * back to null, so code that reads them after unbind gets null instead of a stale view.
 */
package com.caltavan.nn.ui.find.findmvp;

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

public class UIFind3ExpandActivity$$ViewBinder<T extends UIFind3ExpandActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field text goes
   * into that error. So every one of these ids must exist in the layout that was set before bind
   * runs. The single local view is reused for each lookup before the cast stores it on the target.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    // The field named more is bound to the event_more id, which is also the id the activity's
    // click switch matches for that view.
    view = finder.findRequiredView(source, R.id.event_more, "field 'more'");
    target.more = finder.castView(view, R.id.event_more, "field 'more'");
    view = finder.findRequiredView(source, R.id.viewStub, "field 'viewStub'");
    target.viewStub = finder.castView(view, R.id.viewStub, "field 'viewStub'");
  }

  /**
   * Only the annotated fields are cleared here. Views the activity later finds by id or inflates
   * from the stub are left alone.
   */
  @Override public void unbind(T target) {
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
    target.root = null;
    target.more = null;
    target.viewStub = null;
  }
}
