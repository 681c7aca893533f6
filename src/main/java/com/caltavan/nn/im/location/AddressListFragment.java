/*
 * Shows the points of interest near a map coordinate as a selectable list. reverseGeocode clears
 * the PoiAdapter, sends a reverse-geocode request through TencentSearch and fills the adapter from
 * the response. A sequence counter shared between each request and its callback lets only the
 * newest response reach the list. The adapter is built in onCreateView, so reverseGeocode and the
 * getters need the view to exist first. setListener must also run before onCreateView for the
 * adapter to receive the listener.
 */
package com.caltavan.nn.im.location;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.CoordTypeEnum;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.List;

public class AddressListFragment extends BaseFragment {

    PoiAdapter adapter;
    RecyclerView recyclerView;
    TencentSearch searchClient;
    /**
     * Incremented on each reverseGeocode call; each callback compares its captured value against
     * this to discard stale replies.
     */
    int requestSeq;

    /**
     * Handed to the adapter only when onCreateView builds it, so a later setListener call does not
     * reach the current adapter.
     */
    ItemSelectListener listener;

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null while no adapter exists or the list is empty; an index outside a non-empty list
     * makes the list's get throw.
     */
    public Geo2AddressResultObject.ReverseAddressResult.Poi getPoi(int position){
        if(adapter != null && adapter.getItemCount() > 0)
            return adapter.getPoi(position);
        else
            return null;
    }

    public Geo2AddressResultObject.ReverseAddressResult.Poi getSelectedPoi(){
        // Uses the adapter's selected index, which is 0 after each clear, so right after a load
        // this is the first POI; PoiAdapter.getPoi returns null for an empty list.
        return adapter != null ? adapter.getPoi(adapter.getSelectedPosition()) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchClient = new TencentSearch(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_address_list, container,false);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PoiAdapter(listener);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void reverseGeocode(LatLng latLng){
        // Example: calls for points A then B take the values 1 and 2; if A's reply arrives after
        // B's call, requestSeq is 2, so A's POIs are dropped.
        final int request = ++requestSeq;
        // Clearing first empties the list and resets the selection while the request is in flight;
        // on failure nothing is added, so the list stays empty.
        adapter.clear();
        adapter.notifyDataSetChanged();
        Geo2AddressParam param = new Geo2AddressParam()
                .location(new Location().lat((float) latLng.getLatitude()).lng((float) latLng.getLongitude()));
        // Asks the service to include nearby POIs, which onSuccess reads from result.pois.
        param.get_poi(true);
        param.coord_type(CoordTypeEnum.DEFAULT);
        searchClient.geo2address(param,new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, BaseObject object) {
                // Only a status-ok response to the latest request is shown; anything else leaves the list empty.
                if(request == requestSeq && object.isStatusOk()){
                    Geo2AddressResultObject obj = (Geo2AddressResultObject) object;
                    List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList = obj.result.pois;
                    adapter.addPois(poiList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String desc, Throwable error) {

            }
        });
    }
}
