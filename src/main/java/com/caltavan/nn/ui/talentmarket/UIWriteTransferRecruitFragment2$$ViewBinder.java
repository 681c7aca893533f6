/*
 * Wires six views of the recruit form (the five field rows and the submit button) to the target
 * fragment's onClick when ButterKnife binds the fragment. Each click listener is a
 * DebouncingOnClickListener, so rapid repeated taps are dropped. findRequiredView fails the bind
 * when an ID is missing from the inflated layout, and the description string is used in that
 * error.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIWriteTransferRecruitFragment2$$ViewBinder<T extends UIWriteTransferRecruitFragment2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each ID gets its own listener, but all six forward to the same target.onClick, which
    // switches on the view ID.
    view = finder.findRequiredView(source, R.id.transfer_recruit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_game, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_position, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_cq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_rq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * No fields were bound, so there is nothing to clear.
   */
  @Override
  public void unbind(T target) {
  }
}
