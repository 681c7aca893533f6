/*
 * A round colour swatch that is picked with a tap. onDraw fills a circle in the colour and adds a
 * ring that is white when selected and the same colour otherwise, so the ring only stands out when
 * selected. Touches go through onTouch to a gesture detector; a single tap selects the swatch and
 * reports its view id to the listener, while deselecting happens only through setSelect.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltavan.nn.R;

/**
 * 颜色选择VIEW
 */

public class SelectColorView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public interface OnColorClickListener {
        void onClick(int vid);
    }

    private GestureDetectorCompat gestureDetector;

    private int color;
    private boolean selected = false;
    private OnColorClickListener l;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public SelectColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelectColorView);

        // Styleable index 0 is the colour, default opaque white.
        color = typedArray.getColor(0, 0xffffffff);

        setOnTouchListener(this);

        // Being long-clickable makes the view's own touch handling consume ACTION_DOWN even though
        // onDown returns false, so the rest of the gesture keeps reaching the detector.
        setLongClickable(true);

        gestureDetector = new GestureDetectorCompat(getContext(), this);
        gestureDetector.setIsLongpressEnabled(true);
    }

    public void setSelect(boolean select) {
        this.selected = select;
        invalidate();
    }

    public SelectColorView(Context context) {
        this(context, null);
    }

    public SelectColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both radii scale with the width; the height only sets the vertical centre.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // With width 60 the fill has radius 30, and the ring below is drawn at radius 20 with
        // stroke 12, covering radii 14 to 26.
        canvas.drawCircle(width / 2, height / 2, width / 2, mPaint);

        if (selected) {
            mPaint.setColor(0xffffffff);
        } else {
            mPaint.setColor(color);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(width / 5);

        canvas.drawCircle(width / 2, height / 2, width / 3, mPaint);
    }

    public void setOnSelectListener(OnColorClickListener listener) {
        this.l = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Tapping an already selected swatch changes nothing; the listener fires only on the
        // change to selected.
        if (!selected) {
            selected = true;
            invalidate();
            if (l != null) {
                l.onClick(getId());
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event is fed to the detector, which calls back onSingleTapUp and the other
        // handlers here.
        return gestureDetector.onTouchEvent(event);
    }
}
