/*
 * Draws a centred row of circle dots for a pager, with the selected index in one colour and the
 * rest in another. Callers set the dot count and the selected index, and each setter calls
 * invalidate so onDraw repaints. Sizes come from dipToPx on the view's context.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自定义ViewPager底部指示器控制器
 */

public class MPagerIndicatorView extends View {
    private int selectedColor = 0xFF4ED5CF;
    private int unselectedColor = 0x80DCDCDC;

    /**
     * These initializers run after the super constructor has set the context, so dipToPx can reach
     * the display metrics.
     */
    private int circleSize = dipToPx(8.0F);
    private int circleCount = 0;
    private int selectedIndex = 0;

    private int circleSpacing = dipToPx(4.0F);


    public MPagerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres the row: with width 1080, circleSize 16, spacing 8 and 3 dots, start = 540 -
        // 24*3/2 = 504, giving centres at 512, 536 and 560.
        int startPoint = getMeasuredWidth() / 2 - (circleSize + circleSpacing) * circleCount / 2; //获取起始位置
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true); //设置抗锯齿
        for (int i = 0; i < circleCount; i++) {
            if (selectedIndex == i) {
                circlePaint.setColor(selectedColor);
            } else {
                circlePaint.setColor(unselectedColor);
            }

            canvas.drawCircle(startPoint + circleSize / 2 + (circleSize + circleSpacing) * i, getHeight() / 2, circleSize / 2, circlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is always the screen width, whatever the measure specs say, and the height is
        // one circle diameter.
        int width = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(width, circleSize);
    }

    public int dipToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }

    public void setCircle_size(int circle_size) {
        // Despite its name, this sets how many dots are drawn, not their size.
        this.circleCount = circle_size;
        invalidate();
    }

    public void setSelected_index(int selected_index) {
        this.selectedIndex = selected_index;
        invalidate();
    }
}
