/*
 * Lays out the home page's scrolling content against any AppBarLayout in the CoordinatorLayout.
 * Layout, dependency updates, touch handling and the end of nested scrolls all go to
 * AppBarLayout.ScrollingViewBehavior unchanged.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class HomePageScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    private int scrollOffset;

    private TextView titleView;
    private Toolbar toolbar;
    AppBarLayout headerLayout;



    public HomePageScrollingViewBehavior() {
        super();

    }

    public HomePageScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Every AppBarLayout sibling counts as a dependency, so the superclass repositions this
        // view whenever such a header moves or resizes.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent,child,ev);
    }



    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // Returning the superclass result keeps the content placed relative to the header's
        // current offset.
        return super.onDependentViewChanged(parent,child,dependency);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return super.onTouchEvent(parent, child, ev);
    }


}
