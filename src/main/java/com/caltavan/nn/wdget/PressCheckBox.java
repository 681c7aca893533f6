/*
 * A check box whose background is drawn at about half opacity while pressed and fully opaque
 * otherwise.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class PressCheckBox extends CheckBox {
    public PressCheckBox(Context context) {
        super(context);
    }

    public PressCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * View.setPressed calls this on each press change: alpha is 127 while pressed and 0xFF on
     * release. Without a background nothing changes.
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
