/*
 * Connects the interest home page fragment's fields to views in its inflated layout and routes
 * taps on those views to the fragment. bind looks up each view by id, casts it to the field's
 * declared type and stores it. Clickable views also get a debouncing listener that forwards to the
 * fragment's single onClick. The fragment's onClick then picks an action by view id. unbind later
 * nulls every field that bind filled, so bind must come first and unbind must follow it once the
 * layout is dropped.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * The generic bound lets this binder serve the fragment or any subclass of it, because every
 * assignment goes through the target's public fields.
 */
public class UIInterestHomePageFragment$$ViewBinder<T extends UIInterestHomePageFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is missing from the layout, and castView throws when the
     * found view is not of the field's type. The quoted text such as "field 'mHeaderView'" is used
     * only in those error messages. A layout that lacks any of these ids therefore fails here, not
     * later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mHeaderView = finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'mHeaderView'"), R.id.header, "field 'mHeaderView'");
        target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_page, "field 'mViewPager'"), R.id.view_page, "field 'mViewPager'");
        target.imgTabMask = finder.castView((View) finder.findRequiredView(source, R.id.tab_mask, "field 'imgTabMask'"), R.id.tab_mask, "field 'imgTabMask'");
        target.txtTabTitle = finder.castView((View) finder.findRequiredView(source, R.id.tab_title_post, "field 'txtTabTitle'"), R.id.tab_title_post, "field 'txtTabTitle'");
        target.txtTitle = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'txtTitle'"), R.id.title, "field 'txtTitle'");
        target.txtName = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'txtName'"), R.id.name, "field 'txtName'");
        target.txtProfile = finder.castView((View) finder.findRequiredView(source, R.id.profile, "field 'txtProfile'"), R.id.profile, "field 'txtProfile'");
        // The local view is reused for every view that needs both a field and a click listener.
        // This lets the listener be set on the same instance that was stored in the field.
        View view = (View) finder.findRequiredView(source, R.id.icon, "field 'imgInterestIcon' and method 'onClick'");
        target.imgInterestIcon = finder.castView(view, R.id.icon, "field 'imgInterestIcon'");
        // Every listener in this method forwards to the same target.onClick, so the fragment must
        // tell taps apart by v.getId(). DebouncingOnClickListener ignores a second tap that
        // arrives before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgInterestBG = finder.castView((View) finder.findRequiredView(source, R.id.img_bg, "field 'imgInterestBG'"), R.id.img_bg, "field 'imgInterestBG'");
        view = (View) finder.findRequiredView(source, R.id.more, "field 'vMore' and method 'onClick'");
        // There is no castView step, because vMore is declared as a plain View and needs no
        // narrowing. The same holds for the other plain View fields below.
        target.vMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.setting, "field 'vSetting' and method 'onClick'");
        target.vSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.follow_wrap, "field 'vFollowWrap' and method 'onClick'");
        target.vFollowWrap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This divider is only looked up and stored, with no listener, because its visibility is
        // all the fragment sets.
        target.v_interest_top_user_line = (View) finder.findRequiredView(source, R.id.interest_top_user_line, "field 'v_interest_top_user_line'");
        view = (View) finder.findRequiredView(source, R.id.interest_top_user_layout, "field 'v_interest_top_user_layout' and method 'onClick'");
        target.v_interest_top_user_layout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.v_interest_top_user_more = (View) finder.findRequiredView(source, R.id.interest_top_user_more, "field 'v_interest_top_user_more'");
        target.v_interest_sponse_users = finder.castView((View) finder.findRequiredView(source, R.id.interest_top_users, "field 'v_interest_sponse_users'"), R.id.interest_top_users, "field 'v_interest_sponse_users'");
        target.text_interest_top_user_size = finder.castView((View) finder.findRequiredView(source, R.id.interest_top_user_size, "field 'text_interest_top_user_size'"), R.id.interest_top_user_size, "field 'text_interest_top_user_size'");
        target.v_interest_post_rank_line = (View) finder.findRequiredView(source, R.id.interest_post_rank_line, "field 'v_interest_post_rank_line'");
        view = (View) finder.findRequiredView(source, R.id.interest_post_rank_day, "field 'v_interest_post_rank_day' and method 'onClick'");
        target.v_interest_post_rank_day = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_interest_post_rank_day_title = finder.castView((View) finder.findRequiredView(source, R.id.interest_post_rank_day_title, "field 'text_interest_post_rank_day_title'"), R.id.interest_post_rank_day_title, "field 'text_interest_post_rank_day_title'");
        view = (View) finder.findRequiredView(source, R.id.interest_post_rank_week, "field 'v_interest_post_rank_week' and method 'onClick'");
        target.v_interest_post_rank_week = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_interest_post_rank_week_title = finder.castView((View) finder.findRequiredView(source, R.id.interest_post_rank_week_title, "field 'text_interest_post_rank_week_title'"), R.id.interest_post_rank_week_title, "field 'text_interest_post_rank_week_title'");
        view = (View) finder.findRequiredView(source, R.id.interest_post_rank_month, "field 'v_interest_post_rank_month' and method 'onClick'");
        target.v_interest_post_rank_month = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.text_interest_post_rank_month_title = finder.castView((View) finder.findRequiredView(source, R.id.interest_post_rank_month_title, "field 'text_interest_post_rank_month_title'"), R.id.interest_post_rank_month_title, "field 'text_interest_post_rank_month_title'");
        view = (View) finder.findRequiredView(source, R.id.tool_bar_write_post, "field 'view_tool_bar_write_post' and method 'onClick'");
        // This view is both cast and given a listener, because the field is a LinearLayout whose
        // children the fragment later restyles.
        target.view_tool_bar_write_post = finder.castView(view, R.id.tool_bar_write_post, "field 'view_tool_bar_write_post'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tab_bar and close are bound for clicks only and get no field, so unbind has nothing to
        // clear for them.
        view = (View) finder.findRequiredView(source, R.id.tab_bar, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * unbind clears only the fields. The listeners set in bind stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        // The fields are nulled in the same order they were assigned in bind. Any field added
        // there must also be cleared here.
        target.mHeaderView = null;
        target.mViewPager = null;
        target.imgTabMask = null;
        target.txtTabTitle = null;
        target.txtTitle = null;
        target.txtName = null;
        target.txtProfile = null;
        target.imgInterestIcon = null;
        target.imgInterestBG = null;
        target.vMore = null;
        target.vSetting = null;
        target.vFollowWrap = null;
        target.v_interest_top_user_line = null;
        target.v_interest_top_user_layout = null;
        target.v_interest_top_user_more = null;
        target.v_interest_sponse_users = null;
        target.text_interest_top_user_size = null;
        target.v_interest_post_rank_line = null;
        target.v_interest_post_rank_day = null;
        target.text_interest_post_rank_day_title = null;
        target.v_interest_post_rank_week = null;
        target.text_interest_post_rank_week_title = null;
        target.v_interest_post_rank_month = null;
        target.text_interest_post_rank_month_title = null;
        target.view_tool_bar_write_post = null;
    }
}
