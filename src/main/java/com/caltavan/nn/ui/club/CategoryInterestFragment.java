/*
 * Lists a category's recommended clubs from one request. onCreate sets the endpoint and response
 * type and reads category_id from the arguments. buildRequestParams adds that id to each request,
 * and handleResponse appends the response's interest clubs to the adapter built in createAdapter.
 * Refresh and load-more are both turned off in onViewCreated. While attached, it listens on the
 * default EventBus for ClubStateHolder events and passes each changed club to the adapter.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubInterestAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.CategorysResponse2;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryInterestFragment extends ApiListFragment{

    private int categoryId;
    private ClubInterestAdapter2 interestAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://api.example/club/top_v28/recommend");

        setEntityClass(CategorysResponse2.class);

        Bundle bundle = getArguments();

        if(bundle != null){
            // When there are no arguments or the key is missing, categoryId stays 0, and 0 is then
            // sent as category_id.
            categoryId = bundle.getInt("category_id",0);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onModeLoad(int i) {
        onLoadNextPage(getRequestHelper(), interestAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, but onCreate does not run again when only the view is
        // rebuilt, so registration is repeated here; the isRegistered check avoids a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        setRefreshEnabled(false);

        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        interestAdapter = new ClubInterestAdapter2(this);
        return interestAdapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params =  super.buildRequestParams(mode);
        params.put("category_id",categoryId);
        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // A response can arrive after the fragment is detached, and touching views then would
        // fail, so it is dropped.
        if (!isAdded()) {
            return;
        }

        setRefreshing(false);

        if (response.isSuccess()) {
            CategorysResponse2 categorysResponse2 = (CategorysResponse2) response;
            List<Club> interst = categorysResponse2.getData().getInterest();
            // Items are appended rather than replaced, so a second successful response adds its
            // clubs after the first ones.
            interestAdapter.addItems(interst);
            setAdapter(interestAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder stateHolder) {
        // ThreadMode.MAIN delivers this on the main thread, so the adapter can be touched
        // directly; events without a club are ignored.
        if (!isAdded() || stateHolder == null || stateHolder.getClub() == null) {return;}
        interestAdapter.updateClub(stateHolder.getClub());
    }


}
