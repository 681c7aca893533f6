/*
 * Copies views out of a layout into the activity's fields and hooks up its two buttons. bind()
 * looks up each required view by id, casts it to the field's type and stores it on the target. The
 * close and event_more views each get a debouncing listener that forwards to target.onViewClicked,
 * which tells them apart by id. unbind() clears the five view fields again, so bind must run after
 * the content view is set.
 */
package com.caltavan.nn.ui.find.findmvp;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;

public class UIToDayThemeExpendActivity$$ViewBinder<T extends UIToDayThemeExpendActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing from the
        // source, and castView fails the same way when the view has another type.
        target.root = (com.caltavan.nn.wdget.RoundCoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
        target.tabBar = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
        target.background = (android.widget.FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.background, "field 'background'"), R.id.background, "field 'background'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.menuBar = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.menu_bar, "field 'menuBar'"), R.id.menu_bar, "field 'menuBar'");
        // 添加关闭按钮的点击事件
        ((View) finder.findRequiredView(source, R.id.close, "method 'onViewClicked'")).
                setOnClickListener(new 
                                DebouncingOnClickListener() {
                            @Override
                            public void doClick(View view) {
                                target.onViewClicked(view);
                            }
                        });
        ((View) finder.findRequiredView(source, R.id.event_more, "method 'onViewClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });

    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to their views.
        target.root = null;
        target.tabBar = null;
        target.background = null;
        target.recyclerView = null;
        target.menuBar = null;
    }
}
