/*
 * Wires the comment fragment's views. It looks up seePost and container and stores them in the
 * target's fields. Clicks on seePost, close and comment all go to the single onViewClicked
 * handler. The click listeners are DebouncingOnClickListener instances, so a rapid repeat tap is
 * dropped. unbind clears only the two fields and leaves the listeners on the views.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIStakeCommentFragment$$ViewBinder<T extends UIStakeCommentFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the description string
        // names the binding that failed.
        view = finder.findRequiredView(source, R.id.seePost, "field 'seePost' and method 'onViewClicked'");
        target.seePost = finder.castView(view, R.id.seePost, "field 'seePost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // container is only stored, and it gets no click listener.
        target.container = finder.castView(finder.findRequiredView(source, R.id.container,
                "field 'container'"), R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.comment, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.seePost = null;
        target.container = null;
    }
}
