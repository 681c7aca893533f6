/*
 * Fills the four view fields of a DTUserPostFragment from its inflated layout and empties them
 * again. Each id is fetched as a required view, which fails with the quoted field name when
 * absent, and is then cast to the field's type. unbind nulls the same four fields so no widget of
 * a destroyed view stays referenced.
 */
package com.caltavan.nn.ui.dt;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class DTUserPostFragment$$ViewBinder<T extends DTUserPostFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpage, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpage, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tab_names, "field 'tab_names'");
        target.tab_names = finder.castView(view, R.id.tab_names, "field 'tab_names'");
        view = finder.findRequiredView(source, R.id.tab_indicator, "field 'tab_indicator'");
        target.tab_indicator = finder.castView(view, R.id.tab_indicator, "field 'tab_indicator'");
        view = finder.findRequiredView(source, R.id.appbar_layout, "field 'appbarLayout'");
        target.appbarLayout = finder.castView(view, R.id.appbar_layout, "field 'appbarLayout'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.tab_names = null;
        target.tab_indicator = null;
        target.appbarLayout = null;
    }
}
