/*
 * Binds interestHome, sendPost and spaceView for ClubLabelPostFragment and sends clicks on the two
 * image views to its onViewClicked. Both listeners are ButterKnife DebouncingOnClickListeners,
 * which ignore further clicks until the current one has been handled. onViewClicked tells the two
 * buttons apart by the clicked view's id.
 */
package com.caltavan.nn.ui.club;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ClubLabelPostFragment$$ViewBinder<T extends ClubLabelPostFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.interest_home, "field 'interestHome' and method 'onViewClicked'");
        target.interestHome = finder.castView(view, R.id.interest_home, "field 'interestHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.send_post, "field 'sendPost' and method 'onViewClicked'");
        target.sendPost = finder.castView(view, R.id.send_post, "field 'sendPost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.space_view, "field 'spaceView'");
        // spaceView is declared as a plain View, so it is assigned without castView.
        target.spaceView = view;
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.interestHome = null;
        target.sendPost = null;
        target.spaceView = null;
    }
}
