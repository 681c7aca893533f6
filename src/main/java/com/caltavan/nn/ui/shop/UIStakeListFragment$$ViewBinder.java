/*
 * Looks up the required title view and stores it in the target's title field. unbind sets that
 * field back to null.
 */
package com.caltavan.nn.ui.shop;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class UIStakeListFragment$$ViewBinder<T extends UIStakeListFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
    }
}
