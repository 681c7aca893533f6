/*
 * A container that stacks its visible children on top of one another, like a frame layout. Each
 * child is placed inside the padded area by its own gravity and margins. measure must run before
 * layout, because layout reads each child's measured size, and hidden children are skipped in
 * both.
 */
package com.caltavan.nn.wdget.editor.element;

import android.content.Context;
import android.view.Gravity;

public class GravityLayout extends ChildContainer {
    /**
     * Children are added in argument order, so later ones are drawn on top and are offered touches
     * first.
     */
    public GravityLayout(Context context, EditorElement... views) {
        super(context);
        for (EditorElement view : views) {
            addChild(view);
        }
    }

    /**
     * The container is as large as its largest visible child, margins included, plus its own
     * padding. For example, a 40 by 20 child with a left margin of 5 and a 30 by 50 child give 45
     * by 50 before padding. Every child is given the same width and height values.
     */
    @Override
    public void measure(int width, int height) {
        int maxWidth = 0;
        int maxHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditorElement child = getChild(i);
            if (child.isVisible()) {
                child.measure(width,height);
                LayoutParams params = child.getLayoutParams();
                maxWidth = Math.max(maxWidth,child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                maxHeight = Math.max(maxHeight,child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            }
        }
        setSize(maxWidth + paddingLeft + paddingRight,maxHeight + paddingTop + paddingBottom);
    }
    // Used when a child has no gravity of its own (-1)
    private static final int DEFAULT_GRAVITY = Gravity.TOP | Gravity.START;
    @Override
    public void layout(int left, int top, int right, int bottom) {
        setBounds(left,top,right,bottom);
        int count = getChildCount();
        // pl, pr, pt and pb bound the inner area, measured from the container's own top-left
        // corner rather than from left and top.
        int pl = paddingLeft;
        int pr = right - left - paddingRight;
        int pt = paddingTop;
        int pb = bottom - top - paddingBottom;
        for (int i = 0; i < count; i++) {
            EditorElement child = getChild(i);
            if (!child.isVisible()) {
                continue;
            }
            LayoutParams params = child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x;
            int y;
            int g = params.gravity;
            if (g == -1) {
                g = DEFAULT_GRAVITY;
            }
            // Layout direction 0 is left-to-right, so START resolves to LEFT and END to RIGHT
            // before the masks are applied.
            g = Gravity.getAbsoluteGravity(g, 0);
            // 0x70 is the vertical gravity mask and 7 the horizontal one; any value not matched
            // below, such as FILL, falls back to top and left.
            int gravity = g & 0x70;
            switch (g & 7) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centres the child in the inner area and then shifts it by the difference of
                    // the margins. For example, pl 0, pr 100 and width 40 give x 30 plus
                    // leftMargin minus rightMargin.
                    x = pl + (pr - pl - w) / 2 + params.leftMargin - params.rightMargin;
                    break;
                case Gravity.RIGHT:
                    x = pr - w - params.rightMargin;
                    break;
                case Gravity.LEFT:
                default:
                    x = params.leftMargin + pl;
            }
            switch (gravity) {
                case Gravity.CENTER_VERTICAL:
                    y = pt + (pb - pt - h) / 2 + params.topMargin - params.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    y = pb - h - params.bottomMargin;
                    break;
                case Gravity.TOP:
                default:
                    y = pt + params.topMargin;
            }
            placeChild(child,x,y,w,h);
        }
    }

    /**
     * Children always get exactly their measured size, wherever they are placed.
     */
    private void placeChild(EditorElement child, int l, int t, int w, int h) {
        child.layout(l,t,l + w,t + h);
    }
}
