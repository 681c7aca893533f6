/*
 * Lists users matching a keyword as one tab of the search pager. Keywords arrive through
 * onKeywordChanged, which clears the list and marks a search pending. runPendingSearch, which
 * every base-class load also reaches, sends the request with the keyword that buildRequestParams
 * adds. Each response hides the loading view and shows the empty view when no users came back.
 */
package com.caltavan.nn.ui.find.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.DensityUtils;

/**
 * User results tab, using the same record-then-runPendingSearch pattern.
 */
public class UserSearchFragment extends UserListFragment implements SearchTab {

    private String searchKeyword;
    private boolean pendingSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/user/search/full");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off, so results change only through keyword changes and paging.
        setRefreshEnabled(false);
    }

    @Override
    public BaseListAdapter createAdapter() {
        CheckableUserAdapter adapter = new CheckableUserAdapter(this);
        // Sets 8 dp above the first row, converted to pixels.
        adapter.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8.0F));
        return adapter;
    }


    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_search_view, (FrameLayout) getView()
                .findViewById(R.id.root), false);
        return emptyView;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every base-class load goes through runPendingSearch and only fetches when a keyword is
        // pending.
        runPendingSearch();
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        // Only the loading view is hidden on failure.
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
        // The keyword goes with every page request.
        params.put("search", this.searchKeyword);
        return params;
    }

    @Override
    public void onKeywordChanged(String text) {
        boolean changed;
        // Null always counts as a change, and the same text again is ignored. Example: "abc" then
        // "abc" keeps the results, while "abc" then "ab" clears them.
        if (text == null || !text.equals(this.searchKeyword)) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            // Old rows are removed before the keyword is replaced, so the list never shows results
            // from two keywords.
            reset();
            BaseListAdapter adapter = getListAdapter();
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            this.searchKeyword = text;
            this.pendingSearch = true;
        }
    }

    @Override
    public void runPendingSearch() {
        // The flag is cleared after the request is sent, so repeated tab selections fetch once per
        // keyword.
        if (this.pendingSearch) {
            onLoadNextPage(getRequestHelper(), getListAdapter());
            hideEmptyView();
            showLoadingView();
            this.pendingSearch = false;
        }
    }

}
