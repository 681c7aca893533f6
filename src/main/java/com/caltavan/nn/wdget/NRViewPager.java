/*
 * Gates both touch entry points on one flag. When the flag is false they return false before
 * ViewPager sees the event, so no drag starts and the pages stay put.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class NRViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public NRViewPager(Context context) {
        super(context);
    }

    public NRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag false, the short-circuit skips super entirely, so the pager keeps no drag
        // state from these events.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
