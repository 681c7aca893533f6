/*
 * Connects the views of a UIInterestCreate3Fragment layout to the fragment. content and
 * content_length are cast into the editContent and editContentLength fields, and close and submit
 * get debounced listeners that forward to target.onClick. unbind nulls the two fields but leaves
 * the listeners in place.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestCreate3Fragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.UIInterestCreate3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'editContent'");
    target.editContent = finder.castView(view, R.id.content, "field 'editContent'");
    // content_length is bound only as a field; no listener is attached to it.
    view = finder.findRequiredView(source, R.id.content_length, "field 'editContentLength'");
    target.editContentLength = finder.castView(view, R.id.content_length, "field 'editContentLength'");
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.editContent = null;
    target.editContentLength = null;
  }
}
