/*
 * Binds the post menu popup's layout to its fields and click handlers, and releases them again.
 * bind looks up each required view in the inflated source and stores most of them in public fields
 * of the target. It routes clicks through debounced listeners to onClickAction or onClickShare,
 * and unbind nulls exactly the stored fields. bind must run before the target reads any of those
 * fields.
 */
package com.caltavan.nn.ui.window;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class PostHomePageMenuWin$$ViewBinder<T extends PostHomePageMenuWin> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
       // share_linear_layout is only stored and gets no click listener. findRequiredView fails at
       // bind time if the id is missing from the layout, and the quoted text names the field in
       // the error.
       target.share_linear_layout = (View) finder.findRequiredView(source, R.id.share_linear_layout, "field 'share_linear_layout'");
    View view;
    // The same view object is assigned to the field and given a listener, so one lookup serves
    // both the field and its click method.
    view = finder.findRequiredView(source, R.id.menu_delete, "field 'menu_delete' and method 'onClickAction'");
    target.menu_delete = (View) view;
    // DebouncingOnClickListener drops a second click that arrives before the first one is handled,
    // so a double tap runs onClickAction once. The target tells the menu items apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_remove_user, "field 'menu_remove_user' and method 'onClickAction'");
    target.menu_remove_user = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_update, "field 'menu_update' and method 'onClickAction'");
    target.menu_update = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_favorite, "field 'menu_favorite' and method 'onClickAction'");
    target.menu_favorite = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_unfavorite, "field 'menu_unfavorite' and method 'onClickAction'");
    target.menu_unfavorite = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_top, "field 'menu_top' and method 'onClickAction'");
    target.menu_top = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_repost, "field 'menu_repost' and method 'onClickAction'");
    target.menu_repost = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_report, "field 'menu_report' and method 'onClickAction'");
    target.menu_report = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_copylink, "field 'menu_copylink' and method 'onClickAction'");
    target.menu_copylink = (View) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
       // castView converts the found view to the field's declared type: TextView here and
       // LinearLayout for help_up_find. A layout with a different widget type therefore fails at
       // bind time instead of on first use.
       target.menu_top_tv = finder.castView((View) finder.findRequiredView(source, R.id.menu_top_tv, "field 'menu_top_tv'"), R.id.menu_top_tv, "field 'menu_top_tv'");
    view = finder.findRequiredView(source, R.id.help_up_find, "field 'help_up_find' and method 'onClickAction'");
       target.help_up_find = finder.castView(view, R.id.help_up_find, "field 'help_up_find'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    // The five share buttons are looked up only to attach listeners. They have no fields, so
    // unbind has nothing to clear for them and their listeners stay on the views.
    view = finder.findRequiredView(source, R.id.menu_weibo, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qzone, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_qq, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  /**
   * Clears all twelve stored fields. After this, any access to them from the target throws
   * NullPointerException until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.share_linear_layout = null;
    target.menu_delete = null;
    target.menu_remove_user = null;
    target.menu_update = null;
    target.menu_favorite = null;
    target.menu_unfavorite = null;
    target.menu_top = null;
    target.menu_repost = null;
    target.menu_report = null;
    target.menu_copylink = null;
    target.menu_top_tv = null;
    target.help_up_find = null;
  }
}
