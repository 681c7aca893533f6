/*
 * Connects the fragment's layout views to its fields and sends their clicks to its single onClick.
 * bind looks up each id in the source through the Finder, casts the view to the field's type, and
 * attaches a debouncing click listener to every view that has a click handler. unbind sets the
 * same fields back to null. bind must run on an inflated view before any field is read, and after
 * unbind every field it set reads null again.
 */
package com.caltavan.nn.ui.interest;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.HeaderViewPager;

/**
 * T is bounded by the fragment class so that its non-private fields and its onClick can be reached
 * directly. The same instance serves every fragment object passed in.
 */
public class UIInterestHomePageFragment2$$ViewBinder<T extends UIInterestHomePageFragment2> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup goes through findRequiredView, which throws if the id is missing from the
     * source. castView throws if the view is not of the field's type. The description string names
     * the field, so the exception says which binding failed.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The header pager and the content pager are bound first; the fragment reads both in
        // onCreateView right after binding.
        target.mHeaderViewPager = (HeaderViewPager) finder.castView((View)finder.findRequiredView(source, R.id.headerViewPager, "field 'mHeaderViewPager'"), R.id.headerViewPager, "field 'mHeaderViewPager'");
        target.mViewPager = (ViewPager) finder.castView((View)finder.findRequiredView(source, R.id.view_page, "field 'mViewPager'"), R.id.view_page, "field 'mViewPager'");
        target.txtTitle = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.title, "field 'txtTitle'"), R.id.title, "field 'txtTitle'");
        target.txtName = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.name, "field 'txtName'"), R.id.name, "field 'txtName'");
        target.txtProfile = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.profile, "field 'txtProfile'"), R.id.profile, "field 'txtProfile'");
        // A clickable view is fetched once into this shared local and then used both for the field
        // assignment and for the listener, so the id is looked up only once.
        View view;
        // The description names both the field and the method, so a missing id is reported against
        // both bindings.
        view = (View)finder.findRequiredView(source, R.id.icon, "field 'imgInterestIcon' and method 'onClick'");
        target.imgInterestIcon = (ImageView) finder.castView(view, R.id.icon, "field 'imgInterestIcon'");
        // Every listener in this method forwards to the same target.onClick with the clicked view,
        // and that method tells the views apart by id. DebouncingOnClickListener briefly ignores
        // repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.imgInterestBG = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.img_bg, "field 'imgInterestBG'"), R.id.img_bg, "field 'imgInterestBG'");
        view = (View)finder.findRequiredView(source, R.id.more, "field 'vMore' and method 'onClick'");
        // No cast is needed here because vMore is declared as a plain View; the same holds for the
        // other View-typed fields.
        target.vMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.setting, "field 'vSetting' and method 'onClick'");
        target.vSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.follow_wrap, "field 'vFollowWrap' and method 'onClick'");
        target.vFollowWrap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view only gets a field and no listener, so a click on it reaches no handler of the
        // target.
        target.v_interest_top_user_line = (View)finder.findRequiredView(source, R.id.interest_top_user_line, "field 'v_interest_top_user_line'");
        view = (View)finder.findRequiredView(source, R.id.interest_top_user_layout, "field 'v_interest_top_user_layout' and method 'onClick'");
        target.v_interest_top_user_layout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.v_interest_top_user_more = (View)finder.findRequiredView(source, R.id.interest_top_user_more, "field 'v_interest_top_user_more'");
        // The id is interest_top_users but the field is v_interest_sponse_users; the fragment
        // fills this LinearLayout with avatars in loadTopUsers.
        target.v_interest_sponse_users = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.interest_top_users, "field 'v_interest_sponse_users'"), R.id.interest_top_users, "field 'v_interest_sponse_users'");
        target.text_interest_top_user_size = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.interest_top_user_size, "field 'text_interest_top_user_size'"), R.id.interest_top_user_size, "field 'text_interest_top_user_size'");
        target.v_interest_post_rank_line = (View)finder.findRequiredView(source, R.id.interest_post_rank_line, "field 'v_interest_post_rank_line'");
        view = (View)finder.findRequiredView(source, R.id.interest_post_rank_day, "field 'v_interest_post_rank_day' and method 'onClick'");
        target.v_interest_post_rank_day = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.text_interest_post_rank_day_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.interest_post_rank_day_title, "field 'text_interest_post_rank_day_title'"), R.id.interest_post_rank_day_title, "field 'text_interest_post_rank_day_title'");
        view = (View)finder.findRequiredView(source, R.id.interest_post_rank_week, "field 'v_interest_post_rank_week' and method 'onClick'");
        target.v_interest_post_rank_week = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.text_interest_post_rank_week_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.interest_post_rank_week_title, "field 'text_interest_post_rank_week_title'"), R.id.interest_post_rank_week_title, "field 'text_interest_post_rank_week_title'");
        view = (View)finder.findRequiredView(source, R.id.interest_post_rank_month, "field 'v_interest_post_rank_month' and method 'onClick'");
        target.v_interest_post_rank_month = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.text_interest_post_rank_month_title = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.interest_post_rank_month_title, "field 'text_interest_post_rank_month_title'"), R.id.interest_post_rank_month_title, "field 'text_interest_post_rank_month_title'");
        view = (View)finder.findRequiredView(source, R.id.tool_bar_write_post, "field 'view_tool_bar_write_post' and method 'onClick'");
        // The cast to ImageView is done on the already fetched view before the listener is
        // attached, so a wrong view type fails before any listener exists.
        target.view_tool_bar_write_post = (ImageView) finder.castView(view, R.id.tool_bar_write_post, "field 'view_tool_bar_write_post'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tab_title_post, "field 'tabTitlePost' and method 'onClick'");
        target.tabTitlePost = (TextView) finder.castView(view, R.id.tab_title_post, "field 'tabTitlePost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tab_title_interest, "field 'tabTitleInterest' and method 'onClick'");
        target.tabTitleInterest = (TextView) finder.castView(view, R.id.tab_title_interest, "field 'tabTitleInterest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tab_title_exercise, "field 'tabTitleExercise' and method 'onClick'");
        target.tabTitleExercise = (TextView) finder.castView(view, R.id.tab_title_exercise, "field 'tabTitleExercise'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tab_bar, close and start_interest_share get only a listener and no field, so unbind has
        // nothing to clear for them.
        view = (View)finder.findRequiredView(source, R.id.tab_bar, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.start_interest_share, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls every field that bind assigned, in the same order. Listeners are not removed here, and
     * views that had no field are left untouched.
     */
    @Override
    public void unbind(T target) {
        target.mHeaderViewPager = null;
        target.mViewPager = null;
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
        target.tabTitlePost = null;
        target.tabTitleInterest = null;
        target.tabTitleExercise = null;
    }
}
