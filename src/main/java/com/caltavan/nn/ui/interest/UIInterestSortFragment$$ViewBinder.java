/*
 * Binds the fragment's close, title, moreText and recyclerView fields by finding each view by id
 * in the source and casting it to the field's type, failing with the quoted field description if a
 * view is absent. unbind nulls all four fields so the fragment keeps no view references once its
 * view is gone.
 */
package com.caltavan.nn.ui.interest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestSortFragment$$ViewBinder<T extends UIInterestSortFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onClick'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    // A debouncing listener, so quick repeated taps run onClick, and with it the save request,
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.close = null;
    target.title = null;
    target.moreText = null;
    target.recyclerView = null;
  }
}
