/*
 * A paged list fragment that loads lucky draw records from a fixed endpoint, parses them as
 * LuckDarwResponse and shows them through LuckdrawAdapter. Each request carries a "type" parameter
 * added on top of the base paging parameters. After each response it turns pull-to-refresh off,
 * posts an adapter refresh and shows or hides the empty view by the adapter size.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.LuckdrawAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.LuckDarwResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

public class LuckyDrawRecordFragment2 extends ApiListFragment{

    /**
     * Sent as "type" with every request; setType only affects requests built after it is called.
     */
    private int type = 1; // 默认取1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://app.example/shop/top/lucky_draw_record");
        setEntityClass(LuckDarwResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // The base handling has already run by now; the view work below is skipped once the
        // fragment is detached.
        if(!isAdded())return;
        setRefreshEnabled(false);
        // The data-set refresh is posted to run later, while the empty-view check below reads the
        // adapter size right away.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                getListAdapter().notifyDataSetChanged();
            }
        });
        if(getListAdapter().size() == 0){
            showEmptyView();
        }else{
            hideEmptyView();
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        // The mode is ignored, so a refresh request also goes through the next-page load.
        onLoadNextPage(getRequestHelper(),getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new LuckdrawAdapter(getActivity());
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams pagingParams = super.buildRequestParams(mode);
        // Added after the base parameters are built, so the base paging keys stay in place.
        pagingParams.put("type",this.type);
        return pagingParams;
    }

    public void setType(int type) {
        this.type = type;
    }
}
