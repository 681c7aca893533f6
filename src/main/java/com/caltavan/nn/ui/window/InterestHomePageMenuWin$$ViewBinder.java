/*
 * Attaches click listeners for the unfollow and report items of an InterestHomePageMenuWin content
 * view; both forward to the window's onClick, which switches on the view id.
 */
package com.caltavan.nn.ui.window;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestHomePageMenuWin$$ViewBinder<T extends InterestHomePageMenuWin> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_unfollw, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_report, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Empty because only listeners are bound here, not fields.
   */
  @Override public void unbind(T target) {
  }
}
