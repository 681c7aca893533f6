/*
 * Connects UIDynamic26Fragment to its inflated layout. bind looks up the required title_name view
 * and stores it in title_name_tv, and wires clicks on title_menu to onClick. unbind clears the
 * field again.
 */
package com.caltavan.nn.ui.dt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIDynamic26Fragment$$ViewBinder<T extends UIDynamic26Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name_tv'");
    target.title_name_tv = finder.castView(view, R.id.title_name, "field 'title_name_tv'");
    view = finder.findRequiredView(source, R.id.title_menu, "method 'onClick'");
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap opens only one menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title_name_tv = null;
  }
}
