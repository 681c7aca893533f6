/*
 * Connects UICheckoutAccountFragment's view fields and clicks to its inflated layout. bind looks
 * up the recycler view, title and more_text views through findRequiredView, and routes taps on
 * more_text and close to the target's onViewClicked. unbind clears only the three fields that bind
 * set.
 */
package com.caltavan.nn.ui.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UICheckoutAccountFragment$$ViewBinder<T extends UICheckoutAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onViewClicked'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not flip the
    // edit toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // close gets no field, only a click handler; onViewClicked tells the two buttons apart by view
    // id.
    view = (View) finder.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.title = null;
    target.moreText = null;
  }
}
