/*
 * Wires the fragment's views for ButterKnife. bind looks up each required view by id and casts it
 * into the matching public field of the target. It gives three views debounced click listeners
 * that all forward to the target's onClick. unbind clears the three view fields again.
 */
package com.caltavan.nn.ui.dt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.DtTitleBarLayout;

public class UIDynamicFragment$$ViewBinder<T extends UIDynamicFragment>
        implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // so all five ids must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.dt_interest_my, "field 'btnFloatInterest' and method 'onClick'");
        target.btnFloatInterest = finder.castView(view, R.id.dt_interest_my, "field 'btnFloatInterest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.title_bar_layout = finder.castView((View) finder.findRequiredView(source, R.id.title_bar_layout, "field 'title_bar_layout'")
                , R.id.title_bar_layout, "field 'title_bar_layout'");
        target.root = finder.castView((View) finder.findRequiredView(source, R.id.root, "field 'root'")
                , R.id.root, "field 'root'");
        view = finder.findRequiredView(source, R.id.title_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.nav_title_gold_apply, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.btnFloatInterest = null;
        target.title_bar_layout = null;
        target.root = null;
    }
}
