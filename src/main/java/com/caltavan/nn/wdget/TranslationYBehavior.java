/*
 * Moves the child by the absolute value of the AppBarLayout's vertical translation, so the child
 * follows the app bar as it is translated.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 通过y方向的偏移值获取需要偏移的view
 */

public class TranslationYBehavior extends CoordinatorLayout.Behavior<View> {
    public TranslationYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Returning true reports to CoordinatorLayout that the child's position was changed.
        ViewCompat.setTranslationY(child, Math.abs(ViewCompat.getTranslationY(dependency)));
        return true;
    }

}
