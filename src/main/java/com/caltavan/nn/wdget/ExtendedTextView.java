/*
 * A TextView that draws every compound drawable at one fixed size instead of its intrinsic size.
 * The width and height come from styleable attributes and default to the text size in pixels. Each
 * draw pass applies these bounds and sets the drawables again.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.caltavan.nn.R;

public class ExtendedTextView extends AppCompatTextView {

    /**
     * Target size in pixels for each compound drawable; with no attributes and a text size of
     * 42px, both are 42.
     */
    private int drawableWidth,drawableHeight;

    public ExtendedTextView(Context context) {
        this(context, null);
    }

    public ExtendedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtendedTextView);
        // Indices 0 and 1 are the first two ExtendedTextView attributes in styleable order, used
        // here as width and height.
        drawableWidth = typedArray.getDimensionPixelSize(0,(int) getTextSize());
        drawableHeight = typedArray.getDimensionPixelSize(1,(int) getTextSize());
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable[] compoundDrawables = getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
               drawable.setBounds(0,0,drawableWidth,drawableHeight);
            }
        }
        // setCompoundDrawables keeps each drawable's own bounds, unlike the intrinsic-bounds
        // variant, so the sizes set just above take effect; the array holds left, top, right and
        // bottom in that order.
        setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);
    }
}
