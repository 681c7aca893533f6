/*
 * A RadioGroup whose constructors and onMeasure only pass through to RadioGroup, so it lays out
 * its buttons exactly like a plain RadioGroup.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class GridRadioGroup extends RadioGroup {

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRadioGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
