/*
 * ButterKnife binder for InterestLabelPostFragment. It looks up the home and send-post image views
 * in the inflated layout and stores them in the fragment's package-visible fields. Clicks on both
 * views go to the single onViewClicked(View) handler through debouncing listeners, and the handler
 * branches on the view id. unbind clears only the two fields; the listeners stay attached to the
 * views.
 */
package com.caltavan.nn.ui.interest;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InterestLabelPostFragment$$ViewBinder<T extends InterestLabelPostFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, so the layout
        // must contain both ids.
        View homeView = (View) finder.findRequiredView(source, R.id.interest_home, "field 'interestHome' and method 'onViewClicked'");
        target.interestHome = (ImageView) finder.castView(homeView, R.id.interest_home, "field 'interestHome'");
        homeView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view = (View) finder.findRequiredView(source, R.id.send_post, "field 'sendPost' and method 'onViewClicked'");
        target.sendPost = (ImageView) finder.castView(view, R.id.send_post, "field 'sendPost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Run from the fragment's onDestroyView so that no view references are kept once the view
        // is gone.
        target.interestHome = null;
        target.sendPost = null;
    }
}
