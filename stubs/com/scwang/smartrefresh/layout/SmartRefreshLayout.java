// Stand-in for SmartRefreshLayout 1.0: pull down at the top of the content to refresh, pull up at
// its bottom to load more. The header and footer are the children that implement RefreshHeader /
// RefreshFooter (the other child is the content); they slide in with the content and are told of
// every step, as is the OnMultiPurposeListener.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int DEFAULT_SPINNER_DP = 60;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private int headerHeight;
    private int footerHeight;
    private boolean initialized;
    private boolean enableRefresh = true;
    /** Pulling up loads more only once someone listens for it. */
    private boolean enableLoadmore;
    private boolean loadmoreFinished;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    /**
     * Here the kernel only returns this layout. The library's RefreshKernel also lets a header or
     * footer move the spinner, change the state and request redraws.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no srl attributes, such as srlEnableLoadmore, srlHeaderHeight or
     * srlPrimaryColor, from attrs. SmartRefreshLayout reads them.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(true);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- children ----

    private void findParts() {
        // When no child implements RefreshHeader or RefreshFooter, this stub leaves that part
        // null, and a pull only moves the content. SmartRefreshLayout creates a default header and
        // footer for the missing ones.
        header = null;
        footer = null;
        content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findParts();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findParts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSpinner = (int) (DEFAULT_SPINNER_DP * getResources().getDisplayMetrics().density);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            }
        }
        headerHeight = header != null && header.getView().getMeasuredHeight() > 0
                ? header.getView().getMeasuredHeight() : defaultSpinner;
        footerHeight = footer != null && footer.getView().getMeasuredHeight() > 0
                ? footer.getView().getMeasuredHeight() : defaultSpinner;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(height, maxChildHeight) : maxChildHeight;
        }
        setMeasuredDimension(width, height);
        if (!initialized) {
            initialized = true;
            if (header != null) {
                header.onInitialized(kernel, headerHeight, (int) (headerHeight * (MAX_DRAG_RATE - 1)));
            }
            if (footer != null) {
                footer.onInitialized(kernel, footerHeight, (int) (footerHeight * (MAX_DRAG_RATE - 1)));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            if (child == content) {
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (header != null && child == header.getView()) {
                child.layout(left, -child.getMeasuredHeight(), left + child.getMeasuredWidth(), 0);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, height, left + child.getMeasuredWidth(), height + child.getMeasuredHeight());
            } else {
                child.layout(left, 0, left + Math.min(width, child.getMeasuredWidth()), child.getMeasuredHeight());
            }
        }
        applySpinner();
    }

    // ---- spinner ----

    private void applySpinner() {
        // Every child, header and footer included, is shifted by the spinner here, whatever the
        // header's spinner style. The library moves or scales a header according to its
        // SpinnerStyle and can keep it fixed behind the content.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    /** Moves the content to offset (positive: header shown; negative: footer shown) and tells the parts. */
    private void moveSpinner(int offset, boolean released) {
        spinner = offset;
        applySpinner();
        if (offset >= 0 && header != null) {
            float percent = headerHeight == 0 ? 0 : offset / (float) headerHeight;
            int extend = (int) (headerHeight * (MAX_DRAG_RATE - 1));
            if (released) {
                header.onReleasing(percent, offset, headerHeight, extend);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onHeaderReleasing(header, percent, offset, headerHeight, extend);
                }
            } else {
                header.onPulling(percent, offset, headerHeight, extend);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onHeaderPulling(header, percent, offset, headerHeight, extend);
                }
            }
        } else if (offset < 0 && footer != null) {
            float percent = footerHeight == 0 ? 0 : -offset / (float) footerHeight;
            int extend = (int) (footerHeight * (MAX_DRAG_RATE - 1));
            if (released) {
                footer.onReleasing(percent, -offset, footerHeight, extend);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onFooterReleasing(footer, percent, -offset, footerHeight, extend);
                }
            } else {
                footer.onPulling(percent, -offset, footerHeight, extend);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onFooterPulling(footer, percent, -offset, footerHeight, extend);
                }
            }
        }
    }

    private void animateSpinner(int to, int duration, final boolean released, final Runnable then) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), released);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    // ---- refresh and load ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight, true);
        int extend = (int) (headerHeight * (MAX_DRAG_RATE - 1));
        if (header != null) {
            header.onReleased(this, headerHeight, extend);
            header.onStartAnimator(this, headerHeight, extend);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderStartAnimator(header, headerHeight, extend);
            }
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        moveSpinner(-footerHeight, true);
        int extend = (int) (footerHeight * (MAX_DRAG_RATE - 1));
        if (footer != null) {
            footer.onReleased(this, footerHeight, extend);
            footer.onStartAnimator(this, footerHeight, extend);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterStartAnimator(footer, footerHeight, extend);
            }
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadmore(this);
        }
    }

    private void closeSpinner() {
        animateSpinner(0, 250, true, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                int hold = header != null ? header.onFinish(SmartRefreshLayout.this, success) : 0;
                if (header != null && multiPurposeListener != null) {
                    multiPurposeListener.onHeaderFinish(header, success);
                }
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSpinner();
                    }
                }, Math.max(hold, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0, true);
    }

    public SmartRefreshLayout finishLoadmore(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Loading) {
                    return;
                }
                int hold = footer != null ? footer.onFinish(SmartRefreshLayout.this, success) : 0;
                if (footer != null && multiPurposeListener != null) {
                    multiPurposeListener.onFooterFinish(footer, success);
                }
                setState(RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSpinner();
                    }
                }, Math.max(hold, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0, 250, 1f);
    }

    /** After delayed ms, pulls the header down to dragRate of its height over duration ms, then refreshes. */
    public boolean autoRefresh(int delayed, final int duration, final float dragRate) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.None) {
                    return;
                }
                setState(RefreshState.PullDownToRefresh);
                animateSpinner((int) (headerHeight * Math.max(dragRate, 1f)), Math.max(duration, 0), false,
                        new Runnable() {
                            @Override
                            public void run() {
                                startRefresh();
                            }
                        });
            }
        }, Math.max(delayed, 0));
        return true;
    }

    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        if (footer != null) {
            footer.setLoadmoreFinished(finished);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = listener != null;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    // ---- touch ----

    private boolean canPullDown() {
        return enableRefresh && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        // In this stub, loading more starts only from a pull at the end. The library by default
        // also loads more on its own once the content is scrolled to its end.
        return enableLoadmore && !loadmoreFinished && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state != RefreshState.None || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return state == RefreshState.None && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE: {
                if (state != RefreshState.None && state != RefreshState.PullDownToRefresh
                        && state != RefreshState.ReleaseToRefresh && state != RefreshState.PullToUpLoad
                        && state != RefreshState.ReleaseToLoad) {
                    return false;
                }
                // The pull is scaled linearly by DRAG_RATE and then cut off at MAX_DRAG_RATE times
                // the header or footer height. SmartRefreshLayout instead damps the pull more
                // strongly the further it goes, so it approaches that limit smoothly.
                int offset = (int) ((event.getY() - downY) * DRAG_RATE);
                if (offset > 0 && canPullDown()) {
                    offset = Math.min(offset, (int) (headerHeight * MAX_DRAG_RATE));
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(offset, false);
                } else if (offset < 0 && canPullUp()) {
                    offset = Math.max(offset, (int) (-footerHeight * MAX_DRAG_RATE));
                    setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                    moveSpinner(offset, false);
                } else {
                    moveSpinner(0, false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    animateSpinner(headerHeight, 150, true, new Runnable() {
                        @Override
                        public void run() {
                            startRefresh();
                        }
                    });
                } else if (state == RefreshState.ReleaseToLoad) {
                    animateSpinner(-footerHeight, 150, true, new Runnable() {
                        @Override
                        public void run() {
                            startLoadmore();
                        }
                    });
                } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullToUpLoad) {
                    setState(state == RefreshState.PullDownToRefresh ? RefreshState.PullDownCanceled
                            : RefreshState.PullUpCanceled);
                    closeSpinner();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
