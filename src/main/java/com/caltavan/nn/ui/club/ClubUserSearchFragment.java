/*
 * Searches a club's members by text and lists them with a checkable user adapter below a search
 * title bar. open starts a host activity with the club and this class name in its arguments. The
 * title bar's search callback calls search, which clears old results and requests the first page
 * with the typed text and the club id. onModeLoad is empty, so in this code loading starts from
 * search.
 */
package com.caltavan.nn.ui.club;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.TemplateSearchTitleBar;

/**
 * 圈子成员搜索
 */
public class ClubUserSearchFragment extends UserListFragment {

    TemplateSearchTitleBar searchTitleBar;
    /**
     * Read from the "club" argument; its id goes into every search request.
     */
    Club club;

    public static void open(Activity host, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", ClubUserSearchFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(host, bundle);
        // Zero animation ids turn off the activity transition.
        host.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/search/condition_user");

        final Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list view from the parent class is nested inside the search layout, and that wrapper
        // is returned. onViewCreated therefore receives the wrapper and can find the title bar in
        // it.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.ui_interest_user_rank_search, container, false);
        contentView.addView(view);
        setRefreshEnabled(false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchTitleBar = view.findViewById(R.id.titlebar);
        searchTitleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's extra text action closes the whole activity.
                getActivity().finish();
            }
        });
        searchTitleBar.setOnSearchViewListener(new TemplateSearchTitleBar.OnSearchListener() {
            @Override
            public void onSearch(Editable editable) {
            ClubUserSearchFragment.this.search(editable);
            }
        });
    }

    public void search(Editable editable) {
        // Empty input is ignored and leaves the current results in place.
        if (!TextUtils.isEmpty(editable)) {
            // Paging is reset and the old items are cleared and redrawn before the new query is
            // sent, so the previous query's results are gone before the new ones load.
            reset();
            BaseListAdapter adapter = getListAdapter();
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            onLoadNextPage(getRequestHelper(), adapter);
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new CheckableUserAdapter(this);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        final PagingParams params = super.buildRequestParams(page);
        // A null title-bar text is sent as an empty search string.
        params.put("search", searchTitleBar.getText()!=null?searchTitleBar.getText().toString():"");
        params.put("club_id",club.getId());
        return params;
    }

    @Override
    protected void onModeLoad(int mode) {

    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // Every response is passed on for handling rather than dropped.
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }
}
