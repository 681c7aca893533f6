/*
 * Connects the popup layout to CommidityInvitaionWindow. bind looks each id up in source and
 * stores the view in the matching target field, cast to LinearLayout or RelativeLayout where the
 * field needs it. For seven of the eight views it also adds a click listener that forwards to
 * target.onClick, which tells the views apart by id; icon_line is only stored. ButterKnife.bind in
 * the window's constructors reaches bind, and the window's dismiss reaches unbind, which clears
 * the same eight fields.
 */
package com.caltavan.nn.ui.window;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class CommidityInvitaionWindow$$ViewBinder<T extends CommidityInvitaionWindow> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id fails here with an exception whose message includes this description.
        // background stays a plain View, so no cast step is needed for it.
        view = (View) finder.findRequiredView(source, R.id.background, "field 'background' and method 'onClick'");
        target.background = (View) view;
        // The debouncing listener ignores a further click that arrives before the next main-thread
        // frame, across all debounced views, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.menu_weibo, "field 'menuWeibo' and method 'onClick'");
        target.menuWeibo = (LinearLayout) finder.castView(view, R.id.menu_weibo, "field 'menuWeibo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.menu_qzone, "field 'menuQzone' and method 'onClick'");
        target.menuQzone = (LinearLayout) finder.castView(view, R.id.menu_qzone, "field 'menuQzone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.menu_weixin, "field 'menuWeixin' and method 'onClick'");
        target.menuWeixin = (LinearLayout) finder.castView(view, R.id.menu_weixin, "field 'menuWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.menu_weixin_pyq, "field 'menuWeixinPyq' and method 'onClick'");
        target.menuWeixinPyq = (LinearLayout) finder.castView(view, R.id.menu_weixin_pyq, "field 'menuWeixinPyq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.menu_qq, "field 'menuQq' and method 'onClick'");
        target.menuQq = (LinearLayout) finder.castView(view, R.id.menu_qq, "field 'menuQq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = (RelativeLayout) finder.castView(view, R.id.cancel, "field 'cancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound for animateIcons, which walks its children; no click listener is attached.
        target.iconLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.icon_line, "field 'iconLine'"), R.id.icon_line, "field 'iconLine'");
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views and still reference the
     * target.
     */
    @Override public void unbind(T target) {
        target.background = null;
        target.menuWeibo = null;
        target.menuQzone = null;
        target.menuWeixin = null;
        target.menuWeixinPyq = null;
        target.menuQq = null;
        target.cancel = null;
        target.iconLine = null;
    }
}
