/*
 * Binds the friend gold list's title view from the given source and nulls it on unbind; the lookup
 * fails if the layout lacks that id.
 */
package com.caltavan.nn.ui.cashier;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;

public class UIFriendGoldListFragment$$ViewBinder<T extends UIFriendGoldListFragment> implements ButterKnife.ViewBinder<T> {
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
