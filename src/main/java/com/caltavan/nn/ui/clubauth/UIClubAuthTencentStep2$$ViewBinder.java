/*
 * Binds UIClubAuthTencentStep2 to its inflated view for ButterKnife. bind looks up eight required
 * views by id and casts them into the fragment's package-visible fields. It then puts a debouncing
 * click listener on six row views, all of which call the fragment's single onViewClicked, which
 * branches on the clicked view's id. unbind nulls the same eight fields. A missing id makes
 * findRequiredView throw with the description string, so the layout must contain every id named
 * here.
 */
package com.caltavan.nn.ui.clubauth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubAuthTencentStep2$$ViewBinder<T extends com.caltavan.nn.ui.clubauth.UIClubAuthTencentStep2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only serves the error message that names the field or method being
    // bound.
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templateTitle'");
    target.templateTitle = finder.castView(view, R.id.templateTitle, "field 'templateTitle'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.job, "field 'job'");
    target.job = finder.castView(view, R.id.job, "field 'job'");
    view = finder.findRequiredView(source, R.id.idcard_back, "field 'idCardBack'");
    target.idCardBack = finder.castView(view, R.id.idcard_back, "field 'idCardBack'");
    view = finder.findRequiredView(source, R.id.idcard_front, "field 'idCardFront'");
    target.idCardFront = finder.castView(view, R.id.idcard_front, "field 'idCardFront'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    // Row views are not kept in fields; they only get a listener. DebouncingOnClickListener
    // ignores rapid repeat clicks, so a double tap cannot open two editors or two pickers.
    view = finder.findRequiredView(source, R.id.set_email, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_user_name, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_job, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_phone, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_idcard_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.set_idcard_front, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears only the eight view fields. The fragment calls this through ButterKnife.unbind in
   * onDestroyView, after which those fields are null.
   */
  @Override
  public void unbind(T target) {
    target.templateTitle = null;
    target.progress = null;
    target.userName = null;
    target.job = null;
    target.idCardBack = null;
    target.idCardFront = null;
    target.phone = null;
    target.email = null;
  }
}
