/*
 * A ViewPager whose height is capped at the window's visible display height minus an adjustable
 * offset. The offset comes from a layout attribute and can be changed at run time. Width measuring
 * is left to the parent's spec.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.caltavan.nn.R;

public class FullScreenViewPager extends ViewPager {


    /**
     * Pixels taken off the visible display height when measuring; read from styleable index 0 and
     * 0 when absent.
     */
    private int subtract = 0;

    public FullScreenViewPager(Context context) {
        this(context,null);
    }

    public FullScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FullScreenViewPager);
        this.subtract = typedArray.getDimensionPixelOffset(0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // For example, 1920 visible pixels minus a subtract of 168 caps the height at 1752; if
        // subtract is larger than the frame, max clamps the cap to 0 instead of going negative.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(frame.height()-subtract,0),MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSubtract(int subtract) {
        if (this.subtract != subtract) {
            this.subtract = subtract;
            // the measured height depends on subtract, so a new layout pass is needed
            requestLayout();
        }
    }

    public int getSubtract() {
        return subtract;
    }
}
