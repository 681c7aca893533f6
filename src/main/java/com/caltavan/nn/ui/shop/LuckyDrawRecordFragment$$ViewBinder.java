/*
 * Binds LuckyDrawRecordFragment's title field and close button from source, and sends debounced
 * close clicks to the no-argument target.onClick. unbind clears only the title field.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class LuckyDrawRecordFragment$$ViewBinder<T extends LuckyDrawRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The close view is looked up only to attach its listener, yet a layout missing it still fails
    // binding.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
  }
}
