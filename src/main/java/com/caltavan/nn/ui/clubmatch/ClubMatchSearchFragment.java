/*
 * Lets the user search club matches by text, reusing the list, adapter and paging of
 * ClubMatchListFragment. onCreate points the base class at the match list endpoint and response
 * class, and onCreateView places the inherited list under a search bar. onViewCreated wires the
 * bar's clear, search and back actions. A search stores the text in searchText and calls refresh,
 * which resets paging and requests a page. buildRequestParams sends searchText with each page
 * request, and after each response the empty view is shown or hidden depending on whether the
 * adapter is empty.
 */
package com.caltavan.nn.ui.clubmatch;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMatchAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubMatchsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.SearchBarView;

/**
 * 俱乐部赛事搜索
 */
public class ClubMatchSearchFragment extends ClubMatchListFragment {

    private SearchBarView searchBar;
    /**
     * Last text sent to the server, and the value buildRequestParams sends. It starts empty, so
     * the first non-empty search always runs.
     */
    private String searchText = "";

    /**
     * Attaches over the activity's content with a back-stack entry. No arguments are passed
     * because the search starts with no text.
     */
    public static final void show(Fragment fragment){
        ClubMatchSearchFragment tmp = new ClubMatchSearchFragment();
        FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content,tmp);
        ft.addToBackStack("UIClubMatchSearchFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/match/lst");
        setEntityClass(ClubMatchsResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The search layout's root must be a LinearLayout or the cast fails. The inherited list
        // view is appended after the search bar it holds.
        ViewGroup viewContainer = (LinearLayout)inflater.inflate(R.layout.ui_club_match_search, container, false);
        View auDisplay = super.onCreateView(inflater,viewContainer,savedInstanceState);
        viewContainer.addView(auDisplay);
        return viewContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBar = view.findViewById(R.id.search_bar);
        searchBar.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the results and resets searchText, so searching the same text
                // again loads it anew.
                searchText = "";
                if (getListAdapter() == null)return;
                getListAdapter().clearItems();
                getListAdapter().notifyDataSetChanged();
                hideEmptyView();
            }
        });
        searchBar.setOnSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                String text = searchBar.getInputText();
                search(text);
            }
        });
        searchBar.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                goBack();
            }
        });

        postRunnable(new Runnable() {
            @Override
            public void run() {
                searchBar.focusInput();
                KeyboardUtils.toggleKeyboard((Context) getActivity());
            }
        });
    }

    /**
     * Left empty, so in this class a page is requested only from refresh.
     */
    @Override
    protected void onModeLoad(int mode) {

    }

    /**
     * Skips empty text and text equal to the last search. Pressing search twice with "cup" sends
     * one request, while "cup" followed by "cups" sends two.
     */
    private void search(String search){
        if (TextUtils.isEmpty(search))return;
        if (search.equals(searchText))return;
        searchText = search;
        refresh();
    }

    @Override
    public void refresh(){
        // After reset, an empty adapter is attached again, while a non-empty one is
        // cleared and redrawn. Either way, the next page is then requested with the current
        // searchText.
        reset();
        BaseListAdapter adapter = getListAdapter();
        if (adapter.isEmpty()){
            setAdapter(adapter);
        }else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        // Requests a page through the base request helper into the current adapter, with params
        // built by buildRequestParams.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubMatchAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // Adds the current text under "search" next to the paging keys that super put in. After a
        // clear it is the empty string.
        params.put("search", searchText);
        return params;
    }

    @Override
    protected void onRequestFail(VolleyError volleyError) {
        super.onRequestFail(volleyError);
    }

    @Override
    protected View createEmptyView() {
        // getView() is used only as the layout-params parent, and the view is not attached here.
        return inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Runs after super.handleResponse. isAdded skips the check once the fragment has left its
        // activity.
        if (isAdded()){
            BaseListAdapter adapter = getListAdapter();
            if (adapter.isEmpty()){
                showEmptyView();
            }else {
                hideEmptyView();
            }
        }
    }
}
