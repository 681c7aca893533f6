/*
 * Wires the synopsis-editing fragment's views into its fields. bind looks up each required view by
 * ID in the given source, casts it to the field's type and stores it. It also attaches click
 * listeners to the close and commit views that forward to the fragment's onClick. unbind clears
 * the same seven fields, so the fragment keeps no views after its layout is torn down.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIinterestSynopsisChangeFragment$$ViewBinder<T extends UIinterestSynopsisChangeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // DebouncingOnClickListener filters rapid repeat taps, then passes the tapped view to onClick,
    // which dispatches on the view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.tabBar = finder.castView(finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
    target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
    target.contentLength = finder.castView(finder.findRequiredView(source, R.id.content_length, "field 'contentLength'"), R.id.content_length, "field 'contentLength'");
    target.closeIcon = finder.castView(finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'"), R.id.close_icon, "field 'closeIcon'");
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.tabBar = null;
    target.content = null;
    target.contentLength = null;
    target.closeIcon = null;
    target.commit = null;
  }
}
