package org.ixrovio.widget;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.ui.common.LottieHeader;

/**
 * The list's refresh frame: a {@link PullToRefreshView} with the {@link LottieHeader} on top and a
 * "load more" bar over the bottom of its RecyclerView.
 * <p>
 * Its two loads follow the list fragments' modes: the header spinner (a pull, or
 * setRefreshing(true)) asks {@link OnRefreshListener#onLoadMore()} for what is new above the list,
 * whose answer stops the spinner; reaching the end of the list (or setRefreshMore(true)) asks
 * {@link OnRefreshListener#onRefresh()} for the page below it, whose answer ends "refreshing more"
 * or, on the last page, sets "no more".
 */
public class USwipeRefreshLayout extends PullToRefreshView {

    public interface OnRefreshListener {
        /** Load the page below the list. */
        void onRefresh();

        /** Load what is new above the list. */
        void onLoadMore();
    }

    private OnRefreshListener listener;
    private final TextView loadMoreView;
    private boolean refreshingMore;
    private boolean enabledMore = true;
    private boolean noMore;
    private boolean scrollListenerAdded;

    public USwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public USwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LottieHeader header = new LottieHeader(context);
        // PullToRefreshView measures its header with exact pixel sizes.
        header.setLayoutParams(new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, LottieHeader.dp2px(context, 50)));
        setHeaderView(header);

        // Index 0 keeps the target (the last child) the list; translationZ draws the bar over it.
        loadMoreView = new TextView(context);
        loadMoreView.setText("正在加载…");
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setTextColor(0xff666666);
        loadMoreView.setBackgroundColor(0xeeffffff);
        loadMoreView.setTranslationZ(LottieHeader.dp2px(context, 4));
        loadMoreView.setVisibility(GONE);
        addView(loadMoreView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LottieHeader.dp2px(context, 40)));

        super.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Starting the spinner by code loads as a pull does, also while pulling is disabled (as
     *  PullToRefreshView.setRefreshing notifies: a list that turns pulling off still loads by code),
     *  and from any thread, as a list's first load may start it from a background task: the spinner
     *  (its animations) runs on the main thread. */
    @Override
    public void setRefreshing(final boolean refreshing) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(refreshing);
                }
            });
            return;
        }
        super.setRefreshing(refreshing);
    }

    public boolean isRefreshingMore() {
        return refreshingMore;
    }

    /** true shows the bar and asks for the page below, unless paging is off or ended. */
    public void setRefreshMore(boolean refreshMore) {
        if (refreshMore) {
            if (refreshingMore || !enabledMore || noMore) {
                return;
            }
            refreshingMore = true;
            loadMoreView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            refreshingMore = false;
            loadMoreView.setVisibility(GONE);
        }
    }

    /** The last page has arrived: the end of the list asks for nothing more. */
    public void setNoMore() {
        noMore = true;
        setRefreshMore(false);
    }

    /** Enabling paging also starts it afresh after "no more". */
    public void setEnabledRefreshingMore(boolean enabled) {
        enabledMore = enabled;
        if (enabled) {
            noMore = false;
        } else {
            setRefreshMore(false);
        }
    }

    public View getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        loadMoreView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadMoreView.getLayoutParams().height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = getMeasuredHeight();
        loadMoreView.layout(0, height - loadMoreView.getMeasuredHeight(), getMeasuredWidth(), height);
        addScrollListener();
    }

    /** Scrolling down to the end of the list asks for the page below. */
    private void addScrollListener() {
        View target = getTarget();
        if (scrollListenerAdded || !(target instanceof RecyclerView)) {
            return;
        }
        scrollListenerAdded = true;
        ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !isRefreshing()) {
                    setRefreshMore(true);
                }
            }
        });
    }
}
