/*
 * Connects a UIUserInfoFragment's layout to its fields and its click handler. bind looks up each
 * view by id inside source through the Finder, casts it into the matching target field, and
 * attaches debounced listeners that all forward to the single target.onClick, which then branches
 * on the view id. unbind only clears the field references, so the fragment must not read those
 * fields after it runs.
 */
package com.caltavan.nn.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIUserInfoFragment$$ViewBinder<T extends UIUserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails, with the given description in its message, when the id is absent
    // from source, so every id listed here must exist in the inflated layout.
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.userIcon = finder.castView((View) finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'"), R.id.user_icon, "field 'userIcon'");
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.user_summary = finder.castView((View) finder.findRequiredView(source, R.id.user_summary, "field 'user_summary'"), R.id.user_summary, "field 'user_summary'");
    target.txtNumber = finder.castView((View) finder.findRequiredView(source, R.id.number, "field 'txtNumber'"), R.id.number, "field 'txtNumber'");
    target.addressTv = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'addressTv'"), R.id.address, "field 'addressTv'");
    target.sexTv = finder.castView((View) finder.findRequiredView(source, R.id.sex, "field 'sexTv'"), R.id.sex, "field 'sexTv'");
    // One local is reused for each clickable view. commit and delete_friend are both stored in a
    // field and given a listener, while the last four ids only get a listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.delete_friend, "field 'deleteFriend' and method 'onClick'");
    target.deleteFriend = finder.castView(view, R.id.delete_friend, "field 'deleteFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_address, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_sex, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.select_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the nine bound fields are reset to null. The listeners set in bind stay on the views
    // themselves.
    target.title = null;
    target.userIcon = null;
    target.name = null;
    target.user_summary = null;
    target.txtNumber = null;
    target.addressTv = null;
    target.sexTv = null;
    target.commit = null;
    target.deleteFriend = null;
  }
}
