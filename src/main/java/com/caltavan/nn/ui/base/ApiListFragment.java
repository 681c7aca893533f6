/*
 * Builds paged requests for an API path and keeps the paging state that shapes each next request.
 * onCreate reads the path and extra fields from the fragment arguments. onLoadFirstPage and
 * onLoadNextPage turn the current state into PagingParams through buildRequestParams and post them
 * with getCallback(). onRequestSuccess then adds the number of returned items to refreshCount or
 * loadCount and keeps the first order value a response gives. The order value, both counts and
 * params are shared by these methods, and reset clears them together.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 通过API访问的列表界面
 */
public abstract class ApiListFragment extends RecyclerViewListFragment {
    /**
     * Bundle keys looked up by readArguments: ARG_API holds the path and ARG_PARAMS a HashMap of
     * extra request fields.
     */
    public static final String ARG_PARAMS = "params";
    public static final String ARG_API = "api";

    /**
     * Extra fields merged into every request built by buildRequestParams; filled from ARG_PARAMS
     * and emptied by reset.
     */
    protected HashMap<String, Object> params = new HashMap<>();
    protected String orderValue; // 作为加载数据的参考值
    /**
     * Running totals of items received in load mode and in refresh mode; buildRequestParams sends
     * one of them as nowNum.
     */
    protected int loadCount = 0;
    protected int refreshCount = 0;

    private String apiPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return null;
    }

    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String api = args.getString(ARG_API);
            // An empty or missing path leaves any path set earlier through setApiPath in place.
            if (!TextUtils.isEmpty(api)) {
                apiPath = api;
            }
            HashMap<String, Object> params = (HashMap<String, Object>) args.getSerializable(ARG_PARAMS);
            // Entries are merged, so fields already in this.params stay unless the arguments carry
            // the same key.
            if (params != null && !params.isEmpty()) {
                this.params.putAll(params);
            }

        }
    }

    public String getOrderValue() {
        return orderValue;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getApiPath() {
        return apiPath;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        final List<Object> datas = response.getDatas();

        // With an empty page neither count moves, but the order value below is still taken from
        // the response.
        if (!isCollectionEmpty(datas)) {
            int mode = getRequestMode(request);

            // Without an order value the result counts as a load
            if (TextUtils.isEmpty(getOrderValue())) {
                mode = 1;
            }
            final int x = datas.size();
            if (mode == 0) {
                refreshCount += x;
            } else {
                loadCount += x;
            }

        }
        // This runs after counting, so the items of a response that arrives before any order value
        // is kept count toward loadCount. For example, 10 items in refresh mode with no order
        // value yet add 10 to loadCount, not refreshCount.
        setOrderValueIfEmpty(response.getOrder_value());
    }


    /**
     * Keeps the first non-empty value; after that, later calls change nothing until reset or a
     * forced setOrderValue.
     */
    public void setOrderValueIfEmpty(String orderValue) {
        if (TextUtils.isEmpty(this.orderValue) && !TextUtils.isEmpty(orderValue)) {
            this.orderValue = orderValue;
        }
    }

    /**
     * With force the value is replaced even by null or an empty string, which makes the next
     * request an init request again.
     */
    public void setOrderValue(String orderValue, boolean force) {
        if (force) {
            this.orderValue = orderValue;
        } else {
            setOrderValueIfEmpty(orderValue);
        }
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    @Override
    protected void addListData(int mode, BaseListAdapter adapter, List<Object> datas) {
        super.addListData(mode, adapter, datas);

    }

    @Override
    public void onLoadFirstPage(ApiRequester apiRequester, BaseListAdapter adapter) {
        // Mode 1 sends loadCount as nowNum, while onLoadNextPage uses mode 0 and sends
        // refreshCount.
        PagingParams params = buildRequestParams(1);

        if (entityClass != null) {
            params.setReturnClass(entityClass);
        }
        String apiPath = getApiPath();
        apiRequester.postResponse(apiPath, params, getCallback());


    }

    /**
     * When set, it is given to each request as its return class; when null, the PagingParams
     * default stays.
     */
    private Class entityClass;

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    @Override
    public void onLoadNextPage(ApiRequester apiRequester, BaseListAdapter adapter) {
        PagingParams params = buildRequestParams(0);
        if (entityClass != null) {
            params.setReturnClass(entityClass);
        }
        apiRequester.postResponse(getApiPath(), params, getCallback());

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected PagingParams buildRequestParams(int refreshMode) {
        PagingParams pagingParams = PagingParams.createDefault();
        // Each page asks for 10 items. The mode goes out both as scrollType and as the mode extra,
        // and init is true while no order value is kept. Example: mode 1 with loadCount 20 and an
        // order value already set gives nowNum 20 and init false.
        pagingParams.setShowNum(10);
        pagingParams.setScrollType(refreshMode);
        pagingParams.putExtra("mode", refreshMode);
        pagingParams.putExtra("init", TextUtils.isEmpty(getOrderValue()));

        pagingParams.setOrderValue(getOrderValue());

        if (refreshMode == 1) {
            pagingParams.setNowNum(loadCount);
        } else {
            pagingParams.setNowNum(refreshCount);
        }
        // Fragment params are added after the paging fields.
        if (params != null && !params.isEmpty()) {
            pagingParams.putAll(this.params);
        }
        return pagingParams;
    }

    /**
     * This also drops the params read from the arguments, so a caller that still needs them must
     * put them back before the next load.
     */
    public void reset() {
        orderValue = null;
        loadCount = 0;
        refreshCount = 0;
        setPage(0);
        params.clear();
    }

    /**
     * Pauses Glide image requests while a fling settles, and resumes them on every other scroll
     * state, whether idle or dragging.
     */
    protected void bindScrollListener() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        com.bumptech.glide.Glide.with(ApiListFragment.this)
                                .pauseRequests();
                    } else {
                        com.bumptech.glide.Glide.with(ApiListFragment.this)
                                .resumeRequests();
                    }
                }
            });
        }
    }
}
