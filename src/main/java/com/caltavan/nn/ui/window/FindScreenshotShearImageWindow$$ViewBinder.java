/*
 * Wires the share popup's views: it finds each required view by id and stores it in its field. It
 * attaches a debouncing click listener to the background, the five share items and cancel, and
 * each listener forwards to the window's single onClick(View). unbind clears every field it set.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class FindScreenshotShearImageWindow$$ViewBinder<T extends com.caltavan.nn.ui.window.FindScreenshotShearImageWindow> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the inflated layout, so the layout must
   * contain all eight ids. background is stored as a plain View, so it needs no castView.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
    target.background = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes in quick succession after
    // another, so a double tap starts one share, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weibo, "field 'menuWeibo' and method 'onClick'");
    target.menuWeibo = finder.castView(view, R.id.menu_weibo, "field 'menuWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qzone, "field 'menuQzone' and method 'onClick'");
    target.menuQzone = finder.castView(view, R.id.menu_qzone, "field 'menuQzone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin, "field 'menuWeixin' and method 'onClick'");
    target.menuWeixin = finder.castView(view, R.id.menu_weixin, "field 'menuWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "field 'menuWeixinPyq' and method 'onClick'");
    target.menuWeixinPyq = finder.castView(view, R.id.menu_weixin_pyq, "field 'menuWeixinPyq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qq, "field 'menuQq' and method 'onClick'");
    target.menuQq = finder.castView(view, R.id.menu_qq, "field 'menuQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // iconLine is bound without a click listener; the window only reads its children to stagger
    // their entry animation.
    view = finder.findRequiredView(source, R.id.icon_line, "field 'iconLine'");
    target.iconLine = finder.castView(view, R.id.icon_line, "field 'iconLine'");
  }

  /**
   * After this the window's bound fields are null, so code that reads them, such as
   * staggerIconAnimations, must not run afterwards.
   */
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
