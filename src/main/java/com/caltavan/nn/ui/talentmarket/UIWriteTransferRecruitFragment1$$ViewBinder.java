/*
 * Connects four clickable views of the recruit club-info screen to the fragment's single onClick
 * handler. bind looks up each required view by id in source and wraps the call in a
 * DebouncingOnClickListener, so rapid repeated taps are filtered before they reach the fragment.
 * No view references are stored on the target, so unbind has nothing to clear.
 */
package com.caltavan.nn.ui.talentmarket;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIWriteTransferRecruitFragment1$$ViewBinder<T extends UIWriteTransferRecruitFragment1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted method description if the inflated layout lacks this
    // id, so all four ids must exist in it.
    view = finder.findRequiredView(source, R.id.transfer_recruit_game_list, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.club_profile, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_event_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.transfer_recruit_event_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
