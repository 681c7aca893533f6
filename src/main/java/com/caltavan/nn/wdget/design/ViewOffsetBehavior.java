/*
 * Lets the CoordinatorLayout place the child normally, then reapplies the stored offsets through a
 * RefreshHelper created on the first layout. An offset set before that first layout is kept as
 * pending and applied once the helper exists.
 */
package com.caltavan.nn.wdget.design;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Behavior that lays its view out as usual and then moves it by the offsets it holds.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private RefreshHelper offsetHelper;
    private int pendingTopOffset;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        if (offsetHelper == null) {
            offsetHelper = new RefreshHelper(child);
        }
        offsetHelper.onViewLayout();
        // A pending 0 needs no work, since a fresh helper's offset is already 0.
        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        return true;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        }
        // Returns false even though the offset will be applied at the next layout.
        pendingTopOffset = offset;
        return false;
    }

    public int getTopAndBottomOffset() {
        // Reports 0 before the first layout, even while a pending offset waits.
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset() : 0;
    }
}
