/*
 * Base class for fragments that load a list of items from API requests into a RecyclerView inside
 * a pull-to-refresh layout. Subclasses supply the adapter and the request logic for refresh and
 * load-more, which the swipe layout triggers through onRefresh and onLoadMore. Results come back
 * through ListResponseCallback, which holds the fragment weakly, into onRequestSuccess. That
 * method may hold a response until REFRESH_DELAY_MS has passed since the request time;
 * handleResponse then adds the items, notifies the adapter and settles the loading indicators. The
 * "mode" extra on each result decides whether new items are appended or put at the front.
 */
package com.caltavan.nn.ui.dt;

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

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.api.ApiCallback;
import com.caltavan.nn.api.ApiRequest;
import com.caltavan.nn.api.ApiResult;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.ixrovio.widget.URecyclerView;
import org.ixrovio.widget.USwipeRefreshLayout;

public abstract class RecyclerViewListFragment extends BaseFragment implements USwipeRefreshLayout.RefreshListener {
    /**
     * Request modes, read back from a result's "mode" extra: MODE_REFRESH appends new items at the
     * end, while MODE_INIT and any other value insert them at the front.
     */
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    public static final int MODE_INIT = 0;
    public static final int MODE_DEFAULT = MODE_REFRESH;
    /**
     * Minimum time between a request's recorded start and handling its response, and the pause
     * before indicators are cleared after an error.
     */
    public static final long REFRESH_DELAY_MS = 1500L;

    /**
     * Created in onCreate and cancelled in onDestroy; handed to subclasses in onRefreshData and
     * onLoadMoreData.
     */
    private ApiRequest dataLoader;
    private USwipeRefreshLayout swipeRefreshLayout;
    private URecyclerView recyclerView;
    private AlbumAdapterBase adapter;
    /**
     * Built lazily by showEmptyView and dropped in onDestroyView, since it lives inside the
     * current view.
     */
    private View emptyView;

    /**
     * Starts as MODE_INIT; onViewCreated passes it to refreshByMode when a new adapter is created.
     */
    private int mode = MODE_INIT;

    private ListResponseCallback listCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = new ApiRequest(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.ui_recycler_view, container, false);
        swipeRefreshLayout = (USwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Without a swipe layout in the inflated view, recyclerView also stays null and the
        // helpers that null-check these fields do nothing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
            swipeRefreshLayout.setOnRefreshListener(this);
            View pView = view.findViewById(R.id.recycle_view);
            if (pView instanceof URecyclerView) {
                recyclerView = (URecyclerView) pView;
                recyclerView.setHasFixedSize(true);
                recyclerView.setVerticalScrollBarEnabled(true);
                // This layout manager swallows IndexOutOfBoundsException from a layout pass
                // instead of crashing.
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                // No item animator, so inserted ranges appear without animation.
                recyclerView.setItemAnimator(null);
                enableHeaderAdapter(true);
            }
        }
        return view;
    }

    /**
     * 添加需要滚动 {@link RecyclerView}
     *
     * @param header
     */
    public void addHeaderView(int index, View header) {
        if (recyclerView != null) {
            // Header mode is set to 1 before each header is added.
            setHeaderMode(1);
            recyclerView.addHeaderView(index, header);
        }
    }

    /**
     * 添加需要滚动 {@link RecyclerView}
     *
     * @param header
     */
    public void addHeaderView(View header) {
        if (recyclerView != null) {
            setHeaderMode(1);
            recyclerView.addHeaderView(header);
        }
    }

    /**
     * @param mode
     * @see URecyclerView#setHeaderMode(int)
     */
    public void setHeaderMode(int mode) {
        if (recyclerView != null) {
            recyclerView.setHeaderMode(mode);
        }
    }

    /**
     * 开启或关闭头部适配器
     *
     * @param enabled
     */
    public void enableHeaderAdapter(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setHeaderRecyclerViewAdapter(enabled);
        }
    }

    protected View createEmptyView() {
        // Inflated with the fragment's root as parent only for layout parameters; showEmptyView
        // attaches it. Overrides may return null to show no empty view.
        return inflate(R.layout.empty_status_view, (ViewGroup) getView(), false);
    }

    public void showEmptyView() {
        // Created once per view and reused afterwards. It needs a view (between onCreateView and
        // onDestroyView) containing a FrameLayout with id root.
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                FrameLayout rootFrameLayout = (FrameLayout) getView().findViewById(R.id.root);
                // Added last at full size, so the frame draws it over the list.
                rootFrameLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * False until showEmptyView has created the view, and after hideEmptyView.
     */
    public boolean isEmptyViewShowing() {
        return (emptyView != null) && (emptyView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An adapter that survived the previous view with items is reattached to the new
        // RecyclerView without reloading; otherwise a fresh adapter replaces it, and it is only
        // attached when the first response arrives.
        if (adapter != null && !adapter.isEmpty()) {
            setAdapter(getAdapter());
        } else {
            adapter = createAdapter();
            if (adapter != null) {
                // Only turns on an indicator chosen by the current mode; a null adapter from
                // createAdapter skips even that.
                refreshByMode(getMode());
            }
        }
    }

    @Override
    public void onRefresh() {
        onRefreshData(getDataLoader(), getAdapter());
    }

    @Override
    public void onLoadMore() {
        onLoadMoreData(getDataLoader(), getAdapter());
    }

    /**
     * 开始刷新数据
     */
    protected void startRefresh() {
        setRefreshing(true);
    }

    protected void refreshByMode(int mode) {
        // MODE_REFRESH shows the load-more indicator; any other mode shows the pull-to-refresh
        // spinner, so the default MODE_INIT (0) calls setRefreshing(true).
        if (isRefreshMode(mode)) {
            setLoadingMore(true);
        } else {
            setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the callback's weak reference cleared, so a response
        // still delivered later finds no fragment and is ignored.
        ApiRequest dataLoader = getDataLoader();
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        if (listCallback != null) {
            listCallback.fragmentRef.clear();
            listCallback = null;
        }
    }

    public ApiCallback<Response> getListCallback() {
        // One callback per fragment, created on first use and reused by every request until
        // onDestroy discards it.
        if (listCallback == null) {
            listCallback = new ListResponseCallback(this);
        }
        return listCallback;
    }

    public boolean isRefreshMode(int mode) {
        return mode == MODE_REFRESH;
    }

    public boolean isInitMode(int mode) {
        return mode == MODE_INIT;
    }

    public boolean isInitRequest(ApiResult<Response> result) {
        int mode = getRequestMode(result);
        return isInitMode(mode);
    }

    public boolean isRefreshRequest(ApiResult<Response> result) {
        int mode = getRequestMode(result);
        return isRefreshMode(mode);
    }

    public ApiRequest getDataLoader() {
        return dataLoader;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public URecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AlbumAdapterBase getAdapter() {
        return adapter;
    }

    public USwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Requires recyclerView to be set; call only after onCreateView found it.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            if (refreshing) {
                // The state is checked first so setRefreshing is only called when it changes;
                // setLoadingMore follows the same pattern.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    public void setRefreshOffsetTop(int top) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOriginalOffsetTop(top);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabledRefreshingMore(enabled);
        }
    }

    public void finishLoadMore() {
        if (swipeRefreshLayout != null) {
            // Shows the no-more state of the swipe layout instead of just stopping the load-more
            // indicator.
            swipeRefreshLayout.showNoMore();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    public View getLoadMoreView() {
        return swipeRefreshLayout != null ? swipeRefreshLayout.getLoadMoreView() : null;
    }

    public void setLoadingMore(boolean more) {
        if (swipeRefreshLayout != null) {
            if (more) {
                if (!swipeRefreshLayout.isRefreshingMore()) {
                    swipeRefreshLayout.setRefreshMore(true);
                }
            } else {
                if (swipeRefreshLayout.isRefreshingMore()) {
                    swipeRefreshLayout.setRefreshMore(false);
                }
            }
        }
    }

    private void resetLoadingState() {
        this.setRefreshing(false);
        this.setLoadingMore(false);
    }

    /**
     * 判断是否正在刷新数据。加载更多也包括在内
     *
     * @return
     */
    public boolean isRefreshingOrLoading() {
        return swipeRefreshLayout != null && (swipeRefreshLayout.isRefreshing() || swipeRefreshLayout.isRefreshingMore());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emptyView = null;
    }

    protected void onRequestError(VolleyError error) {
        // Only while attached; both indicators are cleared REFRESH_DELAY_MS after the error,
        // whatever time has passed since the request.
        if (this.isAdded()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetLoadingState();
                }
            }, REFRESH_DELAY_MS);
        }
    }

    /**
     * 加载请求成功后执行
     *
     * @param result
     * @param response
     */
    protected void onRequestSuccess(final ApiResult<Response> result, final Response response) {
        /*
         * 数据延时
         */
        boolean delay = shouldDelayResponse(result, response);
        // When a delay was scheduled, the posted task calls handleResponse later, so nothing more
        // happens here.
        if (!delay) {
            handleResponse(result, response);
        }
    }

    /**
     * 处理网络下来的数据
     *
     * @param result
     * @param response
     */
    protected void handleResponse(ApiResult<Response> result, Response response) {
        // Responses arriving after the fragment is detached are dropped, including delayed ones.
        if (this.isAdded()) {
            result.finish();
            AlbumAdapterBase adapter = getAdapter();
            List<Object> items = extractData(result, response);
            int mode = getRequestMode(result);
            // A null or empty list leaves the adapter unchanged but still updates the indicators
            // below.
            if (!isEmpty(items)) {
                applyData(mode, adapter, items);
            }
            // Attaches the adapter on the first response when onViewCreated created it without
            // attaching; with items already applied, the list appears filled.
            if (getRecyclerView() != null && getRecyclerView().getAdapter() == null) {
                if (adapter != null) {
                    setAdapter(getAdapter());
                }
            }
            // After an append, the page size decides between the no-more state and clearing the
            // load-more indicator; other modes just stop the spinner.
            if (isRefreshMode(mode)) {
                updateLoadMoreState(items);
            } else {
                setRefreshing(false);
            }
        }
    }

    protected boolean isLastPage(List<Object> items) {
        // True for fewer than 10 items (or none) while the adapter holds something; it runs after
        // applyData, so new items count. E.g. 7 items into an empty adapter gives true and shows
        // no-more; 0 items into an empty adapter gives false and just clears the indicator; 10
        // items always gives false.
        return (isEmpty(items) || items.size() < 10) && adapter != null && !adapter.isEmpty();
    }

    /**
     * 根据结果更新UI
     *
     * @param items
     */
    protected void updateLoadMoreState(List<Object> items) {
        if (isLastPage(items)) {
            finishLoadMore();
        } else {
            setLoadingMore(false);
        }
    }

    protected boolean shouldDelayResponse(final ApiResult<Response> result, final Response response) {
        // Without a "params" extra the response is handled at once.
        RequestParams params = (RequestParams) result.getExtra("params");
        if (params != null) {
            long time = params.getRequestTime();
            // Remaining wait: with the request made 400 ms ago, delayMills is 1500 - 400 = 1100;
            // after 1500 ms or more it is zero or negative and no delay is used.
            long delayMills = REFRESH_DELAY_MS - (System.currentTimeMillis() - time);
            if (delayMills > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(result, response);
                    }
                }, delayMills);
                return true;
            }
        }
        return false;
    }

    /**
     * 从response中解析出Adapter需要的数据集合。默认从{@link Response#getData()}中获取
     *
     * @param result
     * @param response
     * @return
     */
    protected List<Object> extractData(ApiResult<Response> result, Response response) {
        // Unchecked cast: assumes getData returns a List; subclasses with another response shape
        // override this.
        return (List<Object>) response.getData();
    }

    /**
     * 应用数据到适配器中
     *
     * @param mode
     * @param adapter
     * @param items
     */
    protected void applyData(int mode, AlbumAdapterBase adapter, List<Object> items) {
        if (this.isAdded() && !isEmpty(items)) {
            int position = 0;
            int size = 0;
            if (isRefreshMode(mode)) {
                // The current item count, the first new index. With 5 items and 3 new ones this
                // notifies (5, 3).
                position = adapter.getItemCount();
                size = items.size();
                adapter.addItems(items);
            } else {
                // Other modes insert at the front: 3 new items on top of 5 occupy positions 0 to 2
                // and notify (0, 3).
                position = 0;
                size = items.size();
                adapter.addItems(position, items);
            }
            // Notification follows the data change, so the RecyclerView sees the new item count at
            // the given range.
            insertItems(mode, position, size);
        }
    }

    protected void refreshAdapter() {
        final RecyclerView reclyclerView = getRecyclerView();
        if (reclyclerView != null) {
            // RecyclerView rejects adapter notifications while it computes a layout, so the call
            // is retried every 100 ms until that pass has ended. It notifies the adapter field,
            // which must be non-null.
            if (!reclyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                }, 100);
            }
        }
    }

    /**
     * Same retry rule as refreshAdapter, for a changed range.
     */
    protected void updateItemRange(final int positionStart, final int itemCount) {
        final RecyclerView reclyclerView = getRecyclerView();
        if (reclyclerView != null) {
            if (!reclyclerView.isComputingLayout()) {
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateItemRange(positionStart, itemCount);
                    }
                }, 100);
            }
        }
    }

    protected void insertItems(int mode, int position, int size) {
        if (isRefreshMode(mode)) {
            insertItemRange(position, size);
        } else {
            insertItemRange(position, size);
        }
    }

    /**
     * Same retry rule for inserted ranges; positionStart and itemCount are captured for the retry.
     */
    protected void insertItemRange(final int positionStart, final int itemCount) {
        final RecyclerView reclyclerView = getRecyclerView();
        if (reclyclerView != null) {
            if (!reclyclerView.isComputingLayout()) {
                adapter.notifyItemRangeInserted(positionStart, itemCount);
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        insertItemRange(positionStart, itemCount);
                    }
                }, 100);
            }
        }
    }

    public int getRequestMode(ApiResult<Response> result) {
        // A missing or non-Integer "mode" extra falls back to MODE_INIT; a wrong type is logged,
        // e.g. a String "1" raises ClassCastException and yields 0.
        Object value = result.getExtra("mode");
        if (value != null) {
            try {
                return (Integer) value;
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage(), "");
            }
        }
        return MODE_INIT;
    }

    public boolean getRequestInit(ApiResult<Response> result) {
        // Same pattern for the "init" extra, defaulting to false.
        Object value = result.getExtra("init");
        if (value != null) {
            try {
                return (Boolean) value;
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage(), "");
            }
        }
        return false;
    }

    public void scrollToPosition(int position) {
        // Ignored when detached or when no RecyclerView was found.
        if (this.isAdded()) {
            if (this.recyclerView != null) {
                this.recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Called from onRefresh with the shared loader and adapter.
     */
    public abstract void onRefreshData(ApiRequest pRequest, AlbumAdapterBase pAdapter);

    /**
     * Called from onLoadMore likewise.
     */
    public abstract void onLoadMoreData(ApiRequest pRequest, AlbumAdapterBase pAdapter);

    /**
     * Called by onViewCreated when no adapter with items exists; returning null leaves the list
     * without an adapter.
     */
    public abstract AlbumAdapterBase createAdapter();

    /**
     * Routes request results to the fragment through a weak reference, so a pending request does
     * not keep the fragment reachable; after onDestroy clears it, results only reach the
     * ApiCallback base.
     */
    public static class ListResponseCallback extends ApiCallback<Response> {
        WeakReference<RecyclerViewListFragment> fragmentRef;

        public ListResponseCallback(RecyclerViewListFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRequestError(error);
            }
        }

        @Override
        public void onSuccess(ApiResult<Response> result, Response response) {
            super.onSuccess(result, response);
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRequestSuccess(result, response);
            }
        }
    }

    /**
     * Linear layout manager whose layout pass is skipped for a null recycler and abandoned, with a
     * printed stack trace, when the superclass throws IndexOutOfBoundsException.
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
            if (recycler != null) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
