/*
 * Vertical layout that treats its first child as a header and its second as content. The user
 * drags the whole layout's scroll position between 0 and the header's height, so the header slides
 * out of view. onMeasure sizes the header at its own layout height and the content at most the
 * screen height, and reports their sum. onTouchEvent turns drags into scrollAndOverScroll calls
 * and, on release, either flings or springs back with ScrollerCompat; computeScroll then moves
 * each animation frame through the same clamping path, which ends in scrollTo. Both children are
 * read in onAttachedToWindow, and onMeasure and getScrollRange dereference them.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.caltavan.nn.utils.NiuLogger;

public class AppbarLayout extends LinearLayout {

    private static final String TAG = "AppbarLayout";
    /**
     * Marks that no pointer is tracked; set at construction and after each ACTION_UP.
     */
    private static final int INVALID_POINTER = -1;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels a finger must move before a move becomes a drag.
     */
    private int touchSlop;

    private ScrollerCompat scroller;

    /**
     * Y of the event behind the last drag step. It stays at the down point until the slop is
     * passed, so the delta builds up from there.
     */
    private int lastMotionY;
    private int activePointerId;

    /**
     * True from the moment a move passes touchSlop, or a down arrives mid-animation, until
     * endDrag().
     */
    private boolean isBeingDragged = false;
    private int maximumVelocity;
    private int minimumVelocity;

    private View headerView;
    private View contentView;

    public AppbarLayout(Context context) {
        this(context, null);
    }

    public AppbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activePointerId = INVALID_POINTER;

        initViews();
    }

    private void initViews() {
        scroller = ScrollerCompat.create(getContext(), null);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // For a fixed height such as 300 pixels, getChildMeasureSpec returns EXACTLY 300 whatever
        // its first argument, so the header is measured at its layout height.
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        int headHeightSpec =
                getChildMeasureSpec(params.height, 0, params.height);

        measureChild(headerView, widthMeasureSpec, headHeightSpec);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // AT_MOST lets the content choose any height up to the screen height, for example up to
        // 1920 on a 1920-pixel screen.
        int heightSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST);
        measureChild(contentView, widthMeasureSpec, heightSpec);

        // A header of 500 and content of 800 give 1300, which is what leaves room to scroll the
        // header out.
        int height = headerView.getMeasuredHeight() + contentView.getMeasuredHeight();

        int heightMode = MeasureSpec.AT_MOST;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        headerView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the switch only logs whether it was handled.
        boolean result = super.dispatchTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                NiuLogger.debug("dispatchTouchEvent.ACTION_DOWN " + result);
                break;
            case MotionEvent.ACTION_MOVE:
                NiuLogger.debug("dispatchTouchEvent.ACTION_MOVE " + result);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                NiuLogger.debug("dispatchTouchEvent.ACTION_UP " + result);
                break;

        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                NiuLogger.debug("onInterceptTouchEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                NiuLogger.debug("onInterceptTouchEvent.ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                NiuLogger.debug("onInterceptTouchEvent.ACTION_UP");
                break;
        }
        // Only logs; interception is decided by LinearLayout.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 拖动时自行处理触摸事件，否则交给父类处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean consumed = false;
        NiuLogger.debug("MotionEvent mIsBeingDragged:" + isBeingDragged);
        // Only the else branch handles events itself. Without children, events go to
        // LinearLayout.
        if (getChildCount() == 0) {
            consumed = super.onTouchEvent(ev);
        }else{
            //down->(move*N)->up
            consumed = true;
            initVelocityTrackerIfNeeded();
            // A copy is kept so the original is read in the switch and the copy is fed to the
            // velocity tracker afterwards, then recycled.
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    if (getChildCount() == 0) {
                        return false;
                    }
                    // A down while a fling or spring-back is running counts as a drag at once and
                    // stops the animation, so the finger catches the moving content.
                    isBeingDragged = !scroller.isFinished();
                    if (isBeingDragged) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastMotionY = (int) ev.getY();
                    // Only pointer index 0 is tracked; later moves look it up by this id.
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                            activePointerId);
                    // The tracked pointer is not in this event, so the move is skipped.
                    if (activePointerIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + activePointerId
                                + " in onTouchEvent");
                        break;
                    }

                    int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
                    // A finger moving up makes this positive and scrolls the header out: last 400
                    // and now 350 give 50.
                    int deltaY = lastMotionY - y;

                    if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isBeingDragged = true;
                        // Removing the slop keeps the first step from jumping: a slop of 16 and a
                        // delta of 50 give 34.
                        if (deltaY > 0) {
                            deltaY -= touchSlop;
                        } else {
                            deltaY += touchSlop;
                        }
                    }
                    if (isBeingDragged) {
                        // Scroll to follow the motion event
                        lastMotionY = y;

                        final int oldY = getScrollY();
                        final int range = getScrollRange();

                        // Overscroll is 0, so drags stop exactly at 0 and at the header height.
                        scrollAndOverScroll(0, deltaY, 0, oldY, 0, range, 0, 0, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isBeingDragged) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Units of 1000 give pixels per second, capped at maximumVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                        int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(
                                velocityTracker, activePointerId);

                        if ((Math.abs(initialVelocity) > minimumVelocity)) {
                            // Negated because a finger moving up has a negative Y velocity, while
                            // scrolling up needs a positive one.
                            maybeFling(-initialVelocity);
                        } else {
                            // A slow release returns any position outside 0..header height into
                            // range.
                            if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0,
                                    getScrollRange())) {
                                ViewCompat.postInvalidateOnAnimation(this);
                            }
                        }
                    }
                    activePointerId = INVALID_POINTER;
                    endDrag();
                    break;
            }

            // On ACTION_UP, endDrag() has already recycled the tracker, so that event is not added
            // and the next gesture obtains a new one.
            if (velocityTracker != null) {
                velocityTracker.addMovement(motionEvent);
            }
            motionEvent.recycle();
        }

        return consumed;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        NiuLogger.debug("requestDisallowInterceptTouchEvent disallowIntercept:" + isBeingDragged);
        // Passes false whatever the child asks, so a child cannot stop this layout from
        // intercepting.
        super.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void computeScroll() {
        // Runs while drawing; true as long as a fling or spring-back is still moving.
        if (scroller.computeScrollOffset()) {

            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                final int range = getScrollRange();
                ViewCompat.getOverScrollMode(this);

                // Overscroll is passed as 0, so fling positions beyond 0..header height are
                // clamped here, even though fling() allows half the height past each end.
                scrollAndOverScroll(x - oldX, y - oldY, oldX, oldY, 0, range,
                        0, 0, false);
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        // Applies the clamped position; the clamped flags are not used.
        super.scrollTo(scrollX, scrollY);
    }

    /**
     * Adds the delta to the given scroll, widens the limits by the overscroll amount only when the
     * view's overscroll mode allows it on that axis, then clamps. It applies the result through
     * onOverScrolled and returns true if either axis hit a limit. Example: scrollY 480, delta 50,
     * range 500 and no overscroll give 530, which is clamped to 500.
     */
    boolean scrollAndOverScroll(int deltaX, int deltaY,
                                int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        final int overScrollMode = ViewCompat.getOverScrollMode(this);
        final boolean canOverScrollX = computeHorizontalScrollRange() > computeHorizontalScrollExtent();
        final boolean canOverScrollY = computeVerticalScrollRange() > computeVerticalScrollExtent();

        final boolean overScrollX = overScrollMode == ViewCompat.OVER_SCROLL_ALWAYS ||
                (overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS && canOverScrollX);
        final boolean overScrollY = overScrollMode == ViewCompat.OVER_SCROLL_ALWAYS ||
                (overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS && canOverScrollY);

        int newScrollX = scrollX + deltaX;
        if (!overScrollX) {
            maxOverScrollX = 0;
        }

        int newScrollY = scrollY + deltaY;
        if (!overScrollY) {
            maxOverScrollY = 0;
        }

        // Clamp values if at the limits and record
        final int left = -maxOverScrollX;
        final int right = maxOverScrollX + scrollRangeX;
        final int top = -maxOverScrollY;
        final int bottom = maxOverScrollY + scrollRangeY;

        boolean clampedX = false;
        if (newScrollX > right) {
            newScrollX = right;
            clampedX = true;
        } else if (newScrollX < left) {
            newScrollX = left;
            clampedX = true;
        }

        boolean clampedY = false;
        if (newScrollY > bottom) {
            newScrollY = bottom;
            clampedY = true;
        } else if (newScrollY < top) {
            newScrollY = top;
            clampedY = true;
        }

        // On a vertical limit the clamped position is handed to springBack against 0..header
        // height; its result is ignored.
        if (clampedY) {
            scroller.springBack(
                    newScrollX, newScrollY, 0, 0, 0, getScrollRange());
        }

        onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);

        return clampedX || clampedY;
    }

    public void fling(int velocityY) {
        if (getChildCount() > 0) {
            // Inner height without padding; half of it is the overscroll allowed at each end.
            int height = getHeight() - getPaddingBottom() - getPaddingTop();

            // Y is limited to 0 to getScrollRange(), with half the inner height allowed as
            // overscroll. For example, header 500 and inner 800 give maxY 500 and overscroll 400.
            scroller.fling(getScrollX(), getScrollY(), // start
                    0, velocityY, // velocities
                    0, 0, // x
                    0, getScrollRange(), // y
                    0, height / 2); // overscroll

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void maybeFling(int mVelocity) {
        boolean canFling = (getScaleX() > 0 || mVelocity > 0) && (getScaleY() < getScrollRange() || mVelocity < 0);
        if (canFling) {
            fling(mVelocity);
        }
    }

    /**
     * Header height, never negative, so the header can scroll out fully. For example, header 500
     * gives 500.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        scrollRange = Math.max(0,
                headerView.getHeight());
        return scrollRange;
    }

    private boolean isPointInHeader(int x, int y) {
        boolean inHeader = false;
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            View child = getChildAt(0);
            inHeader = y >= (child.getTop() - scrollY) &&
                    y < (child.getBottom() - scrollY) &&
                    x >= child.getLeft() &&
                    x < child.getRight();
        }
        return inHeader;
    }

    private void endDrag() {
        isBeingDragged = false;
        recycleVelocityTracker();
    }

    private void resetVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            this.velocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNeeded() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Cleared to null so initVelocityTrackerIfNeeded obtains a fresh tracker next time.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Keeps a left edge between the left padding and this width minus the view's width: padding 0,
     * width 1080 and a view of 200 allow 0 to 880, so 900 becomes 880.
     */
    protected int clampX(View view, int left, int dx){
        final int minLeft = getPaddingLeft();
        final int maxRight = getWidth() - view.getWidth();
        return Math.min(Math.max(left, minLeft), maxRight);
    }

    protected int clampY(View view, int top, int dy){
        final int minTop = getPaddingLeft();
        final int maxBottom = getHeight() - view.getHeight();
        return Math.min(Math.max(top, minTop), maxBottom);
    }

    private void offsetLayout(int left, int top, int dx, int dy) {
        final int oldTop = getTop();
        final int oldLeft = getLeft();
        if (dx != 0) {
            final int clampedX = clampX(this, left, dx);
            ViewCompat.offsetLeftAndRight(this, clampedX - oldLeft);
        }
        if (dy != 0) {
            final int clampedY = clampY(this, top, dy);
            ViewCompat.offsetTopAndBottom(this, clampedY - oldTop);
        }
    }

}
