/*
 * Looks up the views of the invitation popup layout by ID inside the given source and stores them
 * in the matching fields of an InvitaionWindow; unbind clears those fields again. The five share
 * items send clicks to onClickShare, and the save and next items send them to onClick, each
 * through a debouncing listener. The target's handler tells the items apart by view ID. bind must
 * run before any of these fields is read, and the window's constructor does this through
 * ButterKnife.bind right after it inflates the layout.
 */
package com.caltavan.nn.ui.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class InvitaionWindow$$ViewBinder<T extends InvitaionWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Only stored here, with no listener. The window's constructor finds the same view again
        // and attaches its own tap handler that closes the popup.
        target.background = finder.findRequiredView(source, R.id.background, "field 'background'");
        View view;
        // findRequiredView fails, with the quoted description in its message, when the ID is
        // absent from the layout. Renaming an ID in the XML without updating it here therefore
        // breaks the window as soon as it opens. The uncast view stays in view so the listener
        // goes on the same object that castView stores.
        view = finder.findRequiredView(source, R.id.menu_weibo, "field 'menuWeibo' and method 'onClickShare'");
        target.menuWeibo = finder.castView(view, R.id.menu_weibo, "field 'menuWeibo'");
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a quick double tap starts one share, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qzone, "field 'menuQzone' and method 'onClickShare'");
        target.menuQzone = finder.castView(view, R.id.menu_qzone, "field 'menuQzone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin, "field 'menuWeixin' and method 'onClickShare'");
        target.menuWeixin = finder.castView(view, R.id.menu_weixin, "field 'menuWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_weixin_pyq, "field 'menuWeixinPyq' and method 'onClickShare'");
        target.menuWeixinPyq = finder.castView(view, R.id.menu_weixin_pyq, "field 'menuWeixinPyq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_qq, "field 'menuQq' and method 'onClickShare'");
        target.menuQq = finder.castView(view, R.id.menu_qq, "field 'menuQq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare(v);
            }
        });
        // Container of the share items, stored without a listener.
        target.shareLinearLayout = finder.castView(finder.findRequiredView(source, R.id.share_linear_layout, "field 'shareLinearLayout'"), R.id.share_linear_layout, "field 'shareLinearLayout'");
        view = finder.findRequiredView(source, R.id.menu_Save, "field 'menuSave' and method 'onClick'");
        target.menuSave = finder.castView(view, R.id.menu_Save, "field 'menuSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_next, "field 'menuNext' and method 'onClick'");
        target.menuNext = finder.castView(view, R.id.menu_next, "field 'menuNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.supporGoldOverTis = finder.castView(finder.findRequiredView(source, R.id.suppor_gold_over_tis, "field 'supporGoldOverTis'"), R.id.suppor_gold_over_tis, "field 'supporGoldOverTis'");
        // cancel is stored without any click handler from this binder.
        target.cancel = finder.castView(finder.findRequiredView(source, R.id.cancel, "field 'cancel'"), R.id.cancel, "field 'cancel'");
        // contentLayout is the panel that slides in and out, and the two icon rows below supply
        // the children that scheduleIconAnimations staggers.
        target.contentLayout = finder.castView(finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'"), R.id.content_layout, "field 'contentLayout'");
        target.iconLine1 = finder.castView(finder.findRequiredView(source, R.id.icon_line1, "field 'iconLine1'"), R.id.icon_line1, "field 'iconLine1'");
        target.iconLine2 = finder.castView(finder.findRequiredView(source, R.id.icon_line2, "field 'iconLine2'"), R.id.icon_line2, "field 'iconLine2'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field releases the views. The window calls this from dismiss, so
        // these fields read null from then on.
        target.background = null;
        target.menuWeibo = null;
        target.menuQzone = null;
        target.menuWeixin = null;
        target.menuWeixinPyq = null;
        target.menuQq = null;
        target.shareLinearLayout = null;
        target.menuSave = null;
        target.menuNext = null;
        target.supporGoldOverTis = null;
        target.cancel = null;
        target.contentLayout = null;
        target.iconLine1 = null;
        target.iconLine2 = null;
    }
}
