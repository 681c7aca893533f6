/*
 * Binds the five view fields of InterestUserChoiceFragment to views looked up by id in the given
 * source, and fails if any of them is missing. Debounced clicks on the commit view are sent to the
 * fragment's no-argument onClick. unbind clears the same five fields.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestUserChoiceFragment$$ViewBinder<T extends com.caltavan.nn.ui.user.InterestUserChoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'");
    target.closeIcon = finder.castView(view, R.id.close_icon, "field 'closeIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.circle_number, "field 'circleNumber'");
    target.circleNumber = finder.castView(view, R.id.circle_number, "field 'circleNumber'");
    // The description names both the field and the method, so if the commit view is missing the
    // error mentions both bindings that depend on it.
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap on commit results in one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every reference that bind set, so the fragment does not keep views after its view is
    // destroyed.
    target.titleBar = null;
    target.closeIcon = null;
    target.title = null;
    target.circleNumber = null;
    target.commit = null;
  }
}
