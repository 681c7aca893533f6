/*
 * Wires the annotated view fields and click handling of UIClubPhotoHome to an inflated layout.
 * bind looks up each required view by id in the source, casts it into the matching field on the
 * target, and attaches a debouncing click listener to the six ids that route to target.onClick.
 * unbind undoes only the field assignments, nulling each view reference after the view is torn
 * down. bind must run after the layout is inflated.
 */
package com.caltavan.nn.ui.club.album;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIClubPhotoHome$$ViewBinder<T extends UIClubPhotoHome> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here rather
     * than leaving a null field. The quoted description only names the field or method in that
     * failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // user_icon both fills a field and takes clicks, so the same view reference gets the
        // listener before the variable is reassigned to the next lookup.
        view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
        target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
        // Each listener forwards to the single onClick on the fragment, which tells the sources
        // apart by view id. DebouncingOnClickListener suppresses rapid repeat clicks, so a double
        // tap does not run an action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onClick'");
        target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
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
        view = finder.findRequiredView(source, R.id.photo_des, "field 'photoDes'");
        target.photoDes = finder.castView(view, R.id.photo_des, "field 'photoDes'");
        view = finder.findRequiredView(source, R.id.user_auth_icon, "field 'user_auth_icon'");
        target.user_auth_icon = finder.castView(view, R.id.user_auth_icon, "field 'user_auth_icon'");
        // These last four ids bind no field and exist here only to route taps into onClick.
        view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.photo_sponsor, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.photo_comment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only field references are cleared. Listeners set in bind stay attached to their views.
     */
    @Override public void unbind(T target) {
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
        target.photoDes = null;
        target.user_auth_icon = null;
    }
}
