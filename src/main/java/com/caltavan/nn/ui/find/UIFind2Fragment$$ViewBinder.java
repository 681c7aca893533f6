/*
 * Looks up each required view by id in the source, casts it where the field has a specific widget
 * type, and stores it on the target fragment's fields. It then attaches a debouncing click
 * listener to seven more ids, and each one forwards to the target's single onClick. unbind undoes
 * only the field assignments.
 */
package com.caltavan.nn.ui.find;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.HeaderViewPager;
import com.caltavan.nn.wdget.NRBanner;

/**
 * Typed on T so this binder also serves subclasses of UIFind2Fragment; each field written here
 * must be reachable from this package, so none can be private.
 */
public class UIFind2Fragment$$ViewBinder<T extends UIFind2Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each findRequiredView result must be consumed
        // before the next lookup overwrites it.
        View view;
        // The quoted description names the field or method that wanted the view, and ButterKnife
        // puts it in the error it throws when a required id is missing from the inflated layout.
        view = finder.findRequiredView(source, R.id.header_view_pager, "field 'mHeaderViewPager'");
        target.mHeaderViewPager = (HeaderViewPager) finder.castView(view, R.id.header_view_pager, "field 'mHeaderViewPager'");
        view = finder.findRequiredView(source, R.id.banner, "field 'mBannerLayout'");
        target.mBannerLayout = (NRBanner) finder.castView(view, R.id.banner, "field 'mBannerLayout'");
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        // header and tab_bar are declared as plain View, so they are stored without a castView
        // check.
        target.header = view;
        view = finder.findRequiredView(source, R.id.viewpage, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.viewpage, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
        target.radioGroup = (LinearLayout) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
        view = finder.findRequiredView(source, R.id.recycler_view_event, "field 'mRecyclerViewEvent'");
        target.mRecyclerViewEvent = (RecyclerView) finder.castView(view, R.id.recycler_view_event, "field 'mRecyclerViewEvent'");
        view = finder.findRequiredView(source, R.id.tab_bar, "field 'tab_bar'");
        target.tab_bar = view;
        // Click-only ids get no field; the listener is the only thing kept, and it lives on the
        // view itself.
        view = finder.findRequiredView(source, R.id.search_bar, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every id funnels into the same target.onClick, which tells them apart by
                // view.getId().
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_task, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_create, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_interest, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_post_hot, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_user, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_event, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared; the click listeners stay attached to their views, which are
        // released along with the view tree.
        target.mHeaderViewPager = null;
        target.mBannerLayout = null;
        target.header = null;
        target.viewPager = null;
        target.radioGroup = null;
        target.mRecyclerViewEvent = null;
        target.tab_bar = null;
    }
}
