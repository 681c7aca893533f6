/*
 * Makes the image view square after normal measurement, using the smaller of its width and height
 * as the side.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // A measured width of zero falls back to the screen width in pixels before the comparison.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }

        int height = getMeasuredHeight();
        // Example: a measurement of 1080 by 600 gives 600 by 600, and a measured height of 0 makes
        // the view 0 by 0.
        if (width > height) {
            width = height;
        }

        setMeasuredDimension(width, width);
    }
}
