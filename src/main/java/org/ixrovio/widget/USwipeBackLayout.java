/*
 * Lets the user drag its single child to the right with ViewDragHelper. When the child is released
 * past half its width, it slides off and the finish is reported to a SwipeListener. Touch events
 * are handed to the drag helper, which calls dragCallback to capture only the child, clamp its
 * left edge and choose where to settle. computeScroll keeps the settle animation running frame by
 * frame.
 */
package org.ixrovio.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class USwipeBackLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Set when a release passes the halfway point; after that, the listener is called once the
     * left edge reaches swipeWidth.
     */
    private boolean shouldFinish = false;
    private int currentLeft;
    /**
     * Child width, refreshed on each layout; it is both the drag range and the finish position.
     */
    private int swipeWidth;
    private SwipeListener swipeListener;
    private View swipeView;

    final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == swipeView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            currentLeft = left;
            if(swipeListener != null && shouldFinish){
                if(currentLeft == swipeWidth){
                    swipeListener.onSwipeFinished();
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A release at or past half the width settles at the right edge, otherwise back at 0.
            // With a width of 1080, a release at 540 finishes and one at 539 returns.
            if(currentLeft >= swipeWidth / 2){
                shouldFinish = true;
                dragHelper.settleCapturedViewAt(swipeWidth,releasedChild.getTop());
            } else {
                dragHelper.settleCapturedViewAt(0,releasedChild.getTop());
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the left edge within 0 to swipeWidth, so the child can only move right.
            return Math.min(swipeWidth,Math.max(left,0));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return swipeWidth;
        }
    };

    public USwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this,1.0f,dragCallback);
    }

    public USwipeBackLayout(Context context) {
        this(context,null);
    }

    public USwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required as the swipe target.
        if(getChildCount() != 1)
            throw new IllegalStateException("WYSwipeBackLayout must host one child.");
        swipeView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        swipeWidth = swipeView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so later events of the gesture keep arriving for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settle and asks for another until it finishes.
        if(dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    public void setCallBack(SwipeListener listener) {
        swipeListener = listener;
    }

    public static interface SwipeListener{
        public abstract void onSwipeFinished();
    }
}
