/*
 * Binds the schedule time fragment's title bar and time label as required views, and nulls both on
 * unbind. The fragment calls these through ButterKnife.bind in onCreateView and ButterKnife.unbind
 * in onDestroyView.
 */
package com.caltavan.nn.ui.club.schedule;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

// Generated code from Butter Knife. Do not modify!
public class UIScheduleTimeFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.schedule.UIScheduleTimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.title = (TemplateTitle) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.time = null;
  }
}
