/*
 * Drives a home-page AppBarLayout header inside a CoordinatorLayout: when a nested scroll stops
 * without a fling and the list of the current ViewPager page is at its top, it animates the header
 * to a snap point or fully open. onMeasureChild caches the header, triangle, toolbar, image, pager
 * and parent views, and registers the behavior as the pager's page listener. Page selection then
 * attaches a scroll listener to the first RecyclerView in the shown page. That listener reopens
 * the header when the list settles at its top after scrolling toward it. The superclass fields
 * mWasNestedFlung and mOffsetDelta are read and written through reflection, so the snap and offset
 * logic shares state with AppBarLayout.Behavior.
 */
package com.caltavan.nn.wdget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.wdget.design.AppBarUtils;
import com.caltavan.nn.wdget.design.ClampUtils;
import com.caltavan.nn.wdget.design.Interpolators;
import org.ixrovio.reflect.ReflectionUtils;

/**
 * Touch and nested-scroll callbacks are routed through public wrapper methods. Those wrappers
 * either call the superclass directly or add fling recording, animation cancelling or custom
 * snapping around the superclass call.
 */
public class HomePageHeaderBehavior extends AppBarLayout.Behavior implements ViewPager.OnPageChangeListener{

    private Toolbar toolbar;
    private View backgroundTriangle;
    private View backgroundImage;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private ValueAnimator offsetAnimator;
    /**
     * Animation speed in dp per second, used to turn a snap distance into a duration.
     */
    private static final int SCROLL_SPEED = 300;
    /**
     * Passed to canScrollVertically, where a negative direction asks whether the list can still
     * scroll toward its top.
     */
    private static final int DIRECTION_UP = -1;

    /**
     * -1 marks that the touch slop has not been read yet; onMeasureChild fills it once from
     * ViewConfiguration.
     */
    private int touchSlop = -1;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptTouchEventSuper(parent,child,ev);
    }
    /**
     * Vertical velocity of the last nested fling in this gesture; stopNestedScrollSnap resets it
     * to 0 after the gesture ends.
     */
    float flingVelocity = 0;
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return nestedFlingRecord(coordinatorLayout,child,target,velocityX,velocityY,consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return nestedPreFlingSuper(coordinatorLayout,child,target,velocityX,velocityY);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        nestedScrollSuper(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return startNestedScrollCancelFling(parent,child,directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        stopNestedScrollSnap(coordinatorLayout,child,target);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return touchEventSuper(parent,child,ev);
    }

    enum HeaderState {
        OPEN,
        MIDD,
        CLOSE,
    }

    public HomePageHeaderBehavior() {
        super();

    }

    public HomePageHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        boolean measureChild = super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        // Views are looked up again on every measure pass. The pager is searched in the parent,
        // not the header, so the layout must hold a view with id view_page, or the listener
        // registration fails with a NullPointerException.
        this.coordinatorLayout = parent;
        this.appBarLayout = child;

        this.backgroundTriangle = child.findViewById(R.id.background_triangle);
        this.toolbar = child.findViewById(R.id.toolbar);
        this.backgroundImage = child.findViewById(R.id.img_bg);

        this.viewPager = parent.findViewById(R.id.view_page);
        this.viewPager.addOnPageChangeListener(this);

        if(touchSlop < 0){
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        return measureChild;
    }

    public boolean interceptTouchEventSuper(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev){
        return super.onInterceptTouchEvent(parent, child, ev);
    }
    public boolean touchEventSuper(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev){
        return super.onTouchEvent(parent,child,ev);
    }
    public void nestedScrollSuper(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target,  dxConsumed,  dyConsumed,  dxUnconsumed,  dyUnconsumed);
    }

    public boolean startNestedScrollCancelFling(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {

        // Repeats the superclass acceptance test: the scroll must be vertical, the header must
        // have scrollable children, and the space left by the target must fit within the header
        // height.
        boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && AppBarUtils.hasScrollableChildren(child) && parent.getHeight() - directTargetChild.getHeight() <= child.getHeight();
        // A new finger-driven scroll stops any snap animation still running, so the header does
        // not fight the drag.
        if (started && offsetAnimator != null) {
            // 手指触发滑动时，移除之前的动画
            offsetAnimator.cancel();
        }
        // The value returned comes from the superclass, independent of the local started check.
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    public void stopNestedScrollSnap(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target){
        try {
            // The superclass keeps this flag for whether a nested fling happened. The custom snap
            // runs only when it is false, that is, after a plain drag.
            boolean mWasNestedFlung=(Boolean)ReflectionUtils.getSuperFieldValue(this,"mWasNestedFlung");
            // The flag is set to true before super.onStopNestedScroll, so the superclass treats
            // the gesture as flung. If reflection throws, the snap is skipped but the superclass
            // call and the velocity reset still run.
            ReflectionUtils.setFieldValue(this,"mWasNestedFlung",true);
            if(!mWasNestedFlung) {
                snapHeader(coordinatorLayout, child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStopNestedScroll(coordinatorLayout,child, target);
        flingVelocity = 0;
    }
    public boolean nestedPreFlingSuper(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout,child,target,velocityX,velocityY);
    }


    public boolean nestedFlingRecord(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed){
        // Records the sign and size of the fling so snapHeader can open the header fully on a
        // fling toward the top.
        flingVelocity = velocityY;
        return super.onNestedFling(coordinatorLayout,child,target,velocityX,velocityY,consumed);
    }


    private void snapHeader(CoordinatorLayout coordinatorLayout, AppBarLayout child) {
        // The current offset is 0 when fully open and negative when collapsed. The header child is
        // the one whose bounds contain its negation.
        final int offset = getTopBottomOffsetForScrollingSibling();
        final View header = findChildAtOffset(child, offset);

        if (header != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) header.getLayoutParams();
            final int flags = params.getScrollFlags();
            final int scrollSnapFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;

            if ((flags & scrollSnapFlags) == scrollSnapFlags) {
                // Offsets that show the header child fully (its top) or hide it (its bottom). With
                // exit-until-collapsed, the hidden end keeps the child's minimum height on screen.
                final int snappingOffsetMax = -header.getTop();
                int snappingOffsetMin = -header.getBottom();
                // 折叠时保留最小高度
                if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) == AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) {
                    snappingOffsetMin += ViewCompat.getMinimumHeight(header);
                }

                // getRecyclerView also rebinds the scroll listener to the current page. Snapping
                // happens only when no list is found or the list cannot scroll further up.
                if(getRecyclerView() == null || !ViewCompat.canScrollVertically(recyclerView,DIRECTION_UP)) {
                    // A negative velocity is a fling toward the top of the content, so the header
                    // opens fully to 0.
                    if(flingVelocity < 0){
                        animateHeaderTo(coordinatorLayout,child,0);
                    }else {
                        // The header snaps open only if it is collapsed by at most the triangle's
                        // height. For example, with a 60 px triangle, offset -40 snaps to
                        // snappingOffsetMax and offset -100 snaps to snappingOffsetMin, then the
                        // result is clamped to [-totalScrollRange, 0].
                        final int newOffset =
                                ClampUtils.clamp(offset >= -backgroundTriangle.getMeasuredHeight() ? snappingOffsetMax : snappingOffsetMin,
                                        -child.getTotalScrollRange(), 0);
                        animateHeaderTo(coordinatorLayout, child, newOffset);
                    }
                }
            }
        }
    }

    private void animateHeaderTo(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, int offset) {
        final int topBottomOffset = getTopBottomOffsetForScrollingSibling();

        // Already at the target: any running animation is cancelled and nothing new starts.
        if (topBottomOffset == offset) {
            if (offsetAnimator != null && offsetAnimator.isRunning()) {
                offsetAnimator.cancel();
            }
            return;
        }

        // The animator is created once. Its update listener keeps the coordinatorLayout and child
        // from that first call and drives setHeaderOffset with each animated value.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(Interpolators.decelerate);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setHeaderOffset(coordinatorLayout,child,(Integer) animator.getAnimatedValue());
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        final float density = coordinatorLayout.getResources().getDisplayMetrics().density;
        // The distance is measured in dp, so the duration is the same across screen densities. For
        // example, moving from -450 px to 0 at density 3 is 150 dp, and 150 * 1000 / 300 gives 500
        // ms.
        final float distance = Math.abs(topBottomOffset - offset) / density;

        offsetAnimator.setDuration(Math.round(distance * 1000 / SCROLL_SPEED));
        offsetAnimator.setIntValues(topBottomOffset, offset);
        offsetAnimator.start();
    }


    /**
     * Returns the first child whose top-to-bottom range includes -offset; edges are inclusive, so
     * on a shared edge the earlier child wins. Returns null if no child spans it.
     */
    private View findChildAtOffset(AppBarLayout child, int offset) {
        final int count = child.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = child.getChildAt(i);
            if (childView.getTop() <= -offset && childView.getBottom() >= -offset) {
                return childView;
            }
        }
        return null;
    }


    /**
     * Reads the superclass's mOffsetDelta through its string form; any reflection or parse failure
     * yields 0.
     */
    public int getOffsetDelta() {
        int result = 0;
        try {
            result =  Integer.parseInt(String.valueOf(ReflectionUtils.getSuperFieldValue(this, "mOffsetDelta")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setOffsetDelta(int offsetDelta) {
        try {
            ReflectionUtils.setSuperFieldValue(this, "mOffsetDelta",offsetDelta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offset the scrolling sibling sees: the applied view offset plus the delta left by
     * interpolation.
     */
    public int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset() + getOffsetDelta();
    }

    public int setHeaderOffset(CoordinatorLayout coordinatorLayout, AppBarLayout child, int newOffset) {
        // Unbounded limits make the clamp a no-op and always pass the range check, so any target
        // is applied.
        return setHeaderTopBottomOffset(coordinatorLayout, child, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the distance consumed as current minus new offset; for example, going from -100 to
     * -40 returns -60.
     */
    public int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, AppBarLayout child, int newOffset, int minOffset, int maxOffset) {
        final int curOffset = getTopBottomOffsetForScrollingSibling();
        int consumed = 0;

        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {

            newOffset = ClampUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                // When the header has a child with an interpolator, AppBarUtils supplies the
                // offset that is actually applied to the view.
                final int interpolatedOffset = AppBarUtils.hasChildWithInterpolator(child)
                        ? AppBarUtils.OffsetHelper.adjustOffset(this, child, newOffset)
                        : newOffset;
                final boolean offsetChanged = setTopAndBottomOffset(interpolatedOffset);
                consumed = curOffset - newOffset;
                // The delta stores requested minus applied offset, so
                // getTopBottomOffsetForScrollingSibling still reports the requested offset.
                setOffsetDelta(newOffset - interpolatedOffset);

                // Even when the view offset did not change, the delta may have, so dependents are
                // told to re-lay out.
                if (!offsetChanged && AppBarUtils.hasChildWithInterpolator(child)) {
                    coordinatorLayout.dispatchDependentViewsChanged(child);
                }

                AppBarUtils.OffsetHelper.refresh(this, child);
            }
        } else {
            // An out-of-range current offset, or a zero lower limit, clears the delta and consumes
            // nothing.
            setOffsetDelta(0);
        }

        return consumed;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change moves the scroll listener to the list on the newly selected page.
        bindRecyclerView();
    }

    /**
     * The dy of the last onScrolled call. A negative value means the last step moved the list
     * toward its top.
     */
    private int recyclerScrollY = 0;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 滚动静止、处于顶部时
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, DIRECTION_UP) && recyclerScrollY < 0) {
                animateHeaderTo(coordinatorLayout, appBarLayout,  0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            recyclerScrollY = dy;
            NiuLogger.warn("mRecyclerViewScollY:"+recyclerScrollY);
        }

        public void onDragStart() {

        }

        public void onDragEnd() {

        }

        public void onFlingStart() {

        }

        public void onFlingEnd() {

        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private RecyclerView recyclerView = null;
    private void bindRecyclerView() {
        int curPager = viewPager.getCurrentItem();
        // Takes the ViewPager child laid out for the current item as the page view. Children keep
        // the order they were added in, so a child's index is not its item's position; the
        // position is read from the child's ViewPager layout params.
        ViewGroup page = null;
        for (int i = 0; i < viewPager.getChildCount() && page == null; i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            try {
                if (!lp.isDecor && (Integer) ReflectionUtils.getFieldValue(lp, "position") == curPager) {
                    page = (ViewGroup) child;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        recyclerView = findRecyclerView(page);
        if (recyclerView != null) {
            // Removing before adding keeps the listener from being registered twice on the same
            // list across rebinds.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Rebinds on every call, so the result reflects the page current at that moment.
     */
    private RecyclerView getRecyclerView(){
        bindRecyclerView();
        return recyclerView;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView below contentView, not
     * checking contentView itself. Returns null for a null view or when none is found.
     */
    private RecyclerView findRecyclerView(ViewGroup contentView) {
        RecyclerView result = null;
        if (contentView != null) {
            int len = contentView.getChildCount();
            for (int i = 0; i < len; i++) {
                View mView = contentView.getChildAt(i);
                if (mView instanceof RecyclerView) {
                    result = (RecyclerView) mView;
                    break;
                } else if (mView instanceof ViewGroup) {
                    result = findRecyclerView((ViewGroup) mView);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }
}
