/*
 * Copies four views from an inflated layout into the fields of a DTInterestPostFragment and later
 * clears them. bind looks up each id as a required view, so a layout lacking any of them fails
 * with the quoted field name in the message, then casts the view to the field's declared type.
 * unbind sets the same four fields back to null so the fragment keeps no references to a destroyed
 * view.
 */
package com.caltavan.nn.ui.dt;

import android.view.View;

import butterknife.ButterKnife;

import com.caltavan.nn.R;

public class DTInterestPostFragment$$ViewBinder<T extends DTInterestPostFragment> implements ButterKnife.ViewBinder<T> {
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
