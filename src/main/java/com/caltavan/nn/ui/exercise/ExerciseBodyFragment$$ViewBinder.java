/*
 * Binds the views of the exercise detail layout into the fields of an ExerciseBodyFragment and
 * routes clicks on six views to its onClick. bind looks up each id in the source view, casts the
 * view to the field's type and stores it. Five of the clickable views get both a field and a
 * listener, while event_interest_bar gets only a listener. unbind clears every field that bind set
 * but leaves the click listeners on the views.
 */
package com.caltavan.nn.ui.exercise;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.EventTextView;
import com.caltavan.nn.wdget.SlideIndicator;

public class ExerciseBodyFragment$$ViewBinder<T extends ExerciseBodyFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required. If an id is missing from the layout, findRequiredView fails
     * with the quoted description in its message. castView fails the same way when the view has a
     * different type. A layout change that drops or retypes any of these ids therefore breaks
     * binding at once instead of leaving a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.eventBody = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.event_body, "field 'eventBody'"), R.id.event_body, "field 'eventBody'");
        target.scrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
        target.eventName = (EventTextView) finder.castView((View) finder.findRequiredView(source, R.id.event_name, "field 'eventName'"), R.id.event_name, "field 'eventName'");
        target.eventBeginAt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_begin_at, "field 'eventBeginAt'"), R.id.event_begin_at, "field 'eventBeginAt'");
        target.eventEndAt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_end_at, "field 'eventEndAt'"), R.id.event_end_at, "field 'eventEndAt'");
        // One lookup serves both the field and the click listener, so the description names both
        // uses. A missing id then reports both the field and the handler.
        View view = (View) finder.findRequiredView(source, R.id.event_interest, "field 'eventInterest' and method 'onClick'");
        target.eventInterest = (TextView) finder.castView(view, R.id.event_interest, "field 'eventInterest'");
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // reaches onClick once. The fragment tells the clicked views apart by id inside onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        target.eventPrize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_prize, "field 'eventPrize'"), R.id.event_prize, "field 'eventPrize'");
        target.eventContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_content, "field 'eventContent'"), R.id.event_content, "field 'eventContent'");
        target.eventPrizeRule = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_prize_rule, "field 'eventPrizeRule'"), R.id.event_prize_rule, "field 'eventPrizeRule'");
        View view1 = (View) finder.findRequiredView(source, R.id.event_tab_comment, "field 'eventTabComment' and method 'onClick'");
        target.eventTabComment = (TextView) finder.castView(view1, R.id.event_tab_comment, "field 'eventTabComment'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.event_tab_support, "field 'eventTabSupport' and method 'onClick'");
        target.eventTabSupport = (TextView) finder.castView(view2, R.id.event_tab_support, "field 'eventTabSupport'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        // These two fields must be set before the fragment's onCreateView attaches its page-change
        // listener, because that listener writes to both. The fragment calls ButterKnife.bind
        // first to guarantee this.
        target.eventTabIndicator = (SlideIndicator) finder.castView((View) finder.findRequiredView(source, R.id.event_tab_indicator, "field 'eventTabIndicator'"), R.id.event_tab_indicator, "field 'eventTabIndicator'");
        target.viewpage = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpage, "field 'viewpage'"), R.id.viewpage, "field 'viewpage'");
        target.eventSupportNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_support_num, "field 'eventSupportNum'"), R.id.event_support_num, "field 'eventSupportNum'");
        target.contentView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.contentView, "field 'contentView'"), R.id.contentView, "field 'contentView'");
        target.tabView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabView, "field 'tabView'"), R.id.tabView, "field 'tabView'");
        // The prize layout's click starts the prize screen in the fragment's onClick, so
        // debouncing keeps a quick double tap from starting it twice.
        View view3 = (View) finder.findRequiredView(source, R.id.event_prize_layout, "field 'eventPrizeLayout' and method 'onClick'");
        target.eventPrizeLayout = (LinearLayout) finder.castView(view3, R.id.event_prize_layout, "field 'eventPrizeLayout'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        target.bottomBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'"), R.id.bottom_bar, "field 'bottomBar'");
        target.eventAddressTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.event_address, "field 'eventAddressTv'"), R.id.event_address, "field 'eventAddressTv'");
        View view4 = (View) finder.findRequiredView(source, R.id.event_address_bar, "field 'eventAddressBar' and method 'onClick'");
        target.eventAddressBar = (RelativeLayout) finder.castView(view4, R.id.event_address_bar, "field 'eventAddressBar'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);

            }
        });
        ((View) finder.findRequiredView(source, R.id.event_interest_bar, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // event_interest_bar has no field, so this listener is its only binding and unbind
                // has nothing to clear for it. The fragment's onClick handles it the same way as
                // event_interest.
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls the same fields bind filled, which covers every bound id except event_interest_bar.
     * The click listeners stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.eventBody = null;
        target.scrollView = null;
        target.eventName = null;
        target.eventBeginAt = null;
        target.eventEndAt = null;
        target.eventInterest = null;
        target.eventPrize = null;
        target.eventContent = null;
        target.eventPrizeRule = null;
        target.eventTabComment = null;
        target.eventTabSupport = null;
        target.eventTabIndicator = null;
        target.viewpage = null;
        target.eventSupportNum = null;
        target.contentView = null;
        target.tabView = null;
        target.eventPrizeLayout = null;
        target.bottomBar = null;
        target.eventAddressTv = null;
        target.eventAddressBar = null;
    }
}
