/*
 * ButterKnife binder that wires InterestCountBodyFragment's date labels, search button and list
 * container to views found in a source view. It routes the three clickable views to the fragment's
 * single onClick and sets those fields back to null on unbind.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestCountBodyFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.InterestCountBodyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: the quoted description names the field and method in the error raised
    // when the id is missing.
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime' and method 'onClick'");
    target.startTime = finder.castView(view, R.id.start_time, "field 'startTime'");
    // The debouncing listener drops clicks that arrive right after another before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime' and method 'onClick'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container gets no click listener; it only holds the list view.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Clears every bound field so the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.startTime = null;
    target.endTime = null;
    target.search = null;
    target.container = null;
  }
}
