/*
 * Connects a UIPostTopFragment layout to the fragment. Six views are looked up by id and cast into
 * its fields, and five views get listeners that drop repeat clicks and forward to the fragment's
 * onClick. Every lookup is required, so a layout lacking any of these ids makes bind throw with a
 * message naming the missing field or method.
 */
package com.caltavan.nn.ui.post;

import android.view.View;

import com.caltavan.nn.R;

public class UIPostTopFragment$$ViewBinder<T extends com.caltavan.nn.ui.post.UIPostTopFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_top_post, "field 'txt_name_top_post'");
    target.txt_name_top_post = finder.castView(view, R.id.name_top_post, "field 'txt_name_top_post'");
    view = finder.findRequiredView(source, R.id.name_top_interest, "field 'txt_name_top_interest'");
    target.txt_name_top_interest = finder.castView(view, R.id.name_top_interest, "field 'txt_name_top_interest'");
    view = finder.findRequiredView(source, R.id.post_top_selector, "field 'post_top_selector'");
    target.post_top_selector = finder.castView(view, R.id.post_top_selector, "field 'post_top_selector'");
    view = finder.findRequiredView(source, R.id.gold, "field 'txt_gold'");
    target.txt_gold = finder.castView(view, R.id.gold, "field 'txt_gold'");
    // The submit view fills txt_submit and also gets a click listener; the same found view serves
    // both steps.
    view = finder.findRequiredView(source, R.id.submit, "field 'txt_submit' and method 'onClick'");
    target.txt_submit = finder.castView(view, R.id.submit, "field 'txt_submit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    // The month-rank view is kept as a plain View field so the fragment can toggle its enabled
    // state and look up its children.
    view = finder.findRequiredView(source, R.id.post_rank_month, "field 'view_post_rank_month' and method 'onClick'");
    target.view_post_rank_month = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    // The close, day and week views are not stored in fields; only their clicks are wired.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.post_rank_day, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.post_rank_week, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the six view fields so the fragment holds no views after unbind. The click listeners
   * remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.txt_name_top_post = null;
    target.txt_name_top_interest = null;
    target.post_top_selector = null;
    target.txt_gold = null;
    target.txt_submit = null;
    target.view_post_rank_month = null;
  }
}
