package com.caltavan.nn.wdget.design;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a view moved by top/bottom and left/right offsets across layouts: onViewLayout records
 * where the layout put the view, and the offsets are applied on top of that place.
 */
public class RefreshHelper {

    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    public RefreshHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        updateOffsets();
    }

    private void updateOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /**
     * Returns whether the offset changed.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    public int getLeftAndRightOffset() {
        return offsetLeft;
    }

    public int getLayoutTop() {
        return layoutTop;
    }
}
