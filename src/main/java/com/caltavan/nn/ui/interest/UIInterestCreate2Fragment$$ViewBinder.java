/*
 * Wires the views of a UIInterestCreate2Fragment layout into the fragment's fields and click
 * handler, and clears those fields on unbind. bind looks up each id with findRequiredView and
 * casts the three field views to their declared types. It attaches a DebouncingOnClickListener
 * that forwards each click to target.onClick, so the fragment's switch on view id decides the
 * action. The close, btn_next and interest_bg_title ids get only the listener and no field.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestCreate2Fragment$$ViewBinder<T extends com.caltavan.nn.ui.interest.UIInterestCreate2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method that needs this view, so a missing id can
    // be reported against it.
    view = finder.findRequiredView(source, R.id.nickname, "field 'editNickname'");
    target.editNickname = finder.castView(view, R.id.nickname, "field 'editNickname'");
    view = finder.findRequiredView(source, R.id.interest_icon, "field 'ivInterestIcon' and method 'onClick'");
    target.ivInterestIcon = finder.castView(view, R.id.interest_icon, "field 'ivInterestIcon'");
    // target is final so the anonymous listeners can capture it; every listener calls onClick on
    // this same fragment instance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_background, "field 'interestBackground' and method 'onClick'");
    target.interestBackground = finder.castView(view, R.id.interest_background, "field 'interestBackground'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.interest_bg_title, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are nulled; the listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.editNickname = null;
    target.ivInterestIcon = null;
    target.interestBackground = null;
  }
}
