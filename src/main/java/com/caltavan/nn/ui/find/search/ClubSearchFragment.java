/*
 * Lists clubs matching a keyword as one tab of the search pager. onKeywordChanged stores a keyword
 * from SearchTabsFragment together with a pending flag. Only runPendingSearch sends the request,
 * every base-class load goes through it, and buildRequestParams attaches the keyword. Responses
 * hide the loading view and show or hide the empty view by what the adapter holds. It also listens
 * on the event bus for club state changes and updates matching rows in the list.
 */
package com.caltavan.nn.ui.find.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.club.ClubBaseListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.utils.DensityUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Club results tab. It fetches only after a keyword has been recorded and runPendingSearch is
 * called.
 */
public class ClubSearchFragment extends ClubBaseListFragment implements SearchTab {

    private String searchKeyword;
    private boolean pendingSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/search/full");
        // Responses are parsed as ClubsResponse.
        setEntityClass(ClubsResponse.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is disabled, so results change only when the keyword does.
        setRefreshEnabled(false);
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubAdapter2 adapter2 = new ClubAdapter2(this);
        // Adds an 8 dp margin above the first item, converted to pixels for this screen.
        adapter2.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8.0F));
        return adapter2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_search_view, (FrameLayout) getView()
                .findViewById(R.id.root), false);
        return emptyView;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every base-class load goes through runPendingSearch, so nothing is fetched unless a
        // keyword is pending.
        runPendingSearch();
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        // Only the loading view is hidden on failure; the empty view is left as it was.
        hideLoadingView();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        hideLoadingView();
        BaseListAdapter adapter = getListAdapter();
        if (adapter == null || adapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // The keyword is put in for every mode, so next-page requests keep the stored keyword.
        params.put("search", this.searchKeyword);
        return params;
    }

    @Override
    public void onKeywordChanged(String text) {
        boolean changed;
        // A null keyword always counts as a change and clears the list. Identical text leaves the
        // results and the pending state untouched.
        if (text == null || !text.equals(this.searchKeyword)) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            reset();
            BaseListAdapter adapter = getListAdapter();
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            this.searchKeyword = text;
            // This only marks the search. The request goes out when runPendingSearch runs, for
            // example when the tab is selected.
            this.pendingSearch = true;
        }
    }

    @Override
    public void runPendingSearch() {
        // A view is required because the loading and empty views belong to it. Without one the
        // search stays pending for a later call.
        if (this.pendingSearch && getView() != null) {
            // Here the views are switched before the request is sent, the reverse of the order in
            // the other tabs.
            hideEmptyView();
            showLoadingView();
            onLoadNextPage(getRequestHelper(), getListAdapter());
            this.pendingSearch = false;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        Club club = event.getClub();
        // The cast relies on getListAdapter returning the ClubAdapter2 made in createAdapter. An
        // empty list is skipped because there is nothing to update.
        ClubAdapter2 adapter = (ClubAdapter2) getListAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.updateAttention(club);
        }
    }
}
