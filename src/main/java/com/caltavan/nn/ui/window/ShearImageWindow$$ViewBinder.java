/*
 * Wires the share popup's inflated views to a ShearImageWindow. bind looks up each required view
 * in the source and stores the background and icon row in the target's fields. It routes clicks on
 * the background, the five share items and cancel to the single target.onClick, which tells them
 * apart by view id. unbind clears the two stored fields again.
 */
package com.caltavan.nn.ui.window;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class ShearImageWindow$$ViewBinder<T extends ShearImageWindow> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given description if the id is missing, so the layout
        // must contain every id used here.
        view = finder.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
        target.background = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.icon_line, "field 'iconLine'");
        // castView casts to the field's type, so icon_line must be a LinearLayout in the layout.
        target.iconLine = finder.castView(view, R.id.icon_line, "field 'iconLine'");
        // The share items are bound only for clicks; no field keeps a reference to them.
        view = finder.findRequiredView(source, R.id.menu_weibo, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qzone, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qq, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the two stored fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.background = null;
        target.iconLine = null;
    }
}
