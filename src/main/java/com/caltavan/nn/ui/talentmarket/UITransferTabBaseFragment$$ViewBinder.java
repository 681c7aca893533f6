/*
 * Binds a UITransferTabBaseFragment's tab row, SlideIndicator, slide area, ViewPager and
 * TemplateTitle into its five fields. It also sends clicks on slide_tv1 and slide_tv2 to its
 * onClick through debouncing listeners. Because T may be any subclass, this code fills the fields
 * declared in the base class on a subclass instance as well. The layout must contain all seven
 * ids.
 */
package com.caltavan.nn.ui.talentmarket;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.SlideIndicator;

public class UITransferTabBaseFragment$$ViewBinder<T extends UITransferTabBaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is missing, and each cast throws if the view has the wrong
    // type; the description strings only appear in those error messages.
    view = finder.findRequiredView(source, R.id.tab_names, "field 'tabNames'");
    target.tabNames = finder.castView(view, R.id.tab_names, "field 'tabNames'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'tabIndicator'");
    target.tabIndicator = finder.castView(view, R.id.tab_indicator, "field 'tabIndicator'");
    view = finder.findRequiredView(source, R.id.slide_view, "field 'slideView'");
    target.slideView = finder.castView(view, R.id.slide_view, "field 'slideView'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.templateTitle, "field 'templatetitle'");
    target.templatetitle = finder.castView(view, R.id.templateTitle, "field 'templatetitle'");
    // The two slide labels have no field and are used only to attach listeners.
    view = finder.findRequiredView(source, R.id.slide_tv1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.slide_tv2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears the five fields; the two click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.tabNames = null;
    target.tabIndicator = null;
    target.slideView = null;
    target.viewPager = null;
    target.templatetitle = null;
  }
}
