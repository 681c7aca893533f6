/*
 * Adds the same pull-to-refresh list as PullRefreshFragment to a BaseListFragment. The list is
 * built in createContentView, and the requester is created in onPreCreate. Responses are handled
 * at once with no delay: handleResponse reads the request's "mode", merges the items into the
 * adapter, attaches the adapter if needed and closes the pull indicator. Errors close it
 * immediately as well. refresh and loadMore let code start the subclass loaders without a gesture.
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
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.NiuLogger;

import java.util.List;

/**
 * 封装了一个包含下拉刷新和 上拉加载更多功能的ListFragment子类 ，这个类的子类只需要实现createAdapter()、loadMoreData() 和refreshData() 方法即可
 */
public abstract class PullRefreshListFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ApiRequester requester;
    private BaseListAdapter2 adapter;
    private PullToRefreshListView pullToRefreshList;
    public static final int MODE_REFRESH = 0;
    public static final int MODE_APPEND = 1;
    /**
     * Static, so one value is shared by every instance and subclass; changing it in one screen
     * changes it for all.
     */
    public static int pageSize = 20;
    private int mode = MODE_REFRESH;
    protected Handler handler = new Handler();

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Exists before the content view, so onViewCreated's first load can pass it.
        requester = new ApiRequester(getHostActivity());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.createContentView(inflater, container, savedInstanceState);
        ListView listView = rootView.findViewById(android.R.id.list);
        // The pull list takes the replaced ListView's child index and layout params.
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        parent.removeViewAt(index);
        pullToRefreshList = new PullToRefreshListView(getHostActivity());
        parent.addView(pullToRefreshList, index, listView.getLayoutParams());
        rootView.setBackgroundResource(R.color.background);
        ListView listView2 = pullToRefreshList.getRefreshableView();
        // Rows cannot take focus, and dividers and the selector highlight are removed.
        listView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView2.setDivider(null);
        listView2.setDividerHeight(0);
        listView2.setSelector(new ColorDrawable(0));
        pullToRefreshList.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public ListView getListView() {
        ListView listView = null;
        if (getRootView() != null) {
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
        // Only the first view creates the adapter and loads by mode; a recreated view just
        // reattaches the kept adapter.
        if (adapter == null) {
            adapter = createAdapter();
            if (adapter == null) {
                showEmptyText();
            } else {
                if (isAppendMode(getMode())) {
                    loadMoreData(requester, adapter);
                } else {
                    refreshData(requester, adapter);
                }
            }
        } else {
            setListAdapter(adapter);
        }
    }

    public abstract void loadMoreData(ApiRequester requester, BaseListAdapter2 adapter);

    public abstract void refreshData(ApiRequester requester, BaseListAdapter2 adapter);

    public abstract BaseListAdapter2 createAdapter();

    /**
     * Errors get ResultCallback's own handling first and then onRequestError; successes go to
     * handleResponse.
     */
    private ResultCallback<Response> responseListener = new ResultCallback<Response>(getHostActivity()) {
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            onRequestError(error);
        }

        @Override
        public void onJsonSuccess(GsonRequest<Response> gsonRequest, Response obj) {
            handleResponse(gsonRequest, obj);
        }


    };

    public ResultCallback<Response> getResponseListener() {
        return responseListener;
    }

    protected void onRequestError(VolleyError error) {
        // Runs at once, unlike PullRefreshFragment's delayed version. It reattaches the adapter or
        // shows the empty text only when the list has no adapter, then closes the indicator.
        ListView listView = getListView();
        if (listView != null && listView.getAdapter() == null) {
            if (adapter == null) {
                showEmptyText();
            } else {
                setListAdapter(adapter);
            }
        }
        if (pullToRefreshList != null) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    protected void showEmptyText() {
        if (getRootView() != null) {
            setEmptyText(getString(R.string.empty_desc_default));
        }
    }

    protected void handleResponse(GsonRequest<Response> gsonRequest, Response obj) {
        // The mode comes from the request's "mode" param, so concurrent refresh and load-more
        // requests each merge their own way.
        int mode = parseMode(gsonRequest);
        gsonRequest.cancel();
        List<Object> entities = parseList(gsonRequest, obj);
        // fillAdapter calls methods on adapter, so a non-empty response needs createAdapter to
        // have returned one.
        if (!isCollectionEmpty(entities)) {
            fillAdapter(mode, adapter, entities);
        }
        ListView listView = getListView();
        // Attaching happens on the first response, not when createAdapter builds the adapter.
        if (listView != null && listView.getAdapter() == null && adapter != null) {
            setListAdapter(adapter);
        }
        if (pullToRefreshList != null) {
            pullToRefreshList.onRefreshComplete();
        }
    }

    public BaseListAdapter2 getAdapter() {
        return this.adapter;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // Also stores the adapter, so it must be a BaseListAdapter2. Another type throws
        // ClassCastException after super has already taken it.
        super.setListAdapter(adapter);
        this.adapter = (BaseListAdapter2) adapter;
    }

    protected List<Object> parseList(GsonRequest<Response> gsonRequest, Response obj) {
        return (List<Object>) obj.getData();
    }

    protected void fillAdapter(int mode, BaseListAdapter2 adapter, List<Object> entities) {
        // MODE_APPEND adds the items through addItems. Any other mode passes index 0 to
        // addItemsAt, without clearing old items.
        if (isAppendMode(mode)) {
            adapter.addItems(entities);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItemsAt(0, entities);
            adapter.notifyDataSetChanged();
        }
    }

    public int parseMode(GsonRequest<Response> gsonRequest) {
        int mode = MODE_REFRESH;
        Object object = gsonRequest.getParam("mode");
        if (object != null) {
            try {
                // Parsed from the string form, so Integer 1 and "1" both select MODE_APPEND; a
                // non-numeric value is logged and stays MODE_REFRESH.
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

    /**
     * Lets code start a load with the current requester and adapter without a pull gesture.
     */
    public void refresh() {
        refreshData(getRequester(), getAdapter());
    }

    public void loadMore() {
        loadMoreData(getRequester(), getAdapter());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData(requester, (BaseListAdapter2) listAdapter);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreData(requester, (BaseListAdapter2) listAdapter);
    }

    @Override
    protected View createEmptyTextView() {
        // Inflated with no parent, so the layout root's own layout params are not applied here.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_post_view, null);
        ((TextView) emptyView.findViewById(R.id.empty_desc)).setText(R.string.empty_desc_default);
        return emptyView;
    }


    @Override
    public void setEmptyText(CharSequence text) {
        // getRootView is dereferenced, so a root view must exist; showEmptyText checks that first.
        View emptyView = ((View) getRootView()).findViewById(android.R.id.empty);
        if (emptyView != null) {
            ensureList();
            ((TextView) emptyView.findViewById(R.id.empty_desc)).setText(text);
        } else {
            super.setEmptyText(text);
        }

    }

    @Override
    protected View createProgressBar() {
        return inflateLayout(R.layout.loading);
    }

    public void startRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean show) {
        // Dereferences pullToRefreshList, so it works only after createContentView.
        pullToRefreshList.setRefreshing(show);
    }
}
