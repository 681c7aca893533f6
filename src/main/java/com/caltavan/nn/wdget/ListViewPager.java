/*
 * Sizes a ViewPager to the measured height of its first child, so it can sit inside a scrolling
 * list. The pager is measured as usual, and then its height is replaced by that child's height.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表模式下viewpager,用于计算其中高度
 */

public class ListViewPager extends ViewPager {
    public ListViewPager(Context context) {
        super(context);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children must be measured before their heights are read; without this call
        // getMeasuredHeight could return 0 or an old value.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //获取子view
        View v = getChildAt(0);
        // With no children the height stays 0, so the pager collapses.
        int h = 0;
        if (v != null) {
            h = v.getMeasuredHeight();
        }
        setMeasuredDimension(widthMeasureSpec, h);

    }
}
