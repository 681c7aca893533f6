/*
 * Connects the views of the interest-settings layout to UIInterestSetingFragmentV2. bind looks up
 * each view by id in source through the Finder, stores eight of them in the target's fields, and
 * attaches click listeners to eleven views. Every one of those listeners forwards to the target's
 * single onClick, which branches on the view id. unbind clears only the eight fields and leaves
 * the listeners on the views. The fragment triggers both methods through ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;

import com.caltavan.nn.R;

public class UIInterestSetingFragmentV2$$ViewBinder<T extends UIInterestSetingFragmentV2> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each listener captures target rather than view, so
        // reassigning view does not change what the earlier callbacks call.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted description
        // names the field or method in that failure, so a layout missing any of these ids stops
        // binding at that lookup.
        view = finder.findRequiredView(source, R.id.interest_icon, "field 'interestIcon'");
        // castView converts the found view to the field's declared type, for example
        // CircleImageView for interestIcon; a view of another type fails here with the same
        // description.
        target.interestIcon = finder.castView(view, R.id.interest_icon, "field 'interestIcon'");
        view = finder.findRequiredView(source, R.id.interest_name, "field 'interestName'");
        target.interestName = finder.castView(view, R.id.interest_name, "field 'interestName'");
        // This view is both stored in a field and given a listener, which is why its description
        // names both.
        view = finder.findRequiredView(source, R.id.interest_type_tv, "field 'interestTypeTv' and method 'onClick'");
        target.interestTypeTv = finder.castView(view, R.id.interest_type_tv, "field 'interestTypeTv'");
        // DebouncingOnClickListener ignores clicks that arrive immediately after one it has just
        // handled; doClick then hands the view to onClick, which decides the action from
        // v.getId().
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
        target.iconClose = finder.castView(view, R.id.icon_close, "field 'iconClose'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
        target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
        view = finder.findRequiredView(source, R.id.setting_member_join, "field 'settingMemberJoin' and method 'onClick'");
        target.settingMemberJoin = finder.castView(view, R.id.setting_member_join, "field 'settingMemberJoin'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_icon_bg, "field 'interestIconBg'");
        target.interestIconBg = finder.castView(view, R.id.interest_icon_bg, "field 'interestIconBg'");
        // From here on, views are looked up only to attach listeners; the target keeps no field
        // for them, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_icon_set, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_type_set, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_synopsis_set, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_member_permission, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_assistant_set, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.interest_member_esc, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.intererst_revenue, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.recommend_label, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the eight view fields so the fragment no longer holds the destroyed views; the
     * listeners set in bind stay on those views and still reference target.
     */
    @Override
    public void unbind(T target) {
        target.interestIcon = null;
        target.interestName = null;
        target.interestTypeTv = null;
        target.iconClose = null;
        target.title = null;
        target.tabBar = null;
        target.settingMemberJoin = null;
        target.interestIconBg = null;
    }
}
