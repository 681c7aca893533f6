/*
 * ButterKnife binder for InterestInUserFragment: binds the submit and review count labels, and
 * sends clicks on submit and on the close view to the fragment's onClick.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestInUserFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.InterestInUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit, "field 'txtSubmit' and method 'onClick'");
    target.txtSubmit = finder.castView(view, R.id.submit, "field 'txtSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.review_num, "field 'txtReviewNum'");
    target.txtReviewNum = finder.castView(view, R.id.review_num, "field 'txtReviewNum'");
    // Close is only needed for its click, so no field is assigned.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two bound fields are cleared; close never had one.
   */
  @Override public void unbind(T target) {
    target.txtSubmit = null;
    target.txtReviewNum = null;
  }
}
