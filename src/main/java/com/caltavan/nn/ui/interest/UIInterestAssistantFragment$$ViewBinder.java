/*
 * Wires the views of the assistant-picker fragment through a ButterKnife finder. bind looks up
 * each required view by id and casts it into the matching field of the target. It also gives the
 * submit view a debouncing listener that forwards taps to target.onClick. unbind clears the same
 * six fields, so the fragment holds no view references once its view is gone.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestAssistantFragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.UIInterestAssistantFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
    target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    view = finder.findRequiredView(source, R.id.assistants, "field 'assistants'");
    target.assistants = finder.castView(view, R.id.assistants, "field 'assistants'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // The debouncing listener drops taps that arrive before it re-enables itself, so a quick
    // double press on submit reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind must be nulled here; a field bound above but left out of this
    // list would keep a detached view alive.
    target.title = null;
    target.close = null;
    target.tabBar = null;
    target.assistants = null;
    target.submit = null;
    target.container = null;
  }
}
