/*
 * Fetches locations from the area_list endpoint into a LocationFilterAdapter and, after a
 * successful response, highlights the location given to setSelectedLocation. Whatever the mode,
 * each load asks the base ApiListFragment for the next page. Pull-to-refresh and load-more are
 * switched off after the view is created and again after each response, so the list stays a single
 * fetch. getCurrentLocation reads back the item at the adapter's current selected index.
 */
package com.caltavan.nn.ui.club.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.LocationFilterAdapter;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.LocationsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

public class LocationListFragment extends ApiListFragment {
    /**
     * Only applied when a successful response is handled, so it needs to be set before the load
     * completes to be highlighted.
     */
    private Location selectedLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/top/area_list");
        setEntityClass(LocationsResponse.class);
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    public void setSelectedLocation(Location location) {
        this.selectedLocation = location;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new LocationFilterAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both gestures are off from the start; the list comes only from the initial load.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        return super.buildRequestParams(mode);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The selection is applied after the base handling has filled the adapter; a failed
        // response leaves the selection untouched.
        super.handleResponse(request, response);
        if (response.isSuccess()) {
            ((LocationFilterAdapter)getListAdapter()).selectCity(selectedLocation);
        }

        // Disabled again after each response, so both gestures stay off whatever the base handling
        // did.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    public Location getCurrentLocation() {
        // The result depends on the adapter's selected index; the adapter's getItem decides what
        // comes back when no valid index is selected.
        LocationFilterAdapter locationFilterAdapter = (LocationFilterAdapter)getListAdapter();
        int selectedIndex = locationFilterAdapter.getSelectedIndex();
        return locationFilterAdapter.getItem(selectedIndex);
    }
}
