/*
 * Binds the select-album screen's cancel, title, commit and tab bar views by resource id into the
 * fragment's fields. Taps on cancel and commit go to the fragment's single onClick, and unbind
 * clears the same four fields.
 */
package com.caltavan.nn.ui.interest.album;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISelectAlbumFragment$$ViewBinder<T extends UISelectAlbumFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is missing from source, so all four views must exist in
     * the layout. The description strings are used only in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
        // DebouncingOnClickListener drops a click that comes too soon after an accepted one, so a
        // rapid double tap on cancel or commit reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
        target.tabBar = finder.castView(view, R.id.tab_bar, "field 'tabBar'");
    }

    /**
     * Setting the fields to null lets the destroyed view hierarchy be collected while the fragment
     * object lives on.
     */
    @Override public void unbind(T target) {
        target.cancel = null;
        target.title = null;
        target.commit = null;
        target.tabBar = null;
    }
}
