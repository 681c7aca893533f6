/*
 * Wires the views of UIInterestCountFragment's layout to its fields. bind looks up each required
 * view by id through the Finder and casts it to the field's type. For the member and content tabs
 * it also attaches a debouncing click listener that forwards to target.onClick. unbind nulls the
 * same five fields, so the fragment keeps no views once its view is gone, and bind must run before
 * any field is read.
 */
package com.caltavan.nn.ui.interest;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.SlideIndicator;

public class UIInterestCountFragment$$ViewBinder<T extends UIInterestCountFragment> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain every id looked up
    // here. The description string names the field and method for that error.
    view = finder.findRequiredView(source, R.id.member, "field 'memberTv' and method 'onClick'");
    target.memberTv = finder.castView(view, R.id.member, "field 'memberTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.content, "field 'contentTv' and method 'onClick'");
    target.contentTv = finder.castView(view, R.id.content, "field 'contentTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  public void unbind(T target) {
    target.memberTv = null;
    target.contentTv = null;
    target.indicator = null;
    target.myPager = null;
    target.titleBar = null;
  }
}
