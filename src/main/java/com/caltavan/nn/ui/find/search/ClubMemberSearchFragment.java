/*
 * Lists club members matching a keyword as one tab of the search pager. SearchTabsFragment hands
 * keywords in through onKeywordChanged, which clears old results and marks a search as pending.
 * runPendingSearch then sends the paged request, and buildRequestParams adds the keyword to it.
 * Both success and failure hide the loading view, then show the empty view when the list has no
 * items and hide it otherwise.
 */
package com.caltavan.nn.ui.find.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMemberAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.clubmember.BaseClubMemberListFragment;
import com.caltavan.nn.utils.DensityUtils;

/**
 * Club member results tab. It follows the same record-then-runPendingSearch pattern as the other
 * tabs.
 */
public class ClubMemberSearchFragment extends BaseClubMemberListFragment implements SearchTab {

    private String searchKeyword;
    private boolean pendingSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/search/member_full");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off, so results change only through keyword changes and paging.
        setRefreshEnabled(false);
    }

    @Override
    public BaseListAdapter createAdapter() {
        final ClubMemberAdapter adapter = new ClubMemberAdapter(this);
        adapter.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8.0F));
        return adapter;
    }

    @Override
    protected View createEmptyView() {
        View emptyView = inflateLayout(R.layout.empty_search_view, (FrameLayout) getView()
                .findViewById(R.id.root), false);
        return emptyView;
    }

    /**
     * Base-class loads are routed through runPendingSearch, so nothing is requested unless a
     * keyword is pending.
     */
    @Override
    protected void onModeLoad(int mode) {
        runPendingSearch();
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        hideLoadingView();
        // On failure an empty list shows the empty view, while results that are already loaded
        // stay visible.
        BaseListAdapter adapter = getListAdapter();
        if (adapter == null || adapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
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
        // The keyword is added for every mode, so later pages keep the same search.
        params.put("search", this.searchKeyword);
        return params;
    }

    @Override
    public void onKeywordChanged(String text) {
        boolean changed;
        // A null keyword always counts as a change, and the same text twice is ignored. Example:
        // "abc" then "abc" keeps the results, while "abc" then "abd" clears them and marks a new
        // search.
        if (text == null || !text.equals(this.searchKeyword)) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            // reset and clearing the adapter drop the previous keyword's results before the new
            // keyword is stored.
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
        // The isAdded check keeps the keyword pending while the fragment is not attached, so the
        // request goes out on a later call.
        if (isAdded() && this.pendingSearch) {
            onLoadNextPage(getRequestHelper(), getListAdapter());
            hideEmptyView();
            showLoadingView();
            // The flag is cleared after sending, so selecting the tab again does not repeat the
            // request.
            this.pendingSearch = false;
        }
    }

}
