/*
 * Binds the schedule settings fragment's list and title bar from its inflated layout, and clears
 * them again. The fragment's ButterKnife.bind and ButterKnife.unbind calls reach bind and unbind
 * here.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

import org.ixrovio.widget.URecyclerView;

// Generated code from Butter Knife. Do not modify!
public class UIScheduleSettingFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.schedule.UIScheduleSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are looked up as required, so a layout missing either id fails here instead of
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = (URecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.titlebar = (TemplateTitle) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'"), R.id.titlebar, "field 'titlebar'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.titlebar = null;
  }
}
