/*
 * Connects UIInterestCreate1Fragment's fields and click handling to its layout. bind fetches each
 * id through the Finder. The two container views are stored as plain View, while the text and
 * image views are cast to their field types. btn_next, close and the two selection rows each get a
 * debouncing listener that calls target.onClick. close and the selection rows are looked up only
 * to attach listeners and have no field, so unbind nulls just the seven fields that bind set.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestCreate1Fragment$$ViewBinder<T extends UIInterestCreate1Fragment> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the layout must define all ten ids used here or binding fails
    // with the given description.
    view = finder.findRequiredView(source, R.id.interest_open, "field 'vOpen'");
    target.vOpen = view;
    view = finder.findRequiredView(source, R.id.interest_open_desc, "field 'txtOpenDesc'");
    target.txtOpenDesc = finder.castView(view, R.id.interest_open_desc, "field 'txtOpenDesc'");
    view = finder.findRequiredView(source, R.id.interest_private, "field 'vPrivate'");
    target.vPrivate = view;
    view = finder.findRequiredView(source, R.id.interest_private_desc, "field 'txtPrivateDesc'");
    target.txtPrivateDesc = finder.castView(view, R.id.interest_private_desc, "field 'txtPrivateDesc'");
    view = finder.findRequiredView(source, R.id.interest_select_open_icon, "field 'ivOpenIcon'");
    target.ivOpenIcon = finder.castView(view, R.id.interest_select_open_icon, "field 'ivOpenIcon'");
    view = finder.findRequiredView(source, R.id.interest_select_private_icon, "field 'ivPrivateIcon'");
    target.ivPrivateIcon = finder.castView(view, R.id.interest_select_private_icon, "field 'ivPrivateIcon'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.interest_select_open, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.interest_select_private, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  public void unbind(T target) {
    target.vOpen = null;
    target.txtOpenDesc = null;
    target.vPrivate = null;
    target.txtPrivateDesc = null;
    target.ivOpenIcon = null;
    target.ivPrivateIcon = null;
    target.btn_next = null;
  }
}
