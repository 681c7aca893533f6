/*
 * Builds one matrix that carries a rectangle from a descendant's coordinates up to an ancestor's,
 * walking parent by parent, then maps the rectangle through it and rounds it to whole pixels.
 */
package com.caltavan.nn.wdget.header;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a rectangle in a descendant's coordinates into an ancestor's, through each view's
 * position, scroll and transform (translation, scale, rotation).
 */
class ViewGroupOffsetHelper {

    static void offsetDescendantRect(ViewGroup group, View child, Rect rect) {
        Matrix matrix = new Matrix();
        View view = child;
        ViewParent parent;
        while (view != group) {
            // Each view's own transform is applied before its offset in its parent; postConcat and
            // postTranslate keep that child-to-parent order as the walk goes up.
            matrix.postConcat(view.getMatrix());
            matrix.postTranslate(view.getLeft(), view.getTop());
            parent = view.getParent();
            // If the chain leaves the view tree before reaching the group, the walk stops with the
            // steps gathered so far.
            if (!(parent instanceof View)) {
                break;
            }
            view = (View) parent;
            if (view != group) {
                // A parent's scroll shifts its children on screen. The group's own scroll is taken
                // off once, after the loop.
                matrix.postTranslate(-view.getScrollX(), -view.getScrollY());
            }
        }
        matrix.postTranslate(-group.getScrollX(), -group.getScrollY());
        RectF rectF = new RectF(rect);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds half up for non-negative values, so 3.6 becomes 4
        // and 3.4 becomes 3.
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f), (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }
}
