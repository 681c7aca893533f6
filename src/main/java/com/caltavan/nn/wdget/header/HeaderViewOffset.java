/*
 * Turns vertical touch drags and flings into a vertical offset of this view, clamped between
 * bounds that subclasses supply through getMaxDragOffset and getScrollRangeForDragFling.
 * onInterceptTouchEvent claims the gesture once movement passes the touch slop, and onTouchEvent
 * turns each move into scrollTopAndBottomBy. On release, the tracked velocity starts a fling that
 * FlingRunnable replays frame by frame. The two touch handlers share the pointer id, last y
 * position, drag flag and velocity tracker.
 */
package com.caltavan.nn.wdget.header;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.caltavan.nn.wdget.design.ClampUtils;

public abstract class HeaderViewOffset extends ViewOffset {

    /**
     * Marks that no pointer is being tracked between gestures.
     */
    private static final int INVALID_POINTER = -1;

    private int lastMotionY;

    /**
     * Read lazily from ViewConfiguration on the first touch; -1 means it has not been read yet.
     */
    private int touchSlop = -1;
    private int activePointerId = INVALID_POINTER;
    private boolean isBeingDragged;

    private ScrollerCompat scroller;

    private VelocityTracker velocityTracker;
    private Runnable flingRunnable;


    public HeaderViewOffset(Context context) {
        super(context);
    }

    public HeaderViewOffset(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewOffset(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isBeingDragged) {
            // Already dragging: keep intercepting moves
            return true;
        }
        boolean intercept = false;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    // No active pointer to track
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                // Once the slop is passed, lastMotionY moves to this point, so onTouchEvent
                // measures its first step from here rather than from the down point.
                if (Math.abs(y - lastMotionY) > touchSlop) {
                    isBeingDragged = true;
                    lastMotionY = y;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                final int x = (int) ev.getX(), y = (int) ev.getY();
                lastMotionY = (int) ev.getY();
                // The first pointer of the down event is the one followed for the whole gesture.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                ensureVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The gesture is over, so the pointer is cleared and the tracker released.
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Every intercepted event feeds the velocity tracker, so the release velocity covers the
        // whole gesture.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        intercept = isBeingDragged;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
                // A positive dy means the finger moved up.
                int dy = lastMotionY - y;
                if (!isBeingDragged && Math.abs(dy) > touchSlop) {
                    isBeingDragged = true;
                    // The slop is subtracted so the view does not jump when dragging starts.
                    // Example: a slop of 8 and a first move of 20 pixels up give dy 12.
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }
                if (isBeingDragged) {
                    lastMotionY = y;
                    // Drags are held between getMaxDragOffset and 0.
                    scrollTopAndBottomBy(dy, getMaxDragOffset(), 0);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                final int x = (int) ev.getX(), y1 = (int) ev.getY();
                lastMotionY = (int) ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                ensureVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if(velocityTracker != null){
                    velocityTracker.addMovement(ev);
                    // The velocity is in pixels per second, for the pointer that started the
                    // gesture.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float yvel = VelocityTrackerCompat.getYVelocity(velocityTracker,activePointerId);
                    // The fling runs from minus the subclass's range up to 0.
                    fling(-getScrollRangeForDragFling(),0,yvel);

                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        // Every event is consumed, so once a gesture reaches this method the view keeps it.
        return true;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    /**
     * Subtracts dy from the current offset and returns how much was consumed. Example: offset 0,
     * dy 50 and bounds of -200 and 0 give a new offset of -50 and a return of 50.
     */
    public final int scrollTopAndBottomBy(int dy, int minOffset, int maxOffset) {
        final int curOffset = getTopBottomOffsetForScrollingSibling();
        return clampTopAndBottomOffset(curOffset - dy, minOffset, maxOffset);
    }

    /**
     * Any running fling is removed first, so only one FlingRunnable is posted at a time. The
     * scroller starts from the current offset with no horizontal movement; if it has nothing to
     * do, onFlingFinished runs at once and false is returned.
     */
    public final boolean fling(int minOffset, int maxOffset, float velocityY) {
        if (flingRunnable != null) {
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }

        if (scroller == null) {
            scroller = ScrollerCompat.create(getContext());
        }

        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);

        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(this);
            ViewCompat.postOnAnimation(this, flingRunnable);
            return true;
        } else {
            onFlingFinished(this);
            return false;
        }
    }

    public int applyTopAndBottomOffset(int offset) {
        // Passes the widest int bounds, so during a fling only the scroller's own bounds limit
        // each frame.
        return clampTopAndBottomOffset(offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    /**
     * Changes the offset only when minOffset is not 0 and the current offset already lies within
     * the bounds; otherwise it returns 0 and leaves the offset alone. The return is the old offset
     * minus the new one, which is positive when the view moves up.
     */
    int clampTopAndBottomOffset(int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        int consumed = 0;

        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = ClampUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                consumed = curOffset - newOffset;
            }
        }

        return consumed;
    }
    /**
     * Hook called when a fling ends or cannot start; it does nothing here.
     */
    public void onFlingFinished(HeaderViewOffset layout) {
        // no-op
    }
    public abstract int getMaxDragOffset();

    public abstract int getScrollRangeForDragFling();

    // ---- Inner classes ----
    /**
     * Utility Runnable used to animate a fling on this view.
     */
    private class FlingRunnable implements Runnable {

        private final HeaderViewOffset view;

        FlingRunnable(HeaderViewOffset view) {
            this.view = view;
        }

        @Override
        public void run() {
            // On each frame this advances the scroller, applies its current y and reposts itself
            // until the scroller reports that it is done.
            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    applyTopAndBottomOffset(scroller.getCurrY());
                    ViewCompat.postOnAnimation(view, this);
                } else {
                    onFlingFinished(this.view);
                }
            }
        }
    }
}
