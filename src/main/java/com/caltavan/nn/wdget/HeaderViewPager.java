/*
 * Collapses a header by scrolling this layout's own scrollY between 0 and maxY. onMeasure derives
 * maxY and sizes the pager to fill the space below the top offset once the header is gone.
 * onInterceptTouchEvent takes a vertical drag only when the header can move that way; onTouchEvent
 * then scrolls by finger deltas and, on release, flings through the Scroller or goes idle.
 * computeScroll advances flings and scrollToY animations, and every position passes through
 * scrollTo, which clamps it and tells the listener.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.caltavan.nn.wdget.scroll.ContentHost;

/**
 * A vertical layout of a header (first child) above a pager (second child). A vertical drag first
 * scrolls the whole layout until the header is gone (down to the top offset); the pager's current
 * page (a ContentHost) scrolls its own content after that, and the header comes back only when
 * that content is at its top. Scroll states are RecyclerView's SCROLL_STATE_* values.
 */
public class HeaderViewPager extends LinearLayout {

    public interface HeaderScrollListener {
        void onScrollStateChanged(HeaderViewPager viewPager, int state);

        void onScroll(HeaderViewPager viewPager, int maxY, int currY);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first touch event this view handles, recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;

    private ContentHost container;
    private HeaderScrollListener scrollListener;
    private int topOffset;
    /**
     * Set in onMeasure: a 600 px header with a topOffset of 100 gives 500.
     */
    private int maxY;
    private int state = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * downY anchors the slop test to where the finger went down; lastY is the base of each drag
     * delta.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ContentHost container) {
        this.container = container;
    }

    public void setScrollListener(HeaderScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Space kept above the pager when the header is scrolled away (e.g. a toolbar's height).
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        // maxY and the pager's height both depend on the offset.
        requestLayout();
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getCurrY() {
        return getScrollY();
    }

    public boolean isScrolling() {
        return dragging || !scroller.isFinished();
    }

    public View getScrollableView() {
        return container == null ? null : container.getScrollableView();
    }

    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        setState(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Animates the header to the given scroll position.
     */
    public void scrollToY(int y) {
        // Aborting first makes the new animation start from the current scrollY; startScroll takes
        // a relative distance.
        int target = clamp(y);
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
        setState(RecyclerView.SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header take its full natural height, which sets how
            // far the layout can scroll.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The pager keeps the full height below the offset once the header has scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        View pager = getChildAt(1);
        if (pager != null) {
            // Example: a 1000 px view, a 600 px header and a 100 px offset give maxY 500, children
            // laid out in 1500 px and a 900 px pager; at scrollY 500 the pager spans 100 to 1000.
            pager.measure(MeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - topOffset), MeasureSpec.EXACTLY));
        }
        // The view keeps the height it was given; the extra maxY below is reached only by
        // scrolling.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private boolean isContentTop() {
        View view = getScrollableView();
        // With no scrollable view the content counts as at its top.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so the child gets it; a running fling is stopped so a
                // touch catches the moving header.
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - ev.getY();
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy > 0;
                    // Positive dy means the finger moved up. The gesture is taken going up while
                    // the header is not fully collapsed, or going down while it is partly hidden
                    // and the content is at its top; otherwise the child keeps the events.
                    if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && isContentTop())) {
                        dragging = true;
                        // Resetting lastY keeps the slop distance out of the first scroll step.
                        lastY = ev.getY();
                        setState(RecyclerView.SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true for every action keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    setState(RecyclerView.SCROLL_STATE_DRAGGING);
                }
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, getScrollY() + delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Pixels per second, capped at the maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because a finger moving down, a positive velocity, must lower
                    // scrollY; the fling stays within 0 to maxY.
                    scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxY);
                    setState(RecyclerView.SCROLL_STATE_SETTLING);
                    postInvalidateOnAnimation();
                } else {
                    setState(RecyclerView.SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            setState(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = clamp(y);
        // x is ignored and y clamped; the base scroll runs only on a real change, but the listener
        // hears every call, including ones stopped at a bound.
        if (target != getScrollY()) {
            super.scrollTo(0, target);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(this, maxY, getScrollY());
        }
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(maxY, y));
    }

    private void setState(int newState) {
        // Repeated states are swallowed, so listeners see each change once.
        if (state == newState) {
            return;
        }
        state = newState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, newState);
        }
    }
}
