/*
 * Attaches the fragment's eight view fields to views in its inflated layout and sends clicks on
 * close and the two tab labels to the fragment's onClick. bind finds each view by id in source,
 * casts it to the field's type and stores it on target. unbind clears the same eight fields. The
 * fragment calls bind once its layout is inflated and unbind from onDestroyView, so the fields
 * hold views only between those two calls.
 */
package com.caltavan.nn.ui.club;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.SlideIndicator;

public class UIInterestMemberEliminateFragment$$ViewBinder<T extends UIInterestMemberEliminateFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error quoting the given description if source has no view
        // with this id, so a layout missing any of these ids fails at bind time rather than
        // leaving a null field.
        target.iconClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_close, "field 'iconClose'"), R.id.icon_close, "field 'iconClose'");
        // close is both a field and a click target, so the found view is kept in a local variable;
        // the same instance is cast and given the listener.
        View view1 = (View) finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = (RelativeLayout) finder.castView(view1, R.id.close, "field 'close'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap reaches
        // onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.tabBar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_bar, "field 'tabBar'"), R.id.tab_bar, "field 'tabBar'");
        // Both tab labels route to the same onClick as close, which tells them apart by view id.
        View view3 = (View) finder.findRequiredView(source, R.id.member_esc_tv, "field 'memberEscTv' and method 'onClick'");
        target.memberEscTv = (TextView) finder.castView(view3, R.id.member_esc_tv, "field 'memberEscTv'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view4 = (View) finder.findRequiredView(source, R.id.relieve_sentence_tv, "field 'relieveSentenceTv' and method 'onClick'");
        target.relieveSentenceTv = (TextView) finder.castView(view4, R.id.relieve_sentence_tv, "field 'relieveSentenceTv'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.indicator = (SlideIndicator) finder.castView((View) finder.findRequiredView(source, R.id.event_tab_indicator, "field 'indicator'"), R.id.event_tab_indicator, "field 'indicator'");
        target.myPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.myPager, "field 'myPager'"), R.id.myPager, "field 'myPager'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay set on the views themselves.
        target.iconClose = null;
        target.close = null;
        target.title = null;
        target.tabBar = null;
        target.memberEscTv = null;
        target.relieveSentenceTv = null;
        target.indicator = null;
        target.myPager = null;
    }
}
