/*
 * Binds the views of the tax settings screen to the fragment's fields and routes their clicks to
 * the fragment's single onClick handler. For each id, bind looks the view up with
 * findRequiredView, which fails with the given description if the layout lacks that id. It then
 * casts the view into the matching field. Five views (commit, close, the two income rows and the
 * rate-change control) get a debounced click listener that forwards to target.onClick, which then
 * switches on the view id. unbind clears only the fields; listeners stay on the views.
 */
package com.caltavan.nn.ui.club;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestTaxesFragment$$ViewBinder<T extends InterestTaxesFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs while the fragment builds its view, so every field below is non-null once this returns.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each view is needed only until it is stored or
    // given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    // This view is both stored in a field and wired for clicks, so the cast and the listener below
    // share the same lookup.
    view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = finder.castView(view, R.id.commit, "field 'commit'");
    // The debouncing listener drops further clicks that arrive while one is being handled, so a
    // fast double tap on commit sends one save request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'");
    target.closeIcon = finder.castView(view, R.id.close_icon, "field 'closeIcon'");
    view = finder.findRequiredView(source, R.id.interest_name, "field 'interest_name'");
    target.interest_name = finder.castView(view, R.id.interest_name, "field 'interest_name'");
    view = finder.findRequiredView(source, R.id.tax_total, "field 'tax_total_tv'");
    target.tax_total_tv = finder.castView(view, R.id.tax_total, "field 'tax_total_tv'");
    view = finder.findRequiredView(source, R.id.tax_total_prefix, "field 'tax_total_prefix_tv'");
    target.tax_total_prefix_tv = finder.castView(view, R.id.tax_total_prefix, "field 'tax_total_prefix_tv'");
    view = finder.findRequiredView(source, R.id.tax_yestoday, "field 'tax_yestoday_tv'");
    target.tax_yestoday_tv = finder.castView(view, R.id.tax_yestoday, "field 'tax_yestoday_tv'");
    view = finder.findRequiredView(source, R.id.tax_yestoday_prefix, "field 'tax_yestoday_prefix_tv'");
    target.tax_yestoday_prefix_tv = finder.castView(view, R.id.tax_yestoday_prefix, "field 'tax_yestoday_prefix_tv'");
    view = finder.findRequiredView(source, R.id.tax_rate_text_view, "field 'tax_rate_tv'");
    target.tax_rate_tv = finder.castView(view, R.id.tax_rate_text_view, "field 'tax_rate_tv'");
    view = finder.findRequiredView(source, R.id.tax_back_rate_text_view, "field 'tax_back_rate_tv'");
    target.tax_back_rate_tv = finder.castView(view, R.id.tax_back_rate_text_view, "field 'tax_back_rate_tv'");
    view = finder.findRequiredView(source, R.id.tax_rate_progress, "field 'tax_rate_progress'");
    target.tax_rate_progress = finder.castView(view, R.id.tax_rate_progress, "field 'tax_rate_progress'");
    view = finder.findRequiredView(source, R.id.tax_rate_type_list, "field 'tax_rate_type_list'");
    target.tax_rate_type_list = finder.castView(view, R.id.tax_rate_type_list, "field 'tax_rate_type_list'");
    // The close view is never stored in a field; it only needs a click listener.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The total-income row is wired for clicks only; the fragment opens the monthly history from
    // it.
    view = finder.findRequiredView(source, R.id.tax_total_linear_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tax_yestoday_linear_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The rate-change control is click-only as well; each tap steps the rate in the fragment.
    view = finder.findRequiredView(source, R.id.tax_rate_change, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears the field references so the fragment stops holding views after its view is gone; the
   * click listeners set in bind are left in place.
   */
  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.commit = null;
    target.title = null;
    target.closeIcon = null;
    target.interest_name = null;
    target.tax_total_tv = null;
    target.tax_total_prefix_tv = null;
    target.tax_yestoday_tv = null;
    target.tax_yestoday_prefix_tv = null;
    target.tax_rate_tv = null;
    target.tax_back_rate_tv = null;
    target.tax_rate_progress = null;
    target.tax_rate_type_list = null;
  }
}
