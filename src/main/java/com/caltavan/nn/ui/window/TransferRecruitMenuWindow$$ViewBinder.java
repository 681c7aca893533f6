/*
 * Routes taps on twelve views of the popup's inflated layout to the target's single onViewClicked
 * handler, which then switches on the tapped view's id. bind runs once per binding: for each id it
 * looks the view up through the finder against the given source and attaches a debouncing click
 * listener that forwards the tapped view to the target. All twelve views share one handler, so the
 * action is chosen only inside onViewClicked.
 */
package com.caltavan.nn.ui.window;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

/**
 * Binds a TransferRecruitMenuWindow or subclass; no fields of the target are assigned, only click
 * listeners.
 */
public class TransferRecruitMenuWindow$$ViewBinder<T extends TransferRecruitMenuWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local reused for every lookup; after each setOnClickListener the only lasting
        // reference is the one the view holds to its listener.
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the binding in that error, so the layout must contain every id listed here.
        view = finder.findRequiredView(source, R.id.menu_weibo, "method 'onViewClicked'");
        // The debouncing base class drops a click that arrives before the main thread re-enables
        // clicks, so a quick double tap does not start two actions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qzone, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qq, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_delete, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This view and menu_details_shelf are hidden by the window's constructor, and
        // onViewClicked has no branch for either id.
        view = finder.findRequiredView(source, R.id.menu_details_obtained, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_details_shelf, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_unfavorite, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_favorite, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_update, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // cancel goes to the same handler, where it only closes the window.
        view = finder.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nothing to release, since bind stored no references on the target; the view listeners stay
     * attached to the inflated views.
     */
    @Override
    public void unbind(T target) {
    }
}
