/*
 * Runs a pull-to-refresh list screen on top of ListContentFragment. The ListView built by the
 * superclass is swapped for a PullToRefreshListView, and the adapter from createAdapter is kept in
 * listAdapter across view recreation. Subclasses start requests in refreshData or loadMoreData
 * through the shared ApiRequester, using getResponseListener as the callback. Successes go to
 * handleResponse, which may hold them back on handler until REFRESH_DELAY_MS has passed since the
 * params' refresh time. dispatchResponse then merges the items by the request's "mode" parameter
 * and ends the refresh, while errors end it after a fixed delay.
 */
package com.caltavan.nn.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.NiuLogger;

import java.util.List;

public abstract class PullRefreshFragment extends ListContentFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ApiRequester requester;
    private BaseListAdapter2 listAdapter;
    private PullToRefreshListView pullToRefreshList;
    /**
     * Values for the request's "mode" parameter and for mode. Only MODE_APPEND is ever tested for,
     * so any other value acts as a refresh.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_APPEND = 1;

    /**
     * Picks the loader that onViewCreated calls on the first load, so it has to be set before the
     * view is created to matter then.
     */
    private int mode = MODE_REFRESH;
    /**
     * Bound to the looper of the thread that constructs the fragment; shouldDelay posts deferred
     * dispatches on it.
     */
    protected Handler handler = new Handler();
    /**
     * Serves two purposes: the minimum gap between a request's refresh time and its dispatch, and
     * the wait before an error closes the pull indicator.
     */
    public static final int REFRESH_DELAY_MS = 1000;
    /**
     * Handed to requests through getResponseListener. It routes errors to onRequestError and
     * parsed responses to handleResponse, so subclasses change behaviour by overriding those
     * methods.
     */
    private ResultCallback<Response> responseListener = new ResultCallback<Response>(getActivity()) {
        @Override
        public void onErrorResponse(VolleyError error) {
            onRequestError(error);
        }

        @Override
        public void onJsonSuccess(GsonRequest<Response> gsonRequest, Response obj) {
            handleResponse(gsonRequest, obj);
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One requester per fragment instance, shared by the first load and by both pull gestures.
        requester = new ApiRequester(getActivity());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = rootView.findViewById(android.R.id.list);

        // The pull list takes the old ListView's child index and layout params, so the surrounding
        // layout is unchanged.
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        parent.removeViewAt(index);
        pullToRefreshList = new PullToRefreshListView(getActivity());
        parent.addView(pullToRefreshList, index, listView.getLayoutParams());
        rootView.setBackgroundResource(R.color.background);
        ListView listView2 = pullToRefreshList.getRefreshableView();
        // Rows cannot take focus, and the dividers and selector highlight are removed (the
        // selector is a transparent drawable).
        listView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView2.setDivider(null);
        listView2.setDividerHeight(0);
        listView2.setSelector(new ColorDrawable(0));
        // Routes pull-down and pull-up gestures to onPullDownToRefresh and onPullUpToRefresh.
        pullToRefreshList.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public ListView getListView() {
        // The superclass is asked only once a root view exists. If it returns null, the ListView
        // inside the pull list is used instead.
        ListView listView = null;
        if (getView() != null) {
            listView = super.getListView();
        }
        if (listView == null && pullToRefreshList != null) {
            listView = pullToRefreshList.getRefreshableView();
        }
        return listView;
    }

    public PullToRefreshListView getRefreshList() {
        return pullToRefreshList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter outlives the view. The first view creates it and loads data by mode, while a
        // recreated view only reattaches the existing adapter and issues no request.
        if (listAdapter == null) {
            listAdapter = createAdapter();
            if (listAdapter == null) {
                // Without an adapter there is nothing to fill, so the empty text is shown and no
                // request is made.
                showEmptyText();
            } else {
                loadByMode(getMode());
            }
        } else {
            setListAdapter(listAdapter);
        }
    }

    /**
     * For example, MODE_APPEND calls loadMoreData, while 0 or any other value calls refreshData.
     */
    public void loadByMode(int mode) {
        if (isAppendMode(mode)) {
            loadMoreData(requester, listAdapter);
        } else {
            refreshData(requester, listAdapter);
        }
    }

    /**
     * Responses reach this class only through getResponseListener. Requests meant to fill the
     * adapter therefore need it as their callback, plus a "mode" param of MODE_APPEND when they
     * append.
     */
    public abstract void loadMoreData(ApiRequester requester, BaseListAdapter2 adapter2);

    public abstract void refreshData(ApiRequester requester, BaseListAdapter2 adapter2);

    public abstract BaseListAdapter2 createAdapter();


    public ResultCallback<Response> getResponseListener() {
        return responseListener;
    }

    /**
     * Does nothing once the fragment is detached. Otherwise, after REFRESH_DELAY_MS it shows the
     * empty text or reattaches the adapter, then closes the pull indicator.
     */
    protected void onRequestError(VolleyError error) {
        if (isAdded()) {
            pullToRefreshList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ListView listView = getListView();
                    // The list is touched only when no adapter is attached yet, so a list already
                    // showing items keeps them on error.
                    if (listView != null && listView.getAdapter() == null) {
                        if (listAdapter == null) {
                            showEmptyText();
                        } else {
                            setListAdapter(listAdapter);
                        }
                    }
                    stopRefreshing();
                }
            }, REFRESH_DELAY_MS);
        }


    }


    public void stopRefreshing() {
        // Does nothing before onCreateView has built the pull list.
        if (pullToRefreshList != null) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    protected void showEmptyText() {
        // setEmptyText dereferences getView() directly, so it is called only once a view exists.
        if (getView() != null) {
            setEmptyText(getString(R.string.empty_desc_default));
        }
    }

    protected void handleResponse(final GsonRequest<Response> gsonRequest, final Response obj) {
        // When shouldDelay returns true it has already posted the dispatch itself, so dispatching
        // here as well would handle the response twice.
        if (!shouldDelay(gsonRequest, obj)) {
            dispatchResponse(gsonRequest, obj);
        }
    }


    /**
     * The result is held back until REFRESH_DELAY_MS after the params' refresh time. For example,
     * a request refreshed 300 ms ago is dispatched after 700 ms. With no params, or 1000 ms or
     * more elapsed, it dispatches at once. Returns true only when dispatch was deferred to
     * handler.
     */
    protected boolean shouldDelay(final GsonRequest<Response> gsonRequest, final Response obj) {
        // The "params" value must be a RequestParams or absent; any other type makes this cast
        // throw ClassCastException.
        RequestParams params = (RequestParams) gsonRequest.getParam("params");
        if (params == null) {
            return false;
        }
        long refreshTime = params.getRefreshTimeMillis();
        // A refresh time in the future gives a negative offset and a delay longer than
        // REFRESH_DELAY_MS. For example, a refresh time 200 ms ahead gives a 1200 ms delay.
        long offset = System.currentTimeMillis() - refreshTime;
        final long millis2delay = REFRESH_DELAY_MS - offset;
        if (millis2delay <= 0) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchResponse(gsonRequest, obj);
            }
        }, millis2delay);
        return true;
    }

    protected void dispatchResponse(GsonRequest<Response> gsonRequest, Response obj) {
        // The request is cancelled and stopRefreshing runs even after the fragment is detached;
        // only the adapter and view work is skipped then.
        gsonRequest.cancel();
        if (isAdded()) {
            List<Object> entities = parseList(gsonRequest, obj);
            // An empty list leaves the adapter untouched, but the adapter is still attached and
            // the refresh still ends.
            if (!isCollectionEmpty(entities)) {
                // Merging uses the mode carried by the request, not the fragment's mode field. A
                // refresh and a load-more in flight together therefore each merge their own way.
                fillAdapter(parseMode(gsonRequest), getAdapter(), entities);
            }
            ListView listView = getListView();
            // The adapter is first attached here or in onRequestError, not when createAdapter
            // builds it.
            if (listView != null && listView.getAdapter() == null && getAdapter() != null) {
                setListAdapter(getAdapter());
            }
        }


        stopRefreshing();
    }

    public BaseListAdapter2 getAdapter() {
        return this.listAdapter;
    }

    @Override
    public void setListAdapter(ListAdapter adapter2) {
        // Every adapter passed here is also kept as listAdapter, so it must be a BaseListAdapter2.
        // Another ListAdapter throws ClassCastException after super has already taken it, while
        // null passes and clears listAdapter.
        super.setListAdapter(adapter2);
        this.listAdapter = (BaseListAdapter2) adapter2;
    }

    protected List<Object> parseList(GsonRequest<Response> gsonRequest, Response obj) {
        // The cast checks only that getData returns a List, not the types of its elements.
        return (List<Object>) obj.getData();
    }

    protected void fillAdapter(int mode, BaseListAdapter2 adapter2, List<Object> entities) {
        // Append adds the items through addItems. A refresh passes index 0 to addItemsAt, and
        // nothing here clears the old items first.
        if (isAppendMode(mode)) {
            adapter2.addItems(entities);
        } else {
            adapter2.addItemsAt(0, entities);
        }
        adapter2.notifyDataSetChanged();
    }

    public int parseMode(GsonRequest<Response> gsonRequest) {
        // The value is parsed from its string form, so an Integer 1 and the string "1" both give
        // MODE_APPEND. A missing value stays MODE_REFRESH, and so does a non-numeric one, which is
        // also logged.
        int mode = MODE_REFRESH;
        Object object = gsonRequest.getParam("mode");
        if (object != null) {
            try {
                mode = Integer.parseInt(String.valueOf(object));
            } catch (NumberFormatException e) {
                NiuLogger.errorWithMessage(e, e.getMessage(), "");
            }
        }
        return mode;
    }


    public boolean isAppendMode(int mode) {
        return mode == MODE_APPEND;
    }

    public ApiRequester getRequester() {
        return requester;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passes listAdapter, which is set as soon as createAdapter runs.
        refreshData(requester, listAdapter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData(requester, (BaseListAdapter2) adapter);
    }

    @Override
    protected View createEmptyView() {
        // Comes with the same default description that showEmptyText applies.
        View emptyView = inflateLayoutStandalone(R.layout.empty_post_view);
        ((TextView) emptyView.findViewById(R.id.empty_desc)).setText(R.string.empty_desc_default);
        return emptyView;
    }

    @Override
    protected View createProgressView() {
        return inflateLayoutStandalone(R.layout.loading);
    }

    @Override
    public void setEmptyText(CharSequence text) {
        // An empty view with android.R.id.empty gets its empty_desc text set after ensureList;
        // otherwise the superclass handles the text.
        View emptyView = ((View) getView()).findViewById(android.R.id.empty);
        if (emptyView != null) {
            ensureList();
            ((TextView) emptyView.findViewById(R.id.empty_desc)).setText(text);
        } else {
            super.setEmptyText(text);
        }
    }

    public void startRefreshing() {
        setPullFromStart(true);
    }

    public boolean isRefreshing() {
        // Dereferences pullToRefreshList, so it works only after onCreateView.
        return pullToRefreshList.isRefreshing();
    }

    public void setPullFromStart(boolean pull) {
        if (pull) {
            // Does nothing while a refresh is already showing. Otherwise it switches the list to
            // PULL_FROM_START, which nothing here restores, and enters the refreshing state.
            if (!isRefreshing()) {
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshList.setRefreshing(true);
            }
        } else {
            stopRefreshing();
        }
    }

    public void setPullFromEnd(boolean pull) {
        if (pull) {
            if (!isRefreshing()) {
                // Mirrors setPullFromStart for the bottom edge, with PULL_FROM_END, but passes
                // false to setRefreshing where setPullFromStart passes true.
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pullToRefreshList.setRefreshing(false);
            }
        } else {
            stopRefreshing();
        }
    }

}
