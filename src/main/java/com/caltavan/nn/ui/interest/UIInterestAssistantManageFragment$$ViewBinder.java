/*
 * Attaches the manage fragment's views through a ButterKnife finder. bind finds each required view
 * by id and casts it into the target's field. It gives the close container a debouncing listener
 * that calls the no-argument target.onClick. unbind nulls the five fields again once the view is
 * torn down.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestAssistantManageFragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.UIInterestAssistantManageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The clicked view is not passed on, because the target's handler takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.tabBar = null;
  }
}
