/*
 * Wires the share popup's views to its fields and routes their clicks back to it. bind looks up
 * each required view in the inflated source, casts it to the field's type and stores it on the
 * target. Six of the views also get a debouncing click listener, and every one of those forwards
 * to the single target.onClick. unbind clears the same eight fields, so the binder keeps no
 * reference to the popup's views after dismissal.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class StakeShearWindow$$ViewBinder<T extends StakeShearWindow> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, with this description in the
    // message, rather than returning null.
    view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
    target.background = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so one tap yields at most one
    // onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weibo, "field 'menuWeibo' and method 'onClick'");
    // castView checks the found view against the field's declared type, here a LinearLayout.
    target.menuWeibo = finder.castView(view, R.id.menu_weibo, "field 'menuWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qzone, "field 'menuQzone' and method 'onClick'");
    target.menuQzone = finder.castView(view, R.id.menu_qzone, "field 'menuQzone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin, "field 'menuWeixin' and method 'onClick'");
    target.menuWeixin = finder.castView(view, R.id.menu_weixin, "field 'menuWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "field 'menuWeixinPyq' and method 'onClick'");
    target.menuWeixinPyq = finder.castView(view, R.id.menu_weixin_pyq, "field 'menuWeixinPyq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qq, "field 'menuQq' and method 'onClick'");
    target.menuQq = finder.castView(view, R.id.menu_qq, "field 'menuQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // iconLine is bound without a click listener; the popup only reads its children to stagger the
    // icon animations.
    view = finder.findRequiredView(source, R.id.icon_line, "field 'iconLine'");
    target.iconLine = finder.castView(view, R.id.icon_line, "field 'iconLine'");
  }

  @Override
  public void unbind(T target) {
    target.background = null;
    target.menuWeibo = null;
    target.menuQzone = null;
    target.menuWeixin = null;
    target.menuWeixinPyq = null;
    target.menuQq = null;
    target.cancel = null;
    target.iconLine = null;
  }
}
