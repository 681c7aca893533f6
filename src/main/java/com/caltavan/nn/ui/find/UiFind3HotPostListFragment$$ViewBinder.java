/*
 * Binds UiFind3HotPostListFragment to its layout. bind looks up six views by id in the source and
 * casts each into a field of the target, and it wires the three tab labels to target.onClick
 * through debouncing listeners. unbind nulls the six fields but leaves the listeners on the views.
 * Field names differ from the ids they read (dt_tab_default comes from new_post and dt_tab_voice
 * from interest_event), so a rename on either side must be matched here.
 */
package com.caltavan.nn.ui.find;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UiFind3HotPostListFragment$$ViewBinder<T extends UiFind3HotPostListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing from the layout, using the quoted text to name
    // the field, so a mismatched layout fails during bind.
    view = finder.findRequiredView(source, R.id.dt_tab_status, "field 'dt_tab_status'");
    target.dt_tab_status = finder.castView(view, R.id.dt_tab_status, "field 'dt_tab_status'");
    view = finder.findRequiredView(source, R.id.new_post, "field 'dt_tab_default' and method 'onClick'");
    target.dt_tab_default = finder.castView(view, R.id.new_post, "field 'dt_tab_default'");
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hot_post_title, "field 'dt_tab_vote' and method 'onClick'");
    target.dt_tab_vote = finder.castView(view, R.id.hot_post_title, "field 'dt_tab_vote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_event, "field 'dt_tab_voice' and method 'onClick'");
    target.dt_tab_voice = finder.castView(view, R.id.interest_event, "field 'dt_tab_voice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dt_tab, "field 'dtTab'");
    target.dtTab = finder.castView(view, R.id.dt_tab, "field 'dtTab'");
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'");
    target.viewpage = finder.castView(view, R.id.viewpage, "field 'viewpage'");
  }

  @Override
  public void unbind(T target) {
    target.dt_tab_status = null;
    target.dt_tab_default = null;
    target.dt_tab_vote = null;
    target.dt_tab_voice = null;
    target.dtTab = null;
    target.viewpage = null;
  }
}
