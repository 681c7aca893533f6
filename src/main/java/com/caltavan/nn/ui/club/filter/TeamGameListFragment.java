/*
 * Fetches games from the team game_list endpoint into a GameFilterAdapter and, after a successful
 * response, highlights the game given to setSelectedGame. Whatever the mode, each load asks the
 * base ApiListFragment for the next page, and refresh and load-more are turned off after view
 * creation and after each response. A listener from setItemListener is copied into the adapter
 * only when createAdapter runs. ClubTeamGameFilterFragment extends this class and replaces both
 * the adapter and the click handling.
 */
package com.caltavan.nn.ui.club.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.GameFilterAdapter;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.GamesResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

public class TeamGameListFragment extends ApiListFragment {
    /**
     * Read only when a successful response is handled, so it must be set before the load finishes
     * to be highlighted.
     */
    private Game selectedGame;

    /**
     * Read once in createAdapter; setting it after the adapter exists does not reach that adapter.
     */
    BaseListAdapter.ItemClickListener adapterListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/team/game_list");
        setEntityClass(GamesResponse.class);
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    public void setSelectedGame(Game game) {
        selectedGame = game;
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The current listener is attached here; a null listener is passed through as it is.
        GameFilterAdapter baseListAdapter = new GameFilterAdapter(this);
        baseListAdapter.setItemClickListener(adapterListener);
        return baseListAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list comes only from the initial load, with no refresh or paging gestures.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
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
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // The selection is applied after the base handling has filled the adapter; a failed
        // response skips it.
        super.handleResponse(request, response);
        if (response.isSuccess()) {
            ((GameFilterAdapter)getListAdapter()).selectGame(selectedGame);
        }

        // Disabled again after each response, keeping both gestures off.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    public Game getCurrentGame() {
        GameFilterAdapter gameFilterAdapter = (GameFilterAdapter)getListAdapter();
        // Returns the adapter's item at its selected index; what an unset index yields is up to
        // the adapter's getItem.
        int selectedIndex = gameFilterAdapter.getSelectedIndex();
        return gameFilterAdapter.getItem(selectedIndex);
    }

    public void setItemListener(BaseListAdapter.ItemClickListener listener) {
        adapterListener = listener;
    }
}
