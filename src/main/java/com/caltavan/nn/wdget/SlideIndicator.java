/*
 * Draws one filled bar that slides across the view to follow a paging position. The width is split
 * into indicatorCount equal slots, and updateOffset turns a page index plus a fraction into a
 * pixel offset. onDraw then paints a bar one slot wide, less 2 px, starting at that offset. The
 * color and count come from XML attributes or from the setters.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caltavan.nn.R;

/**
 * 左右滑动指示器
 * <p/>
 * 在使用时，需要指定一下count的属性
 * <p/>
 */
public class SlideIndicator extends View {
    private Paint indicatorPaint;

    private RectF indicatorRect;

    private int indicatorColor = Color.parseColor("#ff4ed5c7");

    /**
     * Number of slots. It is an integer divisor in updateOffset and onDraw, so it must be
     * positive.
     */
    private int indicatorCount = 2;

    private float scrollOffset = 0f;

    public SlideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideIndicator);

        // Indices 0 and 1 are the first two attributes of the SlideIndicator styleable, read as a
        // color and an int.
        indicatorColor = ta.getColor(0, indicatorColor);
        indicatorCount = ta.getInt(1, indicatorCount);

        initPaint();
    }

    public SlideIndicator(Context context) {
        this(context, null);
    }

    private void initPaint() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setDither(true);
        indicatorPaint.setColor(indicatorColor);

        indicatorRect = new RectF();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;

        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
        }
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIndicatorCount(int indicatorCount) {
        // Only stores the count; this call does not ask for a redraw, so the new slot size appears
        // at the next draw.
        this.indicatorCount = indicatorCount;
    }

    /**
     * Example: a width of 300 with 3 slots gives singleWidth 100, and position 1 with offset 0.5
     * puts the bar's left edge at 150. Integer division drops any remainder of the width.
     */
    public void updateOffset(int position,float offset) {
        int width = getMeasuredWidth();
        int singleWidth = width / indicatorCount;
        scrollOffset = singleWidth * position + offset * singleWidth;

        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Leaves a 2 px gap on the right of each slot: with a width of 300 and 3 slots, the bar
        // spans 98 px from scrollOffset.
        int w = getMeasuredWidth() / indicatorCount - 2;
        indicatorRect.set(scrollOffset, 0, w + scrollOffset, getMeasuredHeight());
        canvas.drawRect(indicatorRect, indicatorPaint);
    }
}
