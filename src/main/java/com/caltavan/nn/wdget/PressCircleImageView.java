/*
 * A circular image view that dims to about half opacity while pressed by lowering the alpha of
 * both its drawable and the paint returned by getBitmapPaint.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class PressCircleImageView extends CircleImageView {
    public PressCircleImageView(Context context) {
        super(context);
    }

    public PressCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Runs on each press change and does nothing when there is no drawable. Changing a Paint's
     * alpha does not redraw by itself, so invalidate is called to show the new alpha.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (pressed) {
                drawable.setAlpha(127);
                getBitmapPaint().setAlpha(127);
            } else {
                drawable.setAlpha(0xFF);
                getBitmapPaint().setAlpha(0xFF);
            }
            invalidate();
        }
    }
}
