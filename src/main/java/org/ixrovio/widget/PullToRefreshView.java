/*
 * Wraps one scrollable child and a pluggable header so that pulling down while the child is at its
 * top drags both down, and releasing far enough enters a refreshing state. onInterceptTouchEvent
 * and onTouchEvent turn finger travel into an offset for moveSpinner. moveSpinner shifts the
 * target and header together and records currentOffset, which onLayout reuses. On release,
 * setRefreshState either runs toRefreshAnimation to hold the header open and notify the listener,
 * or animateToStart springs everything back. While refreshing, nested scrolling from the child
 * scrolls this view between 0 and the header height, hiding or showing the header.
 */
package org.ixrovio.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.OverScroller;

/**
 * A pull to refresh view.
 * it can have only one child.
 * <p>
 * Use As follows
 * <pre>
 * &lt;org.ixrovio.widget.PullToRefreshView
 * android:layout_width="match_parent"
 * android:layout_height="match_parent">
 * &lt;android.support.v7.widget.RecyclerView
 * android:layout_width="match_parent"
 * android:layout_height="match_parent"/>
 * &lt;/org.ixrovio.widget.PullToRefreshView>
 * </pre>
 */

public class PullToRefreshView extends ViewGroup implements NestedScrollingParent {

    private static final String LOG_TAG = "PullToRefreshView";

    /**
     * Pull distance in dp that maps to a drag percent of 1; the constructor converts it to px.
     */
    private static final int DRAG_DISTANCE_DP = 120;
    /**
     * Finger travel is halved before use, so the content moves at half the finger's speed.
     */
    private static final float DRAG_RATIO = .5f;
    /**
     * Duration in ms of the move to the refresh position; the return to start is scaled by the
     * drag percent instead.
     */
    public static final int ANIMATION_DURATION = 700;

    /**
     * Marks that no pointer is being tracked; it is checked before any pointer coordinates are
     * read.
     */
    private static final int INVALID_POINTER = -1;
    private static final float DECELERATE_FACTOR = 2.0f;

    private View target;
    private HeaderView headerView;
    /**
     * Measured height of the header view. It is the release distance needed to start a refresh and
     * the upper limit of nested scrolling and flings.
     */
    private int headerHeight;


    /**
     * Set by a long enough release or by setRefreshing(true), and cleared by setRefreshing(false).
     * While it is set, touch interception is off and nested scrolls are accepted.
     */
    private boolean refreshing;
    private OnRefreshListener refreshListener;

    private Interpolator interpolator;


    /**
     * Y of the pointer at ACTION_DOWN; every drag distance is measured from here.
     */
    private float initialMotionY;

    /**
     * Initial scroll offset
     */
    private int startOffset;
    /**
     * Pull progress, where 1 means totalDragDistance was reached. It can exceed 1 while dragging
     * and is passed on to the header.
     */
    private float dragPercent;
    /**
     * Effective scrolling distance from the startState on, in px
     */
    private int totalDragDistance;
    /**
     * Target's current top relative to this view's top padding. moveSpinner keeps it up to date,
     * and onLayout uses it so a relayout keeps the pulled position.
     */
    private int currentOffset;

    /**
     * Target's own padding, captured when the target is found and restored after animations
     * enlarge its bottom padding.
     */
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    /**
     * dragPercent at the start of an animation; the animations interpolate from this value.
     */
    private float startPercent;
    private boolean beingDragged;


    /**
     * Minimum downward travel in px before a gesture counts as a drag.
     */
    private int touchSlop;


    /**
     * idle scrolling animation
     */
    private final Animation toStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime,
                                        Transformation transformation) {
            // Each frame moves the target and header from startOffset back toward 0.
            applyAnimationProgress(interpolatedTime);
        }
    };

    private final Animation toRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime,
                                        Transformation transformation) {
            // Interpolates the top from startOffset to headerHeight. For example, with startOffset
            // 254 and headerHeight 150, halfway gives 254 + (int)(-104 * 0.5) = 202.
            int targetTop = startOffset + (int) ((headerHeight - startOffset) * interpolatedTime);
            // moveSpinner takes a relative shift, so the absolute top is turned into the distance
            // from where the target is now.
            targetTop = targetTop + getPaddingTop() - target.getTop();
            // Moves the drag percent linearly from startPercent to 1 over the animation.
            dragPercent = startPercent - (startPercent - 1f) * interpolatedTime;
            headerView.setPercent(dragPercent, false);
            moveSpinner(targetTop, false);
        }
    };

    /**
     * Attached only to toStartAnimation. When that animation ends, the header's own animation is
     * stopped and currentOffset is re-read from the target.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            headerView.stop();

            currentOffset = target.getTop() - getPaddingTop();

        }
    };
    /**
     * Id of the pointer whose movement drives the drag, or INVALID_POINTER when there is none.
     */
    private int activePointerId;
    /**
     * Whether entering the refreshing state should call the refresh listener; set by
     * setRefreshState.
     */
    private boolean notifyListener;
    private NestedScrollingParentHelper nestedScrollingHelper;
    /**
     * Created lazily by ensureScroller; drives flings of this view's own scroll between 0 and
     * headerHeight.
     */
    private OverScroller scroller;


    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new DecelerateInterpolator(DECELERATE_FACTOR);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // At density 2.0, the 120 dp distance becomes 240 px.
        totalDragDistance = dipToPx(context, DRAG_DISTANCE_DP);
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        nestedScrollingHelper = new NestedScrollingParentHelper(this);
    }

    public void setHeaderView(HeaderView headView) {
        this.headerView = headView;
        // Inserted at index 0 so the header comes first among the children; ensureTarget skips it
        // when picking the target.
        addView(headerView.getView(), 0);
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target == null) {
            return;
        }
        // The target is forced to fill exactly the space inside this view's padding.
        final int width = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
                MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        target.measure(width, height);
        if (hasHeaderView()) {
            LayoutParams params = headerView.getView().getLayoutParams();
            // The header is measured at exactly the sizes in its layout params, so those must be
            // concrete pixel values. headerHeight is read back from the result.
            final int w = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            final int h = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            headerView.getView().measure(w, h);
            headerHeight = headerView.getView().getMeasuredHeight();

        }
    }


    /**
     * find target
     */
    private void ensureTarget() {
        // The target is looked up once and then kept.
        if (target != null) return;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // The loop has no break, so the last child that is not the header becomes the
                // target.
                if (headerView != null && child == headerView.getView())
                    continue;
                target = child;
                // Saving the target's padding here lets the animations change its bottom padding
                // and finishSpinner restore it.
                paddingBottom = target.getPaddingBottom();
                paddingLeft = target.getPaddingLeft();
                paddingRight = target.getPaddingRight();
                paddingTop = target.getPaddingTop();
            }
        }
    }

    protected View getTarget() {
        return target;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception starts only when the child is at its top, no refresh is running and a
        // header exists; otherwise every event goes to the child.
        if (!isEnabled() || canChildScrollUp() || refreshing || !hasHeaderView()) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A shift of 0 only re-reads currentOffset from the target and redraws.
                moveSpinner(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                beingDragged = false;
                final float y = getMotionEventY(ev, activePointerId);
                // -1 means the tracked pointer is not in this event.
                if (y == -1) {
                    return false;
                }
                initialMotionY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }

                final float mY = getMotionEventY(ev, activePointerId);
                if (mY == -1) {
                    return false;
                }
                final float yDiff = mY -initialMotionY;
                // Only downward travel beyond the touch slop starts a drag. Once beingDragged is
                // true, returning it takes the rest of the gesture away from the child.
                if (yDiff > touchSlop && !beingDragged) {
                    beingDragged = true;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
        }

        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Without an active drag, the event gets the default ViewGroup handling.
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }


                final float y = MotionEventCompat.getY(event, pointerIndex);
                final float yDiff = (y - initialMotionY) * DRAG_RATIO;

                dragPercent = yDiff / totalDragDistance;

                // Pulling above the start point returns false and leaves the views where they are.
                if (dragPercent < 0) {
                    return false;
                }

                float boundedDragPercent = Math.min(1f, Math.abs(dragPercent));
                // Up to totalDragDistance the offset follows the halved finger travel; beyond it,
                // extra travel adds a slowly growing amount. Example: totalDragDistance 240 and
                // 600 px of finger travel give yDiff 300, dragPercent 1.25 and extraOS 60. The
                // tension is then 0.25 and (0.0625 - 0.0039) * 2 = 0.117, so extraMove is 14 and
                // targetY is 254.
                float extraOS = Math.abs(yDiff) - totalDragDistance;
                float slingshotDist = totalDragDistance;
                // Overshoot is capped at twice the drag distance, so tensionSlingshotPercent stays
                // in 0..2 and extraMove never exceeds a quarter of totalDragDistance.
                float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                float extraMove = slingshotDist * tensionPercent / 2;
                int targetY = (int) ((slingshotDist * boundedDragPercent) + extraMove);

                headerView.setPercent(dragPercent, true);
                // targetY is an absolute offset; subtracting currentOffset gives the relative
                // shift that moveSpinner applies.
                moveSpinner(targetY - currentOffset, true /* requires update */);
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                int index = MotionEventCompat.getActionIndex(event);
                // The newest finger down becomes the tracked pointer.
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }

                final int pointer = MotionEventCompat.findPointerIndex(event, activePointerId);
                final float endY = MotionEventCompat.getY(event, pointer);
                // Release uses the same halved distance, and it must exceed headerHeight rather
                // than totalDragDistance to start a refresh. For example, headerHeight 150 needs
                // more than 300 px of finger travel.
                final float scrollY = (endY - initialMotionY) * DRAG_RATIO;
                beingDragged = false;
                if (scrollY > headerHeight) {
                    setRefreshState(true, true);
                } else {
                    // Short pulls spring back without calling the listener.
                    refreshing = false;
                    animateToStart();
                }
                activePointerId = INVALID_POINTER;
            }
            return false;

            default:
                break;
        }
        return true;
    }

    /***
     * 滚动refresh 视图到顶部
     */
    private void animateToStart() {
        // Snapshots the current position and percent so each frame can interpolate from them
        // toward 0.
        startOffset = currentOffset;
        startPercent = dragPercent;
        // Duration scales with how far the pull got: a percent of 0.5 gives 350 ms, and a pull
        // past 1 takes longer than ANIMATION_DURATION.
        final long duration = (long) (Math.abs(ANIMATION_DURATION * startPercent));
        toStartAnimation.reset();
        toStartAnimation.setDuration(duration);
        toStartAnimation.setInterpolator(interpolator);
        toStartAnimation.setAnimationListener(animationListener);
        // Clearing first cancels whatever animation the header view was running, so only one
        // animation drives the views.
        headerView.getView().clearAnimation();
        headerView.getView().startAnimation(toStartAnimation);

    }

    private void finishSpinner() {
        startOffset = currentOffset;
        startPercent = dragPercent;

        toRefreshAnimation.reset();
        toRefreshAnimation.setDuration(ANIMATION_DURATION);
        toRefreshAnimation.setInterpolator(interpolator);
        headerView.getView().clearAnimation();
        headerView.getView().startAnimation(toRefreshAnimation);
        // When refreshing, the header's own animation starts and the listener is called if the
        // state change asked for it. Otherwise the header stops and animateToStart replaces the
        // animation just started.
        if (refreshing) {
            headerView.start();
            if (notifyListener && refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            headerView.stop();
            animateToStart();
        }
        // currentOffset is re-read from the target as it is now. Restoring the saved padding
        // undoes any bottom padding added by applyAnimationProgress.
        currentOffset = target.getTop() - getPaddingTop();

        target.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void applyAnimationProgress(float interpolatedTime) {
        // The top shrinks linearly from startOffset to 0; for example, startOffset 200 at time
        // 0.25 gives 150.
        final int targetTop = startOffset - (int) (startOffset * interpolatedTime);
        final float targetPercent = startPercent * (1 - interpolatedTime);
        final int offset = targetTop + getPaddingTop() - target.getTop();
        dragPercent = targetPercent;

        headerView.setPercent(dragPercent, true);
        // Bottom padding grows by the current top offset while the target is shifted down, and
        // returns to the saved value when the offset reaches 0.
        target.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + targetTop);

        moveSpinner(offset, false /*requiresUpdate */);

    }

    public void setRefreshing(boolean isRefreshing) {
        synchronized (this) {
            // Calls with the current state are ignored. A change passes notify as true, so
            // entering refresh calls the listener if one is set.
            if (refreshing != isRefreshing) {
                setRefreshState(isRefreshing, true);
            }
        }
    }

    private void setRefreshState(boolean isRefreshing, boolean notify) {
        if (refreshing != isRefreshing) {
            this.notifyListener = notify;
            ensureTarget();
            refreshing = isRefreshing;
            if (refreshing) {
                // The header is shown fully pulled before finishSpinner animates to the refresh
                // position.
                headerView.setPercent(1, true);
                finishSpinner();
            } else {
                // Leaving refresh first stops any fling and returns this view's nested scroll to 0
                // before the content springs back.
                ensureScroller();
                scroller.abortAnimation();
                scrollTo(0, 0);
                animateToStart();
            }
        }
    }

    public boolean isRefreshing() {
        synchronized (this) {
            return refreshing;
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {

        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Only indices 0 and 1 are considered, so with three or more fingers the choice is
            // between the first two.
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }

    }

    /**
     * Returns the y of the given pointer in this event, or -1 when the event does not contain that
     * pointer.
     */
    private float getMotionEventY(MotionEvent event, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index < 0) {
            return -1f;
        }
        return MotionEventCompat.getY(event, index);
    }

    /**
     * Shifts the target and header by a relative amount, then derives currentOffset from the
     * target's new top. For example, with top padding 0, a target at top 100 moved by 50 gives
     * currentOffset 150.
     */
    private void moveSpinner(int offset, boolean requiresUpdate) {
        target.offsetTopAndBottom(offset);
        headerView.offsetTopAndBottom(offset);
        currentOffset = target.getTop() - getPaddingTop();
        // Before Honeycomb the view is redrawn on every move; from Honeycomb on, only when
        // requiresUpdate is true.
        if (requiresUpdate || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    private boolean canChildScrollUp() {
        // Below Ice Cream Sandwich, a list counts as scrolled when its first visible item is past
        // position 0 or its first child sits above its top padding, and other views use scrollY.
        // Later versions ask the view directly, where direction -1 means up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target == null) {
            return;
        }
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getPaddingRight();
        final int bottom = getPaddingBottom();
        // The target fills the padded area, pushed down by currentOffset.
        target.layout(left, top + currentOffset, left + width - right, top + height - bottom + currentOffset);

        if (hasHeaderView()) {
            // The header sits directly above the target, with its bottom edge on the target's top,
            // so it is revealed as the target moves down.
            headerView.getView().layout(left, -headerView.getView().getMeasuredHeight() + target.getTop(), left + width - right, target.getTop());
        }

    }

    /**
     * @return true if headerView is set and has a view.
     */
    private boolean hasHeaderView() {
        return headerView != null && headerView.getView() != null;
    }


    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 将dip或dp值转换为px值,保证尺寸大小不变
     *
     * @param context  Context
     * @param dipValue dip值
     * @return Pix value
     */
    public static int dipToPx(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 120 dp at density 1.5 gives 180 px.
        return Math.round(dipValue * scale);
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolls are accepted only while refreshing, so the open header can be scrolled
        // away together with the content.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && refreshing;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollingHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling the content up (dy > 0) hides the header by scrolling this view until scrollY
        // reaches headerHeight. Scrolling down reveals it only once the child can no longer scroll
        // up. In either case the whole dy is reported as consumed.
        boolean hiddenTop = dy > 0 && getScrollY() < headerHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // This view flings its own scroll with the child's velocity, and returning false lets the
        // child fling as well.
        fling((int) velocityY);
        return false;
    }


    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingHelper.getNestedScrollAxes();
    }

    public void fling(int velocityY) {
        ensureScroller();
        // The fling is bounded vertically between 0 and headerHeight.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, headerHeight);
        invalidate();

    }

    private void ensureScroller() {
        if (scroller == null) {
            scroller = new OverScroller(getContext());
        }
    }

    @Override
    public void computeScroll() {
        ensureScroller();
        // Each frame moves to the scroller's position and requests another frame until the fling
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public void scrollTo(int x, int y) {
        // All scrolling, including flings and nested scrolls, is clamped to 0..headerHeight, and
        // an unchanged value skips the call.
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }


    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * start and stop come from Animatable and are called when a refresh begins and ends.
     * setPercent receives the drag progress, and offsetTopAndBottom follows each shift of the
     * content.
     */
    public interface HeaderView extends Animatable {
        /**
         * Update percent display
         *
         * @param percent drag percent
         */
        void setPercent(float percent, boolean invalidate);

        View getView();

        void offsetTopAndBottom(int offset);
    }


}
