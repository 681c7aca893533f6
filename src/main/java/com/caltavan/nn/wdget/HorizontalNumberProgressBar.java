/*
 * A ProgressBar subclass that reads its reached and unreached bar colours and heights, plus its
 * text colour and text size, from styled XML attributes into protected fields. Any attribute left
 * unset falls back to the DEFAULT_ constants, with dp values turned into pixels by dipToPx. The
 * measure, layout, size, draw and setProgress overrides all pass straight to ProgressBar.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.caltavan.nn.R;

/**
 * 水平进度条控制类
 */
public class HorizontalNumberProgressBar extends ProgressBar {
    public static final int DEFAULT_TEXT_COLOR = 0xFFfc00d1;
    public static final int DEFAULT_REACHED_COLOR = 0xFF4587FF;
    public static final int DEFAULT_UNREACHED_COLOR = 0xFF696969;
    /**
     * The height and size defaults are in dp, not pixels; the constructor converts them through
     * dipToPx before using them as fallbacks.
     */
    public static final int DEFAULT_REACHED_HEIGHT = 4;
    public static final int DEFAULT_UNREACHED_HEIGHT = 5;
    public static final int DEFAULT_TEXT_SIZE = 6;


    /**
     * These starting values match the defaults and are always overwritten in the constructor, so
     * they only hold before the attributes are read.
     */
    protected int reachedBarColor = 0xFF4587FF;
    protected int unreachedBarColor = 0xFF696969;
    protected int reachedBarHeight = 4;
    protected int unreachedBarHeight = 5;


    protected int textColor = 0xFFfc00d1;
    protected int textSize = 6;

    protected Paint paint = new Paint();


    public HorizontalNumberProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalNumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes below are read by index into the HorizontalNumberProgressBar styleable
        // array, so the indexes 0 to 5 must match the order in which that styleable declares its
        // attributes.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNumberProgressBar);

        // getDimension returns a float pixel value and the cast truncates it; with no attribute at
        // density 2.0, 4 dp becomes 8 px.
        reachedBarHeight = (int) attributes.getDimension(2, dipToPx(DEFAULT_REACHED_HEIGHT));
        reachedBarColor = attributes.getColor(0, DEFAULT_REACHED_COLOR);
        unreachedBarColor = attributes.getColor(1, DEFAULT_UNREACHED_COLOR);
        textColor = attributes.getColor(3, DEFAULT_TEXT_COLOR);
        textSize = (int) attributes.getDimension(4, dipToPx(DEFAULT_TEXT_SIZE));

        unreachedBarHeight = (int) attributes.getDimension(5, dipToPx(DEFAULT_UNREACHED_HEIGHT));

        // Once recycled, the TypedArray must not be read again, so every attribute has to be
        // fetched above this line.
        attributes.recycle();

        paint.setAntiAlias(true);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

    }


    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

    }

    /**
     * The result is truncated, not rounded: 5 dp at density 1.5 gives 7.5, which becomes 7 px.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

}
