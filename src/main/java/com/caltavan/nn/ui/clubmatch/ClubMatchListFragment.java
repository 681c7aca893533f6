/*
 * Shows paged lists of club matches: ApiListFragment does the requests and paging, each response
 * is parsed as ClubMatchsResponse, and rows are shown with ClubMatchAdapter. Subclasses such as
 * MyClubMatchFragment set the API path and may replace the adapter or empty view. While the
 * fragment exists it listens on EventBus for ClubMatchHolder updates and patches a listed match's
 * sign-up status in place instead of reloading.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMatchAdapter;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubMatchsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubMatchHolder;
import com.caltavan.nn.ui.event.DataOperation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ClubMatchListFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any request, so every page response is parsed as
        // ClubMatchsResponse.
        setEntityClass(ClubMatchsResponse.class);
        // Registered from onCreate to onDestroy, so updates also arrive while the view is gone or
        // the tab is hidden; the handler checks isAdded first.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The mode is ignored: every load fetches the next page with the current request helper and
     * adapter.
     */
    @Override
    protected void onModeLoad(int mode) {

        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * Resets paging before reloading. An empty adapter is attached again; otherwise rows
     * are cleared at once so old matches are not shown while the new page loads.
     */
    public void refresh() {
        reset();
        BaseListAdapter baseListAdapter = getListAdapter();
        if (baseListAdapter.isEmpty()) {
            setAdapter(baseListAdapter);
        } else {
            baseListAdapter.clearItems();
            baseListAdapter.notifyDataSetChanged();
        }
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Default rows; MyClubMatchFragment overrides this to give them a white background.
        return new ClubMatchAdapter(this);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        return super.buildRequestParams(mode);
    }

    @Override
    protected void onRequestFail(VolleyError volleyError) {
        super.onRequestFail(volleyError);
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment's root for its layout parameters without being attached,
        // and given the app's background color.
        View emptyView = inflateLayout(R.layout.empty_club_clubmember_condition, (ViewGroup) getView(), false);
        emptyView.setBackgroundResource(R.color.background);
        return emptyView;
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
    protected void onRequestSuccess(GsonRequest<Response> req, Response response) {
        super.onRequestSuccess(req, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> req, Response response) {
        super.handleResponse(req, response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubMatchHolder holder) {

        if (!isAdded()) {
            return;
        }
        // Only UPDATE operations are handled; other kinds of change are ignored.
        if (holder.getKind() != DataOperation.UPDATE) {
            return;
        }
        ClubMatch clubMatch = holder.getMatch();
        // updateSignUpStatus reports whether the match is in this list, and the list is redrawn
        // only then, so updates for matches not shown here cause no redraw.
        if (getListAdapter() instanceof ClubMatchAdapter) {

            ClubMatchAdapter clubMatchAdapter = (ClubMatchAdapter) getListAdapter();
            boolean isExist = clubMatchAdapter.updateSignUpStatus(clubMatch);
            if (isExist) {
                clubMatchAdapter.notifyDataSetChanged();
            }
        }
    }
}
