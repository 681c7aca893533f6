/*
 * A NestedScrollView subclass that only forwards the two standard constructors and adds no
 * behavior of its own.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class FullScreenNestedScrollView extends NestedScrollView {

    public FullScreenNestedScrollView(Context context) {
        super(context);
    }

    public FullScreenNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
