/*
 * Base for paged post lists fetched from an API endpoint. Arguments can replace the default URL
 * and add extra request fields. Each refresh (mode 0) or load-more (mode 1) builds PagingParams
 * with the mode, the last order value the server returned and an item offset. fillAdapter advances
 * one of two offsets by the number of items received. resetPaging clears the order value, both
 * offsets and the extra fields, and sets mode 0.
 */
package com.caltavan.nn.ui.follow;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltavan.nn.adapter.BaseListAdapter2;
import com.caltavan.nn.adapter.StatusListAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.base.PullRefreshFragment;

import java.util.HashMap;
import java.util.List;

public abstract class ApiListFragment extends PullRefreshFragment {

    public static final String KEY_API = "api";
    public static final String KEY_PARAMS = "params";
    /**
     * Default endpoint, used when the arguments give no "api" string.
     */
    private String apiUrl = "http://api.example/user/top/main_data";
    private HashMap<String, Object> extraParams = new HashMap<>();
    private String orderValue;
    private Class dataClass;
    /**
     * listOffset counts items from load-more, and also from refreshes that happen while no order
     * value is known. pagingOffset counts items from refreshes after an order value exists.
     * buildRequest sends listOffset for mode 1 and pagingOffset otherwise.
     */
    private int listOffset = 0;
    private int pagingOffset = 0;

    protected PostItemClickListener adapterHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();

        setMode(1);
    }

    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            final String api = bundle.getString(ApiListFragment.KEY_API);
            if (!TextUtils.isEmpty(api)) {
                apiUrl = api;
            }
            final HashMap<String, Object> params = (HashMap<String, Object>) bundle.getSerializable(ApiListFragment.KEY_PARAMS);
            if (params != null && !params.isEmpty()) {
                // Extra fields from the arguments are merged into the map and added to every
                // request until resetPaging clears them.
                extraParams.putAll(params);
            }
        }
    }

    public String getOrderValue() {
        return orderValue;
    }

    public HashMap<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiUrl() {

        return apiUrl;
    }

    @Override
    public BaseListAdapter2 createAdapter() {
        adapterHelper = PostItemClickListener.attach(this);
        StatusListAdapter statusListAdapter = adapterHelper.createAdapter();
        statusListAdapter.setEnabled(false);
        return statusListAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("floatingMenu")) {

        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Keeps the order value from each reply for the next request. setOrderValue ignores null
        // or empty values, so the last non-empty one persists.
        setOrderValue(response.getOrder_value());
    }

    public void setOrderValue(String orderValue) {
        if (!TextUtils.isEmpty(orderValue)) {
            this.orderValue = orderValue;
        }
    }

    @Override
    protected void fillAdapter(int mode, BaseListAdapter2 adapter, List<Object> data) {
        super.fillAdapter(mode, adapter, data);
        if (!isCollectionEmpty(data)) {
            // For example, a first load-more of 20 items makes listOffset 20. After a reply sets
            // an order value, a refresh of 10 items makes pagingOffset 10. An empty or null data
            // list changes neither offset.
            if (mode == 1 || TextUtils.isEmpty(getOrderValue())){
                listOffset += data.size();
            }else{
                pagingOffset += data.size();
            }
        }
    }

    @Override
    public void loadMoreData(ApiRequester apiRequester, BaseListAdapter2 adapter) {
        final PagingParams params = buildRequest(1);
        // The reply type is dataClass if it is set, else whatever type the params already hold,
        // else PostsResponse.
        if (dataClass != null) {
            params.setReturnClass(dataClass);
        } else if (params.getReturnClass() == null) {
            params.setReturnClass(PostsResponse.class);
        }
        apiRequester.postResponse(getApiUrl(), params, getResponseListener());
    }

    public void setDataClass(Class dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public void refreshData(ApiRequester apiRequester, BaseListAdapter2 adapter) {
        // Refresh uses mode 0, so it sends pagingOffset; loadMoreData uses mode 1 and sends
        // listOffset.
        final PagingParams params = buildRequest(0);
        if (dataClass != null) {
            params.setReturnClass(dataClass);
        } else if (params.getReturnClass() == null) {
            params.setReturnClass(PostsResponse.class);
        }
        apiRequester.postResponse(getApiUrl(), params, getResponseListener());
    }

    protected PagingParams buildRequest(int mode) {
        PagingParams params = PagingParams.createDefault();
        params.setScrollType(mode);
        params.putExtra("mode", mode);
        params.setOrderValue(orderValue);
        if (mode == 1){
            params.setNowNum(listOffset);
        }else{
            params.setNowNum(pagingOffset);
        }
        if (extraParams != null && !extraParams.isEmpty()) {
            // The extra fields are added after the paging fields have been set.
            params.putAll(extraParams);
        }
        return params;
    }

    public void resetPaging() {
        orderValue = null;
        listOffset = 0;
        pagingOffset = 0;
        setMode(0);
        // Clearing extraParams also drops the fields read from the arguments, and readArguments
        // only runs again in onCreate.
        extraParams.clear();
    }
}
