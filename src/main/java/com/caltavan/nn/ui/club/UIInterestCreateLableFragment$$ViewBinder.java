/*
 * Wires the views of UIInterestCreateLableFragment's layout into its fields and sends their clicks
 * to its onClick. bind looks up each of nine ids in the source, casts the view to the field's type
 * and assigns it. It attaches a debouncing listener to the four clickable views (close, commit,
 * bottom_cancle, bottom_delete). unbind nulls the same nine fields so the fragment stops holding
 * views once its view is gone. The fragment reaches these through ButterKnife.bind and
 * ButterKnife.unbind.
 */
package com.caltavan.nn.ui.club;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestCreateLableFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIInterestCreateLableFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Order follows the field list; each lookup is independent, so adding a binding means one find,
   * one cast and, if clickable, one listener.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats every id as mandatory, and the description string names the field
    // and method so a missing id can be reported by name instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          // All four clickable views share the fragment's single onClick, which tells them apart
          // by view id.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.bottom_cancle, "field 'bottomCancle' and method 'onClick'");
    target.bottomCancle = finder.castView(view, R.id.bottom_cancle, "field 'bottomCancle'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_delete, "field 'bottomDelete' and method 'onClick'");
    target.bottomDelete = finder.castView(view, R.id.bottom_delete, "field 'bottomDelete'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
  }

  /**
   * Clears exactly the fields bind set, so keep both lists in step when a binding is added or
   * removed.
   */
  @Override
  public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.commit = null;
    target.tabBar = null;
    target.recyclerView = null;
    target.bottomCancle = null;
    target.bottomDelete = null;
    target.bottomBar = null;
    target.iconClose = null;
  }
}
