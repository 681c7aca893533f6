/*
 * Connects UIClubAssistantManageFragment's fields to views in its layout by id. It fails with the
 * quoted field description when a view is absent and casts each view to its field's type. The
 * close view also gets a debounced click listener that calls the no-argument target.onClick.
 * unbind nulls all five fields again.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import com.caltavan.nn.R;

public class UIClubAssistantManageFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIClubAssistantManageFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    // close is the only view with a listener, so its description names both the field and the
    // method, and a missing view reports both.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.tabBar = null;
  }
}
