/*
 * Wires UIFind2ExpandFragment to its layout. bind looks up the four view fields and stores them,
 * then routes clicks on the close button and the four tab buttons to the fragment's single
 * onClick. unbind clears those fields after the fragment's view is destroyed. bind therefore needs
 * the inflated layout as its source and must run before any of these fields are read.
 */
package com.caltavan.nn.ui.find;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIFind2ExpandFragment$$ViewBinder<T extends UIFind2ExpandFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in the quoted text, when the id is missing, so
    // every id looked up here must exist in ui_find_v2_expand.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (View) view;
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewPager'");
    // castView casts the found view to the declared field type, ViewPager here and LinearLayout
    // for radioGroup.
    target.viewPager = finder.castView(view, R.id.viewpage, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tab_bar'");
    target.tab_bar = (View) view;
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_interest, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_post_hot, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_user, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_event, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.header = null;
    target.viewPager = null;
    target.radioGroup = null;
    target.tab_bar = null;
  }
}
