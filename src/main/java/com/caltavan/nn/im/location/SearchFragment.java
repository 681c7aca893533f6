/*
 * Provides a keyword search screen. The title bar's search callback feeds search, which clears the
 * SearchResultAdapter, queries TencentSearch within a fixed latitude-longitude rectangle and
 * appends the returned results. As with reverse geocoding, a per-request sequence number lets only
 * the latest reply fill the list. The title bar's action hides the keyboard and removes this
 * fragment. Views and the adapter are created in onCreateView, so search, the getters and the
 * listener hookup in onViewCreated all depend on it having run first.
 */
package com.caltavan.nn.im.location;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.TemplateSearchTitleBar;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;

import java.util.List;

public class SearchFragment extends BaseFragment implements TemplateSearchTitleBar.OnSearchListener {

    SearchResultAdapter adapter;
    RecyclerView recyclerView;
    TencentSearch searchClient;
    TemplateSearchTitleBar titleBar;
    int requestSeq;

    TencentLocation location;
    /**
     * Passed to the adapter when onCreateView builds it; setListener must be called before then to
     * take effect.
     */
    ItemSelectListener listener;

    public void setLocation(TencentLocation location) {
        this.location = location;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public SearchResultObject.SearchResultData getResult(int position){
        // Null only before the adapter exists; otherwise indexes the result list directly, which
        // throws on an empty list or an out-of-range position.
        if(adapter != null){
            return adapter.getResult(position);
        }else
            return null;
    }

    public SearchResultObject.SearchResultData getSelectedResult(){
        // Reads the adapter's selected index, which is 0 after each clear, through getResult, so
        // it needs a non-empty list.
        return adapter != null ? adapter.getResult(adapter.getSelectedPosition()) : null;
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.map_search_list, container,false);

        recyclerView = rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResultAdapter(listener);
        recyclerView.setAdapter(adapter);

        titleBar = rootView.findViewById(R.id.titlebar);
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                // commitAllowingStateLoss lets the removal go through even if the activity state
                // has already been saved, where commit would throw.
                getFragmentManager().beginTransaction().remove(SearchFragment.this).commitAllowingStateLoss();
            }
        });
        return rootView;
    }

    public void search(String key){
        // Example: typing two queries gives 1 and 2; a late reply to the first sees requestSeq 2
        // and is ignored.
        final int request = ++requestSeq;
        adapter.clear();
        adapter.notifyDataSetChanged();
        // A fixed rectangle from latitude 53, longitude 73 in the north-west to latitude 3,
        // longitude 135 in the south-east bounds every search; the stored location plays no part.
        Location northWest = new Location().lat(53).lng(73);
        Location southEast = new Location().lat(3).lng(135);
        SearchParam.Rectangle rectangle = new SearchParam.Rectangle().point(northWest, southEast);

        SearchParam searchParam = new SearchParam().keyword(key).boundary(rectangle);
        searchClient.search(searchParam,new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, BaseObject object) {
                // Only a status-ok response to the latest search fills the list; otherwise it stays empty.
                if(request == requestSeq && object.isStatusOk()){
                    SearchResultObject obj = (SearchResultObject) object;
                    List<SearchResultObject.SearchResultData> list = obj.data;
                    // Appends to the just-cleared list; on failure or a non-ok status nothing is
                    // added, and the list stays empty.
                    adapter.addResults(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String desc, Throwable error) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here because titleBar is only assigned once onCreateView has inflated the layout,
        // and onViewCreated runs after it.
        titleBar.setOnSearchViewListener(this);
    }

    @Override
    public void onSearch(Editable s) {
        // The Editable is converted to a String snapshot; an empty string is still sent as the
        // keyword.
        search(s.toString());
    }
}
