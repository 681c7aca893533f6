/*
 * Binds UIshopFragment's luck_draw and luckDrawRecord views to its onClick, each through a
 * DebouncingOnClickListener that ignores rapid repeat taps. findRequiredView throws if either view
 * is absent from the bound layout. unbind does nothing because no view references are stored on
 * the target.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIshopFragment$$ViewBinder<T extends UIshopFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.luck_draw, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.luckDrawRecord, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
