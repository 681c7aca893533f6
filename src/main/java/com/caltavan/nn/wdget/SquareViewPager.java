/*
 * Pager whose height is measured under the width's spec, so with an exact width it comes out
 * square.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SquareViewPager extends ViewPager {
    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthMeasureSpec is passed for both dimensions, so the parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
