/*
 * Player list screen with a search bar and a game filter in its header. The list view built by the
 * parent is wrapped in a title-bar layout with the header above it, and each page request sends
 * the selected game's id plus fixed search, city and type values. Tapping the filter opens
 * ClubMemberFilterConditionFragment, whose chosen game is shown in the header and triggers
 * reloadMembers, which clears the list and fetches from the first page again. Tapping the search
 * bar opens ClubMemberSearchFragment on top and animates the title bar to zero height, growing it
 * back when the search is cancelled.
 */
package com.caltavan.nn.ui.clubmember;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.EventHeaderAdapter;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubMembersResponese;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.club.filter.SearchFragment;
import com.caltavan.nn.utils.DensityUtils;

public class ClubMemberFilterFragment extends BaseClubMemberListFragment {
    private Game selectedGame;
    private TextView gameView;
    private TextView splitView;
    private TextView addressView;
    private TemplateTitle title;

    public static void show(Fragment fragment){
        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ClubMemberFilterFragment filterFragment = new ClubMemberFilterFragment();
        ft.add(android.R.id.content,filterFragment);
        ft.addToBackStack("UIClubMemberFilterFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/search/condition_member");
        //初始化选中游戏 全部
        selectedGame = new Game();
        selectedGame.setName("全部");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's list view becomes the last child of the template layout, below the title
        // and the header, so the template root must be a LinearLayout for the cast and the
        // stacking to work.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.ui_template, container, false);
        title = rootView.findViewById(R.id.templateTitle);
        rootView.addView(createHeaderView(inflater, rootView));
        rootView.addView(contentView);
        rootView.setBackgroundResource(R.color.background);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setCanBack(true);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setTitleText("职业选手");
        TextView i = view.findViewById(R.id.search_input);
        i.setHint("搜索职业选手");
    }

    private View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        View headerView = inflater.inflate(R.layout.item_club_and_member_list_search, container, false);
        headerView.findViewById(R.id.search_bar).setOnClickListener(this);
        headerView.findViewById(R.id.more).setOnClickListener(this);
        gameView = headerView.findViewById(R.id.game);
        splitView = headerView.findViewById(R.id.split);
        addressView = headerView.findViewById(R.id.address);
        // This must run after the header views are looked up, because setGame writes into gameView
        // and would hit a null field earlier.
        setGame(selectedGame);
        return headerView;
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * Resets the inherited paging, empties the list and then requests the first page. An empty
     * adapter is set again rather than cleared, while a non-empty one is cleared and notified so
     * the old rows vanish before new data arrives.
     */
    public void reloadMembers() {
        reset();
        BaseListAdapter adapter = getListAdapter();
        if (adapter.isEmpty()) {
            setAdapter(adapter);
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                showSearchBar();
                break;
            case R.id.more:
                showFilterConditions();
                break;
        }
    }

    private void showFilterConditions() {
        ClubMemberFilterConditionFragment f = ClubMemberFilterConditionFragment.show(this,selectedGame);
        f.setListener(new ClubMemberFilterConditionFragment.OnGameSelectedListener() {
            @Override
            public void onGameSelected(Game game) {
                setGame(game);
                reloadMembers();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data is handled; either extra may be missing, and setGame and
        // setCity ignore nulls.
        if (resultCode == 200 && data != null) {
            Game game = (Game) data.getSerializableExtra("game");
            Location loc = (Location) data.getSerializableExtra("location");

            setGame(game);
            setCity(loc);
        }
    }

    public void setCity(Location city) {
        if (city != null) {
            addressView.setText(city.getCity());
            hideSubFields();
        }
    }

    /**
     * A null game leaves the current selection unchanged; otherwise the name goes into the header
     * and only the game label stays visible.
     */
    public void setGame(Game game) {
        if (game != null) {
            this.selectedGame = game;
            gameView.setText(game.getName());
            hideSubFields();
        }
    }

    protected void hideSubFields() {
        addressView.setVisibility(View.GONE);
        splitView.setVisibility(View.GONE);
        gameView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the title bar height between the two pixel values over 200 ms by rewriting its
     * layout params on each frame; the update listener cancels the animation once the fragment is
     * no longer added.
     */
    private void animateHeight(int from, int to) {
        final ValueAnimator vAnimator = ValueAnimator.ofInt(from, to);
        vAnimator.setDuration(200);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    vAnimator.cancel();
                }
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
                layoutParams.height = h;
                title.setLayoutParams(layoutParams);
            }
        });
        vAnimator.start();
    }

    protected void showSearchBar() {
        FragmentManager fragmentManager = getFragmentManager();
        ClubMemberSearchFragment fragment = new ClubMemberSearchFragment();
        fragment.setCancelListener(new SearchFragment.CancelListener() {
            @Override
            public void onCancel() {
                animateHeight(0, DensityUtils.dpToPx(getContext(), 48.0F));
            }
        });

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commitNowAllowingStateLoss();
        // The search fragment is committed synchronously before the title shrinks from 48 dp to 0,
        // and its cancel callback runs the reverse animation.
        animateHeight(DensityUtils.dpToPx(getContext(), 48.0F), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Adds the filter fields to the inherited paging parameters: an empty search text, city_id 0
     * and type 1 are constant, and only game_id follows selectedGame.
     */
    @Override
    protected PagingParams buildRequestParams(int paging) {
        final PagingParams params = super.buildRequestParams(paging);
        params.put("search", "");
        params.put("city_id", 0);
        params.put("game_id", selectedGame.getId());
        params.put("type", 1);
        return params;
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // After the parent has handled the response, an empty member result swaps in an adapter
        // showing the empty-condition layout and turns load-more off; otherwise load-more is
        // turned on. Pull-to-refresh is disabled after every response, whatever its type.
        super.handleResponse(request, response);
        if(response instanceof ClubMembersResponese){
            if(getListAdapter()!=null&&getListAdapter().isEmpty()){
                setAdapter(new EventHeaderAdapter(this,R.layout.empty_club_clubmember_condition));
                setLoadMoreEnabled(false);
            }else {
                setLoadMoreEnabled(true);
            }
        }
        setRefreshEnabled(false);
    }
}
