/*
 * Connects the fragment's layout views to its fields and routes taps on the close and complete
 * views to the fragment's onClick(View). ButterKnife.bind(this, contentView) in the fragment's
 * onCreateView reaches bind, which finds each view by resource id in the inflated layout and casts
 * it into the matching field. ButterKnife.unbind in onDestroyView reaches unbind, which nulls the
 * same seven fields so the fragment no longer holds views from a destroyed layout.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubSettingBackGroundFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIClubSettingBackGroundFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error, so each of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // ButterKnife's debouncing listener ignores repeat taps that land before the first is handled,
    // so a double tap on complete reaches onClick once rather than sending two submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
    target.complete = finder.castView(view, R.id.complete, "field 'complete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.close_cion, "field 'closeCion'");
    target.closeCion = finder.castView(view, R.id.close_cion, "field 'closeCion'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
    view = finder.findRequiredView(source, R.id.color_group, "field 'group'");
    target.group = finder.castView(view, R.id.color_group, "field 'group'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here; a field added to bind needs a matching line.
    target.title = null;
    target.close = null;
    target.complete = null;
    target.closeCion = null;
    target.tabBar = null;
    target.myPager = null;
    target.group = null;
  }
}
