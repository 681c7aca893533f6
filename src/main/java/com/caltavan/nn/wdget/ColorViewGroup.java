/*
 * A LinearLayout that hands out its children by position as SelectColorView.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of SelectColorView children, one per selectable colour.
 */
public class ColorViewGroup extends LinearLayout {

    public ColorViewGroup(Context context) {
        super(context);
    }

    public ColorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Casts whatever child sits at index; an index out of range gives null.
     */
    public SelectColorView getColorView(int index) {
        return (SelectColorView) getChildAt(index);
    }
}
