/*
 * Connects UITaskFragment.onClick to the luck_draw and luckDrawRecord views found by id. Each view
 * gets a ButterKnife DebouncingOnClickListener, which drops rapid repeat clicks and forwards the
 * clicked view to target.onClick; onClick tells the two apart by id. unbind is empty because
 * nothing is stored on the target.
 */
package com.caltavan.nn.ui.task;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UITaskFragment$$ViewBinder<T extends UITaskFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.luck_draw, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = (View) finder.findRequiredView(source, R.id.luckDrawRecord, "method 'onClick'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
    }

    @Override
    public void unbind(T target) {
    }
}
