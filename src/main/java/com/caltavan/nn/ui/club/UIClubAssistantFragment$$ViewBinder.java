/*
 * Wires the views of UIClubAssistantFragment's layout into its fields. bind looks up each id in
 * source and fails with the quoted field description when a view is missing, then casts the view
 * to the field's type. The submit view also gets a click listener that forwards to target.onClick.
 * unbind clears the same six fields, so the fragment no longer holds views once its view is gone.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import com.caltavan.nn.R;

public class UIClubAssistantFragment$$ViewBinder<T extends com.caltavan.nn.ui.club.UIClubAssistantFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.assistants, "field 'assistants'");
    target.assistants = finder.castView(view, R.id.assistants, "field 'assistants'");
    // submit is both stored and given a listener, so its description names the field and the
    // method. The debouncing listener filters out rapid repeat taps before onClick runs.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, and nulls every field that
   * bind set.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.close = null;
    target.tabBar = null;
    target.assistants = null;
    target.submit = null;
    target.container = null;
  }
}
