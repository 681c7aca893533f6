/*
 * Connects the cashier fragment's layout to its fields and its click handler, and clears those
 * fields again on unbind. bind looks up each id in the given source, casts the view to the field's
 * type, and gives the gold-apply button, the all button and the gold-help view debouncing
 * listeners that all call the one onViewClicked method. unbind nulls the seven fields that bind
 * set.
 */
package com.caltavan.nn.ui.cashier;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.wdget.RandomTextView;
import com.caltavan.nn.wdget.Tablayout.MTabLayout;

public class UICashierFragment$$ViewBinder<T extends UICashierFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each findRequiredView call fails with its
        // description string if the id is absent, so every listed view must exist in the inflated
        // layout.
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.nav_title_gold_value, "field 'navTitleGoldValue'");
        target.navTitleGoldValue = finder.castView(view, R.id.nav_title_gold_value, "field 'navTitleGoldValue'");
        view = finder.findRequiredView(source, R.id.nav_title_gold_apply, "field 'navTitleGoldApply' and method 'onViewClicked'");
        target.navTitleGoldApply = finder.castView(view, R.id.nav_title_gold_apply, "field 'navTitleGoldApply'");
        // The debouncing listener collapses rapid repeated taps, so a double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.all, "field 'all_cashier' and method 'onViewClicked'");
        target.all_cashier = finder.castView(view, R.id.all, "field 'all_cashier'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.shop_no_read_number, "field 'shopNoReadNumber'");
        target.shopNoReadNumber = finder.castView(view, R.id.shop_no_read_number, "field 'shopNoReadNumber'");
        // gold_help gets only a click listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.gold_help, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls every field set by bind; the click listeners stay attached to the views
        // themselves.
        target.title = null;
        target.navTitleGoldValue = null;
        target.navTitleGoldApply = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.all_cashier = null;
        target.shopNoReadNumber = null;
    }
}
