/*
 * Binds the club statistics screen. The member and content tabs, the slide indicator, the pager
 * and the title bar are found by id and stored in the fragment's fields. Both tabs get click
 * listeners that route to the fragment's single onClick(View), which tells them apart by view id.
 * unbind clears all five fields.
 */
package com.caltavan.nn.ui.club;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.SlideIndicator;

public class UIInterestCountFragment$$ViewBinder<T extends UIInterestCountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both tab views share one handler. The target switches on view.getId() to pick the pager
    // page.
    view = finder.findRequiredView(source, R.id.member, "field 'memberTv' and method 'onClick'");
    target.memberTv = finder.castView(view, R.id.member, "field 'memberTv'");
    // Debouncing drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'contentTv' and method 'onClick'");
    target.contentTv = finder.castView(view, R.id.content, "field 'contentTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
    target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Clears every field assigned in bind, so no views are retained once the fragment's view is
   * gone.
   */
  @Override public void unbind(T target) {
    target.memberTv = null;
    target.contentTv = null;
    target.indicator = null;
    target.myPager = null;
    target.titleBar = null;
  }
}
