/*
 * Connects the views of the fragment's inflated layout to its fields and to its click handler.
 * bind looks up each id in source through the Finder, casts the view to the field's type, stores
 * it on the target, and for nine clickable ids attaches a debouncing listener that forwards to
 * target.onClick. unbind clears the same fields. The fragment reaches this through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so the fields are
 * usable only between those two calls.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * Binds and unbinds the views of one UiCommodityDetailFragmentV2 target, which may be a subclass
 * through the type parameter T, so its fields can be assigned without reflection.
 */
public class UiCommodityDetailFragmentV2$$ViewBinder<T extends UiCommodityDetailFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each listener block must run right after its
    // own findRequiredView, while view still points at that view.
    View view;
    // findRequiredView throws if the id is absent from source, so every id here must exist in the
    // layout. The quoted description names the field or method and is used only in that error
    // message.
    view = finder.findRequiredView(source, R.id.shop_icon, "field 'shopIcon'");
    // castView converts the found view to the field's declared type, so a layout that uses a
    // different widget class for this id fails here instead of at first use.
    target.shopIcon = finder.castView(view, R.id.shop_icon, "field 'shopIcon'");
    view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose' and method 'onClick'");
    target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
    // DebouncingOnClickListener routes the click through doClick and drops a second click that
    // arrives before the first one has been processed, so a double tap on close or on luck draw
    // acts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to the same onClick, which tells the views apart by their id, so
        // a new clickable id also needs a case in the fragment's switch.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shop_state, "field 'shopState'");
    target.shopState = finder.castView(view, R.id.shop_state, "field 'shopState'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.shop_introduce, "field 'shopIntroduce'");
    target.shopIntroduce = finder.castView(view, R.id.shop_introduce, "field 'shopIntroduce'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.sum_num, "field 'sumNum'");
    target.sumNum = finder.castView(view, R.id.sum_num, "field 'sumNum'");
    view = finder.findRequiredView(source, R.id.surplus_num, "field 'surplusNum'");
    target.surplusNum = finder.castView(view, R.id.surplus_num, "field 'surplusNum'");
    view = finder.findRequiredView(source, R.id.code_list, "field 'codeList'");
    target.codeList = finder.castView(view, R.id.code_list, "field 'codeList'");
    // end_line is bound as a plain View, so no cast is needed and the view is stored directly.
    view = finder.findRequiredView(source, R.id.end_line, "field 'endLine'");
    target.endLine = view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.event_tab_comment, "field 'eventTabComment' and method 'onClick'");
    target.eventTabComment = finder.castView(view, R.id.event_tab_comment, "field 'eventTabComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_support, "field 'eventTabSupport' and method 'onClick'");
    target.eventTabSupport = finder.castView(view, R.id.event_tab_support, "field 'eventTabSupport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_indicator, "field 'eventTabIndicator'");
    target.eventTabIndicator = finder.castView(view, R.id.event_tab_indicator, "field 'eventTabIndicator'");
    view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
    target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
    view = finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'");
    target.viewpage = finder.castView(view, R.id.viewpage, "field 'viewpage'");
    view = finder.findRequiredView(source, R.id.luck_draw, "field 'luckDraw' and method 'onClick'");
    target.luckDraw = finder.castView(view, R.id.luck_draw, "field 'luckDraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.luck_root, "field 'luckRoot'");
    target.luckRoot = finder.castView(view, R.id.luck_root, "field 'luckRoot'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onClick'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.event_tab_comment_fix, "field 'eventTabCommentFix' and method 'onClick'");
    target.eventTabCommentFix = finder.castView(view, R.id.event_tab_comment_fix, "field 'eventTabCommentFix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_support_fix, "field 'eventTabSupportFix' and method 'onClick'");
    target.eventTabSupportFix = finder.castView(view, R.id.event_tab_support_fix, "field 'eventTabSupportFix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.event_tab_indicator_fix, "field 'eventTabIndicatorFix'");
    target.eventTabIndicatorFix = finder.castView(view, R.id.event_tab_indicator_fix, "field 'eventTabIndicatorFix'");
    view = finder.findRequiredView(source, R.id.tabView_fix, "field 'tabViewFix'");
    target.tabViewFix = finder.castView(view, R.id.tabView_fix, "field 'tabViewFix'");
    view = finder.findRequiredView(source, R.id.dev_title_root, "field 'devTitleRoot'");
    target.devTitleRoot = finder.castView(view, R.id.dev_title_root, "field 'devTitleRoot'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.icon_root, "field 'iconRoot'");
    target.iconRoot = finder.castView(view, R.id.icon_root, "field 'iconRoot'");
    // icon_more has no field on the target and is looked up only to attach the click listener, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.icon_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled. The click listeners stay attached to the views, which
   * still hold the target until the views themselves are released.
   */
  @Override
  public void unbind(T target) {
    target.shopIcon = null;
    target.iconClose = null;
    target.shopState = null;
    target.name = null;
    target.shopIntroduce = null;
    target.progressBar = null;
    target.sumNum = null;
    target.surplusNum = null;
    target.codeList = null;
    target.endLine = null;
    target.headerView = null;
    target.eventTabComment = null;
    target.eventTabSupport = null;
    target.eventTabIndicator = null;
    target.tabView = null;
    target.viewpage = null;
    target.luckDraw = null;
    target.luckRoot = null;
    target.close = null;
    target.title = null;
    target.titleBar = null;
    target.more = null;
    target.scrollView = null;
    target.eventTabCommentFix = null;
    target.eventTabSupportFix = null;
    target.eventTabIndicatorFix = null;
    target.tabViewFix = null;
    target.devTitleRoot = null;
    target.contentView = null;
    target.iconRoot = null;
  }
}
