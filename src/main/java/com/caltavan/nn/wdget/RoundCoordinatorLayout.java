/*
 * Clips a CoordinatorLayout and everything it draws to a rounded rectangle of the set radius, and
 * lets an outside listener force interception of touch events. Both draw and dispatchDraw apply
 * the same clip, so the layout's own drawing and its children are cut at the corners. A radius of
 * 0 turns clipping off.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RoundCoordinatorLayout extends CoordinatorLayout {

    private OnInterceptTouchListener interceptListener;

    public interface OnInterceptTouchListener{
        boolean onIntercept(MotionEvent ev);
    }

    public RoundCoordinatorLayout(Context context) {
        super(context);
    }

    public RoundCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int radius = 0;

    /**
     * Invalidates only when the value actually changes; 0 disables clipping in both draw passes.
     */
    public void setRadi(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt every frame from the current size, and because super.draw paints
        // everything, the clip here also covers the layout's own background.
        if (radius != 0) {
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            RectF r = new RectF(0, 0, w, h);
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the listener returns true, the event is intercepted at once and CoordinatorLayout's
        // own interception is not consulted for it; otherwise the parent decides.
        if(interceptListener != null){
            return interceptListener.onIntercept(ev) || super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouchListener listener){
        this.interceptListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applies the same rounded clip to the pass that draws the children.
        if (radius != 0) {
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            RectF r = new RectF(0, 0, w, h);
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
