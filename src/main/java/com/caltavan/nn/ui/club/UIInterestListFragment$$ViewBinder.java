/*
 * Connects UIInterestListFragment's four header views to the inflated layout and routes their
 * clicks, as ButterKnife's generated binder. bind looks up each required view by id, casts it into
 * the matching fragment field, and adds a click listener to close and more_text. unbind later
 * clears the same four fields. The description strings appear only in the error ButterKnife raises
 * when a required view is absent.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestListFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIInterestListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // Both clickable views forward to the single target.onClick(View), which tells them apart by
    // view id. The debouncing wrapper drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.more_text, "field 'moreText' and method 'onClick'");
    target.moreText = finder.castView(view, R.id.more_text, "field 'moreText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fragment calls this from onDestroyView, so the fields do not keep the destroyed view
    // hierarchy alive.
    target.iconClose = null;
    target.close = null;
    target.title = null;
    target.moreText = null;
  }
}
