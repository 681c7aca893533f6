/*
 * A text view that paints its own rounded-rectangle shape under the text, filled with a background
 * colour or outlined with a stroke. One Paint holds the shape style: initPaint picks stroke mode
 * when the stroke width is non-zero and fill mode otherwise, and the setters update that paint and
 * redraw. Pressing dims both text and shape.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.caltavan.nn.R;

public class RoundRectangleTextView extends AppCompatTextView {

    private Paint paint;

    private RectF backgroundRect;
    private float radius;
    private float strokeWidth;
    private int bgColor;
    private int strokeColor;

    private final static int paintFlags = Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG;

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public RoundRectangleTextView(Context context) {
        this(context, null);
    }

    public RoundRectangleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectangleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRectangleTextView);

        bgColor = a.getColor(1, Color.TRANSPARENT);
        // Styleable index 0 is the corner radius (default 12 pixels), 1 the fill colour, 2 the
        // stroke width and 3 the stroke colour; both colours default to transparent, which is 0.
        radius = a.getDimensionPixelOffset(0, 12);
        strokeWidth = a.getDimensionPixelOffset(2, 0);
        strokeColor = a.getColor(3, Color.TRANSPARENT);

        a.recycle();
        initPaint();
    }

    public void initPaint(){
        if (paint == null) {
            paint = new Paint(paintFlags);
        }

        paint.setAntiAlias(true);

        if (strokeWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // The colour is stored even in fill mode, so a later non-zero stroke width picks it up
        // through initPaint.
        if(strokeWidth <= 0f){
            return;
        }
        paint.setColor(strokeColor);
        invalidate();
    }

    public void setStroke_width(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // initPaint chooses stroke or fill again, so setting the width back to 0 switches the
        // shape to the fill colour.
        initPaint();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // Mirror of setStrokeColor: the paint shows the fill colour only while there is no stroke.
        if(strokeWidth > 0f){
            return;
        }
        paint.setColor(bgColor);
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed) {
            // 127 of 255 is about half opacity, applied to both the text paint and the shape
            // paint.
            getPaint().setAlpha(127);
            paint.setAlpha(127);
        } else {
            getPaint().setAlpha(255);
            paint.setAlpha(255);
        }
        invalidate();
    }

    public boolean hasColor(){
        // Both colours default to 0, so false means there is nothing to draw behind the text.
        return bgColor != 0 || strokeColor != 0;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(hasColor()){
            // Drops any background drawable so only the drawn shape shows behind the text, which
            // super.onDraw then paints on top.
            setBackgroundResource(0);
            getBackgroundRectF();
            canvas.drawRoundRect(backgroundRect, radius, radius, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Insets by the stroke width on each side: a 100×40 view with a stroke of 2 gives the rect (2,
     * 2, 98, 38). The RectF is kept and reset so onDraw does not allocate each frame.
     */
    private void getBackgroundRectF() {
        if (backgroundRect == null)
            backgroundRect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        else
            backgroundRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
    }
}
