/*
 * Wires UIReviewUserFragment's views when bind runs. Each required view is looked up in the source
 * by id. The agree and refuse TextViews are stored in the target's fields. Five views get a
 * debouncing click listener that forwards every click to target.onClick. bind must run before
 * those fields are read, and unbind clears both fields once the fragment's view is gone.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIReviewUserFragment$$ViewBinder<T extends UIReviewUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is missing, so the layout
    // passed to bind must contain all five ids. The same view reference is cast into the field and
    // also given the listener.
    view = finder.findRequiredView(source, R.id.review_agree, "field 'txt_review_agree' and method 'onClick'");
    target.txt_review_agree = finder.castView(view, R.id.review_agree, "field 'txt_review_agree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.review_refuse, "field 'txt_review_refuse' and method 'onClick'");
    target.txt_review_refuse = finder.castView(view, R.id.review_refuse, "field 'txt_review_refuse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unselect_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.txt_review_agree = null;
    target.txt_review_refuse = null;
  }
}
