/*
 * Shows a single-page list of clubs fetched from a fixed forum endpoint, with a header line of
 * lead text above the rows. onCreate sets the endpoint and response class and reads an optional
 * FindData from the arguments, and buildRequestParams sends its id as menu_id. onCreateView adds
 * the header and keeps its TextView, which handleResponse fills from the response's lead.
 * onModeLoad turns off refresh and load-more before requesting one page, and every handled
 * response ends by taking the load-more footer off the list.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.find.findmvp.adapter.HotPostsAdapter;

import org.ixrovio.widget.URecyclerView;

public class ClubListFragment extends ApiListFragment {

    private HotPostsAdapter clubAdapter;
    private String leadText;
    private TextView leadView;

    private FindData findData;

    /**
     * Starts this fragment through DelegateFragmentActivity, naming it under "fname". No
     * "findData" is put in the bundle, so a screen opened this way sends no menu_id.
     */
    public static void open(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("fname", ClubListFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://forum.example/menu/top/ram_club");
        setEntityClass(ClubsResponse.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            findData = (FindData) bundle.getSerializable("findData");
        }

    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        // menu_id is added only when the arguments carried a FindData; otherwise the base paging
        // parameters go out unchanged.
        PagingParams params = super.buildRequestParams(page);

        if (findData != null) {
            params.put("menu_id", findData.getId());
        }
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Nothing is set up when the root view is null or has no recycler, and leadView then stays
        // null.
        URecyclerView mRecycleView = (URecyclerView) (rootView == null ? null : rootView.findViewById(R.id.recycle_view));
        if (mRecycleView != null) {
            // header
            View header = inflateLayout(R.layout.item_bast_interest_title, mRecycleView, false);
            // handleResponse writes the lead text into this view, so it must be found before any
            // response arrives.
            leadView = header.findViewById(R.id.title_message);

            RecyclerViewListFragment.WrapContentLinearLayoutManager layoutManager = new RecyclerViewListFragment.WrapContentLinearLayoutManager(getContext());
            mRecycleView.setLayoutManager(layoutManager);

            mRecycleView.addHeaderView(header);
        }
        return rootView;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Disabling both before the request makes the list a single page, with no pull-to-refresh
        // and no further pages.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The base class binds whatever this returns; a reference is also kept in clubAdapter.
        clubAdapter = new HotPostsAdapter(this);
        return clubAdapter;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The base class handles the rows first; only the lead text is handled here.
        super.handleResponse(request, response);

        // isAdded() skips touching the header when the response lands after the fragment has been
        // detached.
        if (response.isSuccess() && isAdded()) {
            if (response instanceof ClubsResponse) {
                ClubsResponse clubsResponse = (ClubsResponse) response;

                leadText = clubsResponse.getLead();

                // An empty or null lead leaves the header's current text as it is.
                if (!TextUtils.isEmpty(leadText)) {
                    leadView.setText(leadText);
                }
            }

        }

        // Runs for failed responses too, so the footer is removed whatever the outcome.
        addLeadHeader();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Removes the load-more footer from the recycler; any exception, such as a missing recycler,
     * is swallowed so response handling can't crash here.
     */
    private void addLeadHeader() {
        try {
            View loadMoreView = getLoadMoreView();
            if (loadMoreView != null) {
                getRecyclerView().removeFooterView(loadMoreView);
            }
        } catch (Exception ignored) {

        }
    }
}
