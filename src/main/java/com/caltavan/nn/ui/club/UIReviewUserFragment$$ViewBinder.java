/*
 * Connects a UIReviewUserFragment to its inflated views. bind looks up five required views by id
 * and stores the two review buttons in the target's fields. It routes clicks on all five views to
 * the target's single onClick, which tells them apart by view id. unbind clears only the two
 * stored fields.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIReviewUserFragment$$ViewBinder<T extends UIReviewUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the bound layout must contain every one of
    // these five ids.
    view = finder.findRequiredView(source, R.id.review_agree, "field 'txt_review_agree' and method 'onClick'");
    target.txt_review_agree = finder.castView(view, R.id.review_agree, "field 'txt_review_agree'");
    // A DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.review_refuse, "field 'txt_review_refuse' and method 'onClick'");
    target.txt_review_refuse = finder.castView(view, R.id.review_refuse, "field 'txt_review_refuse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // close, select_all and unselect_all get a listener but no field, because only their clicks
    // are used.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.unselect_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override
  public void unbind(T target) {
    target.txt_review_agree = null;
    target.txt_review_refuse = null;
  }
}
