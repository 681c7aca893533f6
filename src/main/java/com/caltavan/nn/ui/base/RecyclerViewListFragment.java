/*
 * Base list fragment that builds a swipe-refresh layout and a header-capable RecyclerView from one
 * layout, then drives paged loading through abstract hooks that subclasses implement with the
 * shared ApiRequester and adapter. Responses that reach the FragmentCallback from getCallback are
 * forwarded to onRequestSuccess or onRequestFail. Each request's "mode" parameter picks the
 * handling: MODE_REFRESH appends rows and updates the load-more state, while other modes insert at
 * the top and stop the pull-refresh spinner. Empty and loading overlays are added lazily to the
 * root FrameLayout and found again by id.
 */
package com.caltavan.nn.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.presenter.club.Presenter;
import com.caltavan.nn.utils.NiuLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.ixrovio.widget.URecyclerView;
import org.ixrovio.widget.USwipeRefreshLayout;

/**
 * Implement the boilerplate code of RecyclerView and Refresh logic
 */
public abstract class RecyclerViewListFragment extends BaseFragment implements USwipeRefreshLayout.OnRefreshListener {
    /**
     * Modes are read back from each request's "mode" parameter by getRequestMode. MODE_PULL is an
     * alias of MODE_REFRESH, and only that value takes the append path. MODE_INIT, MODE_LOAD_MORE
     * and any unknown value insert rows at index 0.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_PULL = MODE_REFRESH;
    public static final int MODE_LOAD_MORE = 2;
    public static final long REFRESH_DELAY_MS = 1500;
    /**
     * Passed as the mode to onModeLoad when onViewCreated creates the adapter. The default 0
     * equals MODE_INIT, so the first load shows the pull-refresh spinner.
     */
    private int page = 0;
    private ApiRequester requestHelper;
    private USwipeRefreshLayout swipeRefreshLayout;
    private URecyclerView recyclerView;
    private BaseListAdapter adapter;
    /**
     * Set by loadMore. onViewCreated checks it after the view is recreated and posts loadMore
     * again.
     */
    private boolean pendingRefresh;
    /**
     * Created lazily by getCallback and reused by every request given it. onDestroy clears its
     * weak reference and drops it.
     */
    private RecyclerViewListFragment.FragmentCallback callback;
    /**
     * Guards the under-filled-list check in handleResponse so it runs for the first handled
     * response only.
     */
    private boolean firstLoadDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRequestHelper recreates this from getContext if it is read before onCreate has run.
        this.requestHelper = new ApiRequester(this.getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout's root must be a FrameLayout, or this cast throws.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.ui_recycler_view, container, false);
        this.swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        // The recycler is looked up only when the swipe layout exists. If either view is missing,
        // recyclerView stays null and the null-checked helpers below do nothing.
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(this);
            View view = root.findViewById(R.id.recycle_view);
            if (view instanceof URecyclerView) {
                this.recyclerView = (URecyclerView) view;
                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setVerticalScrollBarEnabled(true);
                // This layout manager logs exceptions from layout and scrolling instead of letting
                // them propagate.
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this.getActivity());
                this.recyclerView.setLayoutManager(linearLayoutManager);
                // A null animator turns off insert and change animations.
                this.recyclerView.setItemAnimator(null);
                this.setHeaderEnabled(true);
            }
        }

        return root;
    }

    /**
     * Both add methods switch the recycler to header mode 1 first. They do nothing before
     * onCreateView has found the recycler.
     */
    public void addHeaderAt(int index, View view) {
        if (this.recyclerView != null) {
            this.setHeaderMode(1);
            this.recyclerView.addHeaderView(index, view);
        }
    }

    public void addHeaderView(View view) {
        if (this.recyclerView != null) {
            this.setHeaderMode(1);
            this.recyclerView.addHeaderView(view);
        }
    }

    public void setHeaderMode(int mode) {
        if (this.recyclerView != null) {
            this.recyclerView.setHeaderMode(mode);
        }

    }

    public void setHeaderEnabled(boolean enabled) {
        if (this.recyclerView != null) {
            this.recyclerView.setHeaderRecyclerViewAdapter(enabled);
        }

    }

    /**
     * Override point for the empty overlay. A null return makes both show methods skip the
     * overlay. A non-null view is given the empty_view id and added to root by those methods.
     */
    protected View createEmptyView() {
        ViewGroup root = (ViewGroup) this.getView();
        return this.inflateLayout(R.layout.empty_status_view, root, false);
    }

    public void showEmptyView() {
        // Requires a live view, because getView() is dereferenced without a null check.
        FrameLayout root = this.getView().findViewById(R.id.root);
        View emptyView = root.findViewById(R.id.empty_view);
        // The overlay is inflated once and tagged with R.id.empty_view, so later calls find it and
        // reuse it.
        if (emptyView == null) {
            emptyView = this.createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                // MATCH_PARENT in both directions, so the empty view covers the list.
                root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The message is applied only when this call creates the overlay. If showEmptyView or an
     * earlier call already added it, the overlay is made visible with its existing text.
     */
    public void showEmptyMessage(String msg) {
        FrameLayout root = this.getView().findViewById(R.id.root);
        View emptyView = root.findViewById(R.id.empty_view);
        if (emptyView == null) {
            emptyView = this.createEmptyView();
            if (emptyView != null) {
                TextView emptyDesc = emptyView.findViewById(R.id.empty_desc);
                if (emptyDesc != null) {
                    emptyDesc.setText(msg);
                }

                emptyView.setId(R.id.empty_view);
                root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    public void hideEmptyView() {
        FrameLayout root = this.getView().findViewById(R.id.root);
        View emptyView = root.findViewById(R.id.empty_view);
        if (emptyView != null) {
            // GONE keeps the view in the hierarchy so later show calls reuse it.
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false when the overlay was never created, as well as when it is hidden.
     */
    public boolean isEmptyViewShowing() {
        FrameLayout root = this.getView().findViewById(R.id.root);
        View emptyView = root.findViewById(R.id.empty_view);
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    protected View createLoadingView() {
        FrameLayout root = this.getView().findViewById(R.id.root);
        return this.inflateLayout(R.layout.loading2, root, false);
    }

    /**
     * On first use the loading view is added last to the FrameLayout, so it draws above the list.
     */
    public void showLoadingView() {
        FrameLayout root = this.getView().findViewById(R.id.root);
        View view = root.findViewById(R.id.loading_view);
        if (view == null) {
            view = this.createLoadingView();
            if (view != null) {
                view.setId(R.id.loading_view);
                root.addView(view);
            }
        }

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the loading view instead of hiding it, so the next showLoadingView inflates a new
     * one. It tolerates a missing view or a non-FrameLayout root, because request callbacks call
     * it and may arrive after the view is gone.
     */
    public void hideLoadingView() {
        if (this.getView() != null) {
            if (this.getView().findViewById(R.id.root) instanceof FrameLayout) {
                FrameLayout root = this.getView().findViewById(R.id.root);
                View view = root.findViewById(R.id.loading_view);
                if (view != null) {
                    root.removeView(view);
                }

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty adapter left from an earlier view means the view was recreated. The existing
        // rows are reattached without reloading, and a load-more that was marked pending is posted
        // again.
        if (this.adapter != null && !this.adapter.isEmpty()) {
            this.setAdapter(this.getListAdapter());
            if (this.pendingRefresh) {
                this.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerViewListFragment.this.loadMore();
                    }
                });
            }
        } else {
            // A fresh adapter is created and onModeLoad shows a loading indicator. The adapter is
            // attached to the recycler later, by the first handleResponse.
            this.adapter = this.createAdapter();
            if (this.adapter != null) {
                this.onModeLoad(this.getPage());
            }
        }

    }

    /**
     * Returning null skips the initial loading indicator in onViewCreated.
     */
    public abstract BaseListAdapter createAdapter();

    /**
     * Invoked by onRefresh with the shared requester and the current adapter.
     */
    public abstract void onLoadFirstPage(ApiRequester requester, BaseListAdapter adapter);

    /**
     * Invoked by onLoadMore and reload with the shared requester and the current adapter.
     */
    public abstract void onLoadNextPage(ApiRequester requester, BaseListAdapter adapter);

    @Override
    public void onRefresh() {
        this.onLoadFirstPage(this.getRequestHelper(), this.getListAdapter());
    }

    @Override
    public void onLoadMore() {
        this.onLoadNextPage(this.getRequestHelper(), this.getListAdapter());
    }

    protected void startRefresh() {
        this.setRefreshing(true);
    }

    /**
     * Turns on the indicator for a mode. MODE_REFRESH appends rows, so it uses the load-more
     * indicator. Any other value, for example MODE_INIT 0 or MODE_LOAD_MORE 2, uses the
     * pull-refresh spinner.
     */
    protected void onModeLoad(int mode) {
        if (this.isRefreshMode(mode)) {
            this.setLoadingMore(true);
        } else {
            this.setRefreshing(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests, then clears the callback's weak reference, so a response
        // already in flight finds no fragment and is dropped.
        ApiRequester rh = this.getRequestHelper();
        if (rh != null) {
            rh.cancelAll();
        }

        if (this.callback != null) {
            this.callback.fragmentRef.clear();
            this.callback = null;
        }

        // Adapters that also implement Presenter are stopped together with the fragment.
        if (this.getListAdapter() instanceof Presenter) {
            this.getListAdapter().stop();
        }

    }

    /**
     * Lazily creates one FragmentCallback and returns that same instance until onDestroy clears
     * it.
     */
    public ResultCallback<Response> getCallback() {
        if (this.callback == null) {
            this.callback = new RecyclerViewListFragment.FragmentCallback(this);
        }

        return this.callback;
    }

    public boolean isRefreshMode(int mode) {
        return mode == MODE_REFRESH;
    }

    public boolean isInitMode(int mode) {
        return mode == MODE_INIT;
    }

    /**
     * Both checks read the request's "mode" parameter, so a request without one counts as an init
     * request.
     */
    public boolean isInitRequest(GsonRequest<Response> request) {
        return this.isInitMode(this.getRequestMode(request));
    }

    public boolean isRefreshRequest(GsonRequest<Response> request) {
        return this.isRefreshMode(this.getRequestMode(request));
    }

    public ApiRequester getRequestHelper() {
        if (this.requestHelper == null) {
            this.requestHelper = new ApiRequester(this.getContext());
        }

        return this.requestHelper;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return this.page;
    }

    public URecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public BaseListAdapter getListAdapter() {
        return this.adapter;
    }

    public USwipeRefreshLayout getSwipeRefreshLayout() {
        return this.swipeRefreshLayout;
    }

    /**
     * Unlike most helpers here, this does not null-check recyclerView, so it must run after
     * onCreateView has found it.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Calls the layout only on a real state change, so repeated true or false requests leave it
     * alone.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.swipeRefreshLayout != null) {
            if (refreshing) {
                if (!this.swipeRefreshLayout.isRefreshing()) {
                    this.swipeRefreshLayout.setRefreshing(true);
                }
            } else if (this.swipeRefreshLayout.isRefreshing()) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setEnabledRefreshingMore(enabled);
        }

    }

    /**
     * Marks the swipe layout as having no more content and sets pendingRefresh. It issues no
     * request itself.
     */
    public void loadMore() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setNoMore();
        }

        this.pendingRefresh = true;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setEnabled(enabled);
        }

    }

    public View getLoadMoreView() {
        return this.swipeRefreshLayout != null ? this.swipeRefreshLayout.getLoadMoreView() : null;
    }

    /**
     * Same change-only guard as setRefreshing, applied to the load-more indicator.
     */
    public void setLoadingMore(boolean refreshing) {
        if (this.swipeRefreshLayout != null) {
            if (refreshing) {
                if (!this.swipeRefreshLayout.isRefreshingMore()) {
                    this.swipeRefreshLayout.setRefreshMore(true);
                }
            } else if (this.swipeRefreshLayout.isRefreshingMore()) {
                this.swipeRefreshLayout.setRefreshMore(false);
            }
        }

    }

    protected void stopLoading() {
        this.setRefreshing(false);
        this.setLoadingMore(false);
    }

    /**
     * Returns true while either indicator is active, and false when there is no swipe layout.
     */
    public boolean isLoading() {
        return this.swipeRefreshLayout != null && (this.swipeRefreshLayout.isRefreshing() || this.swipeRefreshLayout.isRefreshingMore());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Removes the loading overlay at once. Both indicators are stopped only after 1500 ms, and
     * only if the fragment is attached when the failure arrives.
     */
    protected void onRequestFail(VolleyError volleyError) {
        this.hideLoadingView();
        if (this.isAdded()) {
            this.postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerViewListFragment.this.stopLoading();
                }
            }, 1500L);
        }

    }

    /**
     * When isResponseIgnored drops a response, handleResponse is skipped, so any running indicator
     * stays on.
     */
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        this.hideLoadingView();
        if (!this.isResponseIgnored(request, response)) {
            this.handleResponse(request, response);
        }

    }

    /**
     * Does nothing once the fragment is detached. Otherwise it adds the extracted rows, attaches
     * the adapter if needed, and updates the indicators according to the request's mode.
     */
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (this.isAdded()) {
            request.cancel();
            BaseListAdapter adapter = this.getListAdapter();
            List<Object> data = this.extractList(request, response);
            int mode = this.getRequestMode(request);
            // An empty batch adds no rows but still runs the state updates below.
            if (!isCollectionEmpty(data)) {
                this.addListData(mode, adapter, data);
            }

            // The first successful response attaches the adapter, because onViewCreated only
            // creates it.
            if (this.getRecyclerView() != null && this.getRecyclerView().getAdapter() == null && adapter != null) {
                this.setAdapter(this.getListAdapter());
            }

            // Append responses set the load-more state from the batch. Every other mode just ends
            // the pull-refresh spinner.
            if (this.isRefreshMode(mode)) {
                this.updateLoadMoreState(data);
            } else {
                this.setRefreshing(false);
            }

            // Runs once per fragment. Example: 4 rows returned into an empty adapter make
            // hasMoreData true and the item count 4, which is below 10, so loadMore is called.
            if (!this.firstLoadDone) {
                this.firstLoadDone = true;
                if (this.hasMoreData(data) && adapter != null && adapter.getItemCount() < 10) {
                    this.loadMore();
                }
            }

        }
    }

    /**
     * True when the batch is empty or shorter than 10 rows and the adapter already holds rows. For
     * example, 4 new rows into a non-empty adapter gives true, a full batch of 10 gives false, and
     * an empty batch with an empty adapter gives false.
     */
    protected <T> boolean hasMoreData(List<T> data) {
        return (this.isCollectionEmpty(data) || data.size() < 10) && this.adapter != null && !this.adapter.isEmpty();
    }

    /**
     * When hasMoreData is true, loadMore marks the layout as having no more content. Otherwise
     * only the load-more indicator is turned off.
     */
    protected void updateLoadMoreState(List<Object> data) {
        if (this.hasMoreData(data)) {
            this.loadMore();
        } else {
            this.setLoadingMore(false);
        }

    }

    /**
     * Subclasses override this to drop particular responses. The default keeps every response.
     */
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    /**
     * The default treats response.getData() as the row list through an unchecked cast. Override it
     * when the rows sit elsewhere in the response.
     */
    protected List<Object> extractList(GsonRequest<Response> request, Response response) {
        return (List) response.getData();
    }

    /**
     * Refresh mode appends at the end; every other mode, MODE_INIT included, inserts at index 0.
     * Example: with 5 rows and 3 appended, insertStart is 5 and insertEnd is 3.
     */
    protected void addListData(int mode, BaseListAdapter adapter, List<Object> data) {
        // Skipped when the fragment is detached or the batch is empty, so no zero-size insert is
        // ever notified.
        if (this.isAdded() && !this.isCollectionEmpty(data)) {
            int insertStart = 0;
            int insertEnd = 0;
            int addSize;
            if (this.isRefreshMode(mode)) {
                insertStart = adapter.getItemCount();
                addSize = data.size();
                adapter.addItems(data);
                insertEnd = addSize;
            } else {
                addSize = data.size();
                adapter.addItemsAt(0, data);
                insertStart = 0;
                insertEnd = addSize;
            }

            this.notifyItemsInserted(mode, insertStart, insertEnd);
        }

    }

    /**
     * RecyclerView rejects adapter notifications while it computes a layout, so the call is
     * retried every 100 ms until layout ends. Nothing happens when there is no recycler.
     */
    protected void notifyDataChanged() {
        RecyclerView rl = this.getRecyclerView();
        if (rl != null) {
            if (!rl.isComputingLayout()) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerViewListFragment.this.notifyDataChanged();
                    }
                }, 100L);
            }
        }

    }

    /**
     * The second argument goes to notifyItemRangeChanged as an item count. Calls made during
     * layout are retried every 100 ms, as in notifyDataChanged.
     */
    protected void notifyItemsChanged(final int start, final int end) {
        RecyclerView rl = this.getRecyclerView();
        if (rl != null) {
            if (!rl.isComputingLayout()) {
                this.adapter.notifyItemRangeChanged(start, end);
            } else {
                this.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerViewListFragment.this.notifyItemsChanged(start, end);
                    }
                }, 100L);
            }
        }

    }

    protected void notifyItemsInserted(int mode, final int start, final int end) {
        if (this.isRefreshMode(mode)) {
            this.notifyRangeInserted(start, end);
        } else {
            this.notifyRangeInserted(start, end);
        }

    }

    /**
     * end is passed as the item count. For example, start 5 and end 3 mark positions 5 to 7 as
     * inserted. Calls made during layout are retried every 100 ms.
     */
    protected void notifyRangeInserted(final int start, final int end) {
        RecyclerView rl = this.getRecyclerView();
        if (rl != null) {
            if (!rl.isComputingLayout()) {
                this.adapter.notifyItemRangeInserted(start, end);
            } else {
                this.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerViewListFragment.this.notifyRangeInserted(start, end);
                    }
                }, 100L);
            }
        }

    }

    /**
     * Reads the "mode" request parameter. A missing value yields MODE_INIT, and so does a value
     * that is not an Integer: the failed cast is logged and MODE_INIT is returned.
     */
    public int getRequestMode(GsonRequest<Response> request) {
        Object mode = request.getParam("mode");
        if (mode != null) {
            try {
                return ((Integer) mode).intValue();
            } catch (Exception e) {
                NiuLogger.errorWithMessage(e, e.getMessage(), "");
            }
        }

        return MODE_INIT;
    }

    /**
     * Same pattern for the "init" parameter: a missing value or a non-Boolean value yields false,
     * and a failed cast is logged.
     */
    public boolean getRequestInit(GsonRequest<Response> request) {
        Object init = request.getParam("init");
        if (init != null) {
            try {
                return ((Boolean) init).booleanValue();
            } catch (Exception e) {
                NiuLogger.errorWithMessage(e, e.getMessage(), "");
            }
        }

        return false;
    }

    public void scrollToItem(int position) {
        if (this.isAdded() && this.recyclerView != null) {
            this.recyclerView.scrollToPosition(position);
        }

    }

    /**
     * Requests the next page through the same hook as onLoadMore.
     */
    protected void reload() {
        this.onLoadNextPage(this.getRequestHelper(), this.getListAdapter());
    }

    /**
     * Forwards Volley results to the fragment through a weak reference, so this field does not
     * keep a destroyed fragment reachable. The superclass handlers run first, and the forward
     * happens only while the fragment is still referenced.
     */
    public static class FragmentCallback extends ResultCallback<Response> {
        WeakReference<RecyclerViewListFragment> fragmentRef;

        public FragmentCallback(RecyclerViewListFragment fragment) {
            super(fragment);
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onRequestFail(volleyError);
            }

        }

        @Override
        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
            super.onJsonSuccess(request, response);
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().onRequestSuccess(request, response);
            }

        }
    }

    /**
     * Catches and logs any exception from layout and scrolling instead of crashing. A failed
     * scroll returns 0, which reports that no distance was moved.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                NiuLogger.error(e);
            }

        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int result = 0;

            try {
                result = super.scrollHorizontallyBy(dx, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                NiuLogger.error(e);
            }

            return result;
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int result = 0;

            try {
                result = super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                NiuLogger.error(e);
            }

            return result;
        }

        @Override
        public void scrollToPosition(int position) {
            try {
                super.scrollToPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
                NiuLogger.error(e);
            }

        }

        @Override
        public void scrollToPositionWithOffset(int position, int offset) {
            try {
                super.scrollToPositionWithOffset(position, offset);
            } catch (Exception e) {
                e.printStackTrace();
                NiuLogger.error(e);
            }

        }
    }
}
