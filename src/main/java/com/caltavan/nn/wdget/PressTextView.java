/*
 * A text view whose background is drawn at about half opacity while pressed and fully opaque when
 * released.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PressTextView extends AppCompatTextView {
    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only delegates to the parent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Called from setPressed on each change, it sets the background alpha to 127 or 0xFF. A view
     * without a background is left as it is.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        Drawable drawable = getBackground();
        if (drawable != null) {
            if (pressed) {
                if (drawable != null) drawable.setAlpha(127);
            } else {
                drawable.setAlpha(0xFF);
            }
        }
    }
}
