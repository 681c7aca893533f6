/*
 * Connects the inflated photo-viewer layout to UIInterestPhotoHome. bind looks up each id in
 * source, stores eleven views in the target's package-visible fields and sends clicks from six
 * views to the single target.onClick, which switches on the view id. unbind clears those same
 * eleven fields and leaves the click listeners on the views. bind must run before any code reads
 * the fields. The ids and fields here mirror the @Bind and @OnClick annotations on
 * UIInterestPhotoHome.
 */
package com.caltavan.nn.ui.interest.album;

import android.view.View;

import com.caltavan.nn.R;

public class UIInterestPhotoHome$$ViewBinder<T extends com.caltavan.nn.ui.interest.album.UIInterestPhotoHome> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description text is used only in the error findRequiredView raises when the id is
        // missing from source. user_icon is both stored as a field and wired to onClick, so one
        // lookup serves both steps.
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
        target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
        // ButterKnife's debouncing listener drops extra clicks that arrive in quick succession, so
        // a double tap reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onClick'");
        target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
        // From here through myPager the views are only stored and get no click listener. castView
        // casts to the field's declared type, so a layout whose view has another class fails here.
        view = finder.findRequiredView(source, R.id.create_at, "field 'createAt'");
        target.createAt = finder.castView(view, R.id.create_at, "field 'createAt'");
        view = finder.findRequiredView(source, R.id.num, "field 'num'");
        target.num = finder.castView(view, R.id.num, "field 'num'");
        view = finder.findRequiredView(source, R.id.album_name, "field 'albumName'");
        target.albumName = finder.castView(view, R.id.album_name, "field 'albumName'");
        view = finder.findRequiredView(source, R.id.gold, "field 'gold'");
        target.gold = finder.castView(view, R.id.gold, "field 'gold'");
        view = finder.findRequiredView(source, R.id.comment_num, "field 'commentNum'");
        target.commentNum = finder.castView(view, R.id.comment_num, "field 'commentNum'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.bar_bottom, "field 'barBottom'");
        target.barBottom = finder.castView(view, R.id.bar_bottom, "field 'barBottom'");
        view = finder.findRequiredView(source, R.id.myPager, "field 'myPager'");
        target.myPager = finder.castView(view, R.id.myPager, "field 'myPager'");
        // These four ids have no field. They are looked up only to attach the click listener, and
        // each forwards to the same onClick.
        view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.photo_sponsor, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.photo_comment, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        // Only the fields are nulled. The listeners set in bind stay on the views and keep their
        // reference to target.
        target.userIcon = null;
        target.userName = null;
        target.createAt = null;
        target.num = null;
        target.albumName = null;
        target.gold = null;
        target.commentNum = null;
        target.titleBar = null;
        target.container = null;
        target.barBottom = null;
        target.myPager = null;
    }
}
