/*
 * Connects UISendSignFragment's annotated fields to the views in its inflated layout and routes
 * taps on the close and send views to its onClick. bind looks up each required view by id, casts
 * it to the field's type and sets the field; unbind clears the same five fields.
 */
package com.caltavan.nn.ui.my.sign;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UISendSignFragment$$ViewBinder<T extends UISendSignFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent; the text names the field and method for
        // that error message.
        view = (View) finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = (RelativeLayout) finder.castView(view, R.id.close, "field 'close'");
        // ButterKnife's debouncing listener drops extra clicks until the main thread runs its
        // re-enable, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
        target.send = (TextView) finder.castView(view, R.id.send, "field 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    }

    /**
     * Clearing the fields stops the fragment from holding the view tree after onDestroyView, which
     * is where unbind is triggered.
     */
    @Override
    public void unbind(T target) {
        target.close = null;
        target.title = null;
        target.send = null;
        target.titleBar = null;
        target.recyclerView = null;
    }
}
