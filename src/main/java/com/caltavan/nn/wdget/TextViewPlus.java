/*
 * Lets layout XML fix the pixel width and height of each compound drawable of a text view. The
 * styled attributes are read into eight fields that default to -1. The drawables already set by
 * the superclass constructor then get bounds from those fields and are set again, because
 * setCompoundDrawables draws each drawable with its current bounds.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caltavan.nn.R;

public class TextViewPlus extends TextView {
    /**
     * -1 means not set. A side's bounds change only when both its width and its height differ from
     * -1.
     */
    private int drawableLeftHeight = -1;
    private int drawableLeftWidth= -1;

    private int drawableRightHeight= -1;
    private int drawableRightWidth= -1;

    private int drawableTopHeight= -1;
    private int drawableTopWidth= -1;

    private int drawableBottomHeight= -1;
    private int drawableBottomWidth= -1;

    /**
     * Reads no attributes, so every size stays -1 and the drawables keep their bounds.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context,attrs,0);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context,attrs,defStyleAttr);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewPlus,
                defStyleAttr, 0);

        if (typedArray == null) return;

        final int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);

            // The case labels are positions in the R.styleable.TextViewPlus array, so they must
            // follow that array's attribute order. An index with no matching case is ignored.
            switch (attr) {
                case 0:
                    drawableLeftHeight = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 1:
                    drawableLeftWidth = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 2:
                    drawableRightHeight = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 3:
                    drawableRightWidth = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 4:
                    drawableTopHeight = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 5:
                    drawableTopWidth = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 6:
                    drawableBottomHeight = typedArray.getDimensionPixelSize(attr, -1);
                    break;
                case 7:
                    drawableBottomWidth = typedArray.getDimensionPixelSize(attr, -1);
                    break;
            }
        }


        // getCompoundDrawables returns left, top, right and bottom in that order. The running
        // index i therefore gives 0 for left, 1 for top, 2 for right and 3 for bottom in
        // setDrawableBounds.
        Drawable[] drawables = getCompoundDrawables();
        int i=0;
        for (Drawable drawable : drawables) {
            setDrawableBounds(drawable,i++);
        }
        setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
    }

    private void setDrawableBounds(Drawable drawable,int index) {
        if (drawable == null) return;

        int width = -1;
        int height = -1;
        switch (index){
            case 0:
                width = drawableLeftWidth;
                height = drawableLeftHeight;
                break;
            case 1:
                width = drawableTopWidth;
                height = drawableTopHeight;
                break;
            case 2:
                width = drawableRightWidth;
                height = drawableRightHeight;
                break;
            case 3:
                width = drawableBottomWidth;
                height = drawableBottomHeight;
                break;
        }

        // For example, a left width of 24 and height of 20 gives bounds (0, 0, 24, 20). If only
        // one of the two is set, the drawable is left as it was.
        if (height != -1 && width != -1){
            drawable.setBounds(0, 0, width,height);
        }
    }

}
