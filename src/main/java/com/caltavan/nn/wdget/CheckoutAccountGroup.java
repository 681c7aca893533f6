/*
 * Arranges at most four children in a two-by-two grid, filling the top row left to right and then
 * the bottom row. The measured size is the sum of the first row's widths by the sum of the
 * even-index children's heights. Each child is placed using only its own measured size, so the
 * cells line up when all children measure the same.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CheckoutAccountGroup extends ViewGroup {

    public CheckoutAccountGroup(Context context) {
        this(context, null);
    }

    public CheckoutAccountGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutAccountGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children have to be measured before their sizes are summed below; the size
        // super.onMeasure sets is replaced at the end.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int width = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Even-index children add to the height and first-row ones to the width: four 100 × 50
            // children measure 200 × 100. With a single child the width falls back to that child's
            // width.
            if (i % 2 == 0) {
                height += child.getMeasuredHeight();
            }
            if (i < 2) {
                width += child.getMeasuredWidth();
            }
        }
        if (count > 0 && width == 0) {
            width = getChildAt(0).getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // A fifth child would have no grid cell, so layout throws instead.
        if (count > 4) { //最大4个view
            throw new IllegalArgumentException("child count must be less than <4");
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            switch (i) {
                case 0:
                    // The incoming bounds are overwritten for each child, because child
                    // coordinates are relative to this group, not to its parent.
                    l = 0;
                    t = 0;
                    r = child.getMeasuredWidth();
                    b = child.getMeasuredHeight();
                    break;
                case 1:
                    // The right column starts one child width in: a child 100 px wide spans 100 to
                    // 200.
                    l = child.getMeasuredWidth();
                    t = 0;
                    r = child.getMeasuredWidth() * 2;
                    b = child.getMeasuredHeight();
                    break;
                case 2:
                    l = 0;
                    t = child.getMeasuredHeight();
                    r = child.getMeasuredWidth();
                    b = child.getMeasuredHeight() * 2;
                    break;
                case 3:
                    l = child.getMeasuredWidth();
                    t = child.getMeasuredHeight();
                    r = child.getMeasuredWidth() * 2;
                    b = child.getMeasuredHeight() * 2;
                    break;
            }
            layoutChild(child, l, t, r, b);
        }


    }

    private void layoutChild(View child, int l, int t, int r, int b) {
        child.layout(l, t, r, b);
    }
}
