/*
 * Finds where a child view sits in an ancestor group's coordinates and tests points against that
 * rectangle. The offsetting strategy is picked once by SDK level in a static block and shared by
 * all callers.
 */
package com.caltavan.nn.wdget.header;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class HitTestHelper {
    private static OffsetImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new HoneycombImpl();
        } else {
            IMPL = new LegacyImpl();
        }
    }

    private final Rect tempRect = new Rect();

    private interface OffsetImpl {
        void offsetRect(ViewGroup group, View view, Rect rect);
    }
    static void offsetRectToGroup(ViewGroup group, View child, Rect rect) {
        IMPL.offsetRect(group, child, rect);
    }
    public static void getChildHitRect(ViewGroup tabLayout, View tabView, Rect outRect) {
        // The rect starts at the child's own size at 0,0 and is then moved into the group's
        // coordinates.
        outRect.set(0, 0, tabView.getWidth(), tabView.getHeight());
        HitTestHelper.offsetRectToGroup(tabLayout, tabView, outRect);
    }

    public boolean hitTest(ViewGroup tabLayout, View view, int x, int y) {
        // tempRect is overwritten on each call.
        final Rect hitRect = tempRect;
        HitTestHelper.getChildHitRect(tabLayout, view, hitRect);
        return hitRect.contains(x, y);
    }

    private static class LegacyImpl implements OffsetImpl {
        @Override
        public void offsetRect(ViewGroup group, View child, Rect rect) {
            group.offsetDescendantRectToMyCoords(child, rect);
            // Adds the child's own scroll back in after mapping it to the group.
            rect.offset(child.getScrollX(), child.getScrollY());
        }
    }

    private static class HoneycombImpl implements OffsetImpl {
        @Override
        public void offsetRect(ViewGroup group, View view, Rect rect) {
            // From Honeycomb on, the mapping is handed to ViewGroupOffsetHelper.
            ViewGroupOffsetHelper.offsetDescendantRect(group, view, rect);
        }
    }
}
