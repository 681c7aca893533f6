/*
 * Shows a club's teams and filters them locally by game, without new requests; refresh and
 * load-more are turned off. handleResponse keeps the full list in teams and fills the
 * ClubTeamAdapter. Choosing a game in ClubTeamGameFilterFragment runs onGameSelected, which
 * filters teams by game name into the adapter and updates the header label. selectedGame starts as
 * a new Game named "全部", which filterTeams treats as showing every team. An empty filter result
 * adds an empty-view header, and a non-empty result removes it.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubTeamAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubTeamsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.filter.ClubTeamGameFilterFragment;

import java.util.ArrayList;
import java.util.List;

import org.ixrovio.widget.URecyclerView;

public class ClubTeamListFragment extends ApiListFragment implements ClubPageView {

    private TextView optionNameView;

    private Club club;
    /**
     * Compared by name only. It is replaced only after filterTeams has run against the previous
     * selection.
     */
    private Game selectedGame;
    /**
     * Full unfiltered response data; filtering starts from this list, not from the adapter
     * contents.
     */
    private List<ClubTeam> teams;
    /**
     * Created on first use and then reused, being added or removed as a header.
     */
    private View emptyView;

    @Override
    public BaseListAdapter getListAdapter() {
        // getTeamAdapter reads super.getListAdapter, so this override does not recurse.
        return getTeamAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/top/team_list");
        setEntityClass(ClubTeamsResponse.class);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            // The initial selection exists only when arguments exist; its name is the one
            // filterTeams matches to show all teams.
            selectedGame = new Game();
            selectedGame.setName("全部");
        }
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        final PagingParams params = super.buildRequestParams(page);
        // Every page request carries the club id, so club must be set before loading.
        params.put("club_id", club.getId());
        return params;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubTeamAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View headerView = inflateLayout(R.layout.item_club_team_header, container, false);
        getRecyclerView().addHeaderView(headerView);
        optionNameView = headerView.findViewById(R.id.option_name);
        ImageView filterIconView = headerView.findViewById(R.id.filter_icon);
        optionNameView.setOnClickListener(this);
        filterIconView.setOnClickListener(this);
        // Sets the header label to the initial selection's name. filterTeams returns at once here,
        // because no teams have loaded and the name matches the current selection.
        onGameSelected(selectedGame);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_name:
            case R.id.filter_icon:
                // The dialog is shown from the parent fragment, and its selection comes back
                // through onGameSelected.
                ClubTeamGameFilterFragment.show(getParentFragment(), club, selectedGame, new ClubTeamGameFilterFragment.GameSelectListener() {
                    @Override
                    public void onGameSelected(Game game) {
                        ClubTeamListFragment.this.onGameSelected(game);
                    }
                });
                break;
        }
    }

    //请求回来的所有数据进行筛选
    private void filterTeams(Game game) {
        if (game == null || teams == null) return;
        // Re-selecting the current game does nothing, so the adapter is not rebuilt.
        if (game.getName().equals(selectedGame.getName())) return;
        if (game.getName().equals("全部")) {//获取全部，全部为项目名称
            getTeamAdapter().clearItems();
            getTeamAdapter().addItems(teams);
            getRecyclerView().setAdapter(getTeamAdapter());
        } else {
            // Teams match on exact game name, and a team with no game or an empty game name is
            // never included. With teams A (game X), B (game Y) and C (no game), choosing X shows
            // only A.
            List<ClubTeam> teamList = new ArrayList<ClubTeam>();
            final int count = teams.size();
            for (int i = 0; i < count; i++) {
                ClubTeam clubTeam = teams.get(i);
                Game clubGame = clubTeam.getGame();
                if (clubGame != null && !TextUtils.isEmpty(clubGame.getName())) {
                    if (clubGame.getName().equals(game.getName())) {
                        teamList.add(clubTeam);
                    }
                }
            }
            getTeamAdapter().clearItems();
            getTeamAdapter().addItems(teamList);
            getRecyclerView().setAdapter(getTeamAdapter());
        }

        // Checked after both branches, so an empty full list also shows the empty header.
        if (getTeamAdapter().getItems().isEmpty()){
            showEmptyHeader();
        } else {
            hideEmptyHeader();
        }
    }

    private void hideEmptyHeader(){
        final URecyclerView recyclerView = getRecyclerView();
        // Removes the view only when it is currently a header, so repeated calls change nothing.
        if (emptyView != null && recyclerView.isHeaderView(emptyView)) {
            recyclerView.removeHeaderView(emptyView);
        }
    }

    protected void showEmptyHeader() {
        final URecyclerView recyclerView = getRecyclerView();
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.team_list_empty, recyclerView, false);
            emptyView.setId(R.id.empty_view);
        }
        // The check keeps the same view from being added as a header twice.
        if (!recyclerView.isHeaderView(emptyView)) {
            recyclerView.addHeaderView(emptyView);
        }
    }


    /**
     * filterTeams must run before selectedGame is updated, because it compares the new game with
     * the previous selection; in the other order every choice would be ignored.
     */
    public void onGameSelected(Game game) {
        if (game == null) return;
        filterTeams(game);
        optionNameView.setText(game.getName());
        if (!game.getName().equals(selectedGame.getName())) {
            selectedGame = game;
        }
    }

    public ClubTeamAdapter getTeamAdapter() {
        return (ClubTeamAdapter) super.getListAdapter();
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getTeamAdapter());
    }

    @Override
    protected void handleResponse(GsonRequest<Response> gsonRequest, Response response) {
        if (isAdded() && response.isSuccess()) {
            if (response instanceof ClubTeamsResponse) {
                // The full list replaces any earlier data, and the adapter is refilled with all
                // teams.
                teams = ((ClubTeamsResponse) response).getData();
                getTeamAdapter().clearItems();
                getTeamAdapter().addItems(teams);
                getRecyclerView().setAdapter(getTeamAdapter());

                // The serialized response is stored under "team" only when nothing is stored yet,
                // so later responses don't overwrite it.
                String lastString = AppPrefs.getString("team");
                if (TextUtils.isEmpty(lastString)) {
                    AppPrefs.putString("team", new Gson().toJson(response));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With both disabled, further loads come only from onModeLoad or reloadPage.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void setClub(Club club) {
        // Only stores the club; nothing reloads until reloadPage or the next request.
        this.club = club;
    }

    @Override
    public void reloadPage() {
        if (isAdded()) {
            onLoadNextPage(getRequestHelper(), getTeamAdapter());
        }
    }

    @Override
    public View getContentView() {
        return getView();
    }

}
