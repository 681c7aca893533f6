/*
 * Binds the views of UIInterestCreateLableFragment for ButterKnife. bind looks up nine views by id
 * in the given source, casts each to its field type and stores it on the target. It also attaches
 * a debouncing click listener to close, commit, bottom_cancle and bottom_delete, and each listener
 * forwards to the target's single onClick. unbind clears the same nine fields, so the fragment
 * keeps no views once its view is destroyed.
 */
package com.caltavan.nn.ui.interest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIInterestCreateLableFragment$$ViewBinder<T extends UIInterestCreateLableFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the inflated layout, and the
        // description string names the field and method in that error message.
        view = (View)finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = (RelativeLayout)finder.castView(view, R.id.close, "field 'close'");
        // The debouncing listener ignores a repeat click that arrives before the first one has
        // been handled. It passes the tapped view on, so onClick can tell the four buttons apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Fields with no click method are only looked up and cast; castView throws if the view is
        // not of the field's type.
        view = (View)finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView)finder.castView(view, R.id.title, "field 'title'");
        view = (View)finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
        target.commit = (TextView)finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'");
        target.tabBar = (RelativeLayout)finder.castView(view, R.id.tab_bar, "field 'tabBar'");
        view = (View)finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView)finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = (View)finder.findRequiredView(source, R.id.bottom_cancle, "field 'bottomCancle' and method 'onClick'");
        target.bottomCancle = (TextView)finder.castView(view, R.id.bottom_cancle, "field 'bottomCancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.bottom_delete, "field 'bottomDelete' and method 'onClick'");
        target.bottomDelete = (TextView)finder.castView(view, R.id.bottom_delete, "field 'bottomDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = (RelativeLayout)finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
        view = (View)finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'");
        target.iconClose = (ImageView)finder.castView(view, R.id.icon_close, "field 'iconClose'");
    }

    @Override
    public void unbind(T target) {
        target.close = null;
        target.title = null;
        target.commit = null;
        target.tabBar = null;
        target.recyclerView = null;
        target.bottomCancle = null;
        target.bottomDelete = null;
        target.bottomBar = null;
        target.iconClose = null;
    }
}
