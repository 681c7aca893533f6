/*
 * Lists clubs filtered by city and game, with a title bar and a search header stacked above the
 * list that the base class builds. The header shows the current city and game, and its filter
 * control opens ClubFilterConditionFragment. That fragment's listener writes the new picks back
 * through setGame and setLocation, and refresh then clears the list and reloads it.
 * buildRequestParams adds the ids of the current location and game to every page request.
 * handleResponse shows the first banner post and swaps in an empty-state adapter when nothing
 * matched. Tapping the search bar overlays ClubSearchFragment and collapses the title bar, which
 * expands again when the search is cancelled.
 */
package com.caltavan.nn.ui.club.filter;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.adapter.EventHeaderAdapter;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.club.ClubBaseListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.PostNavigator;

import java.util.Collection;
import java.util.List;

/**
 * 可按城市和游戏筛选的CLUB列表
 */
public class ClubFilterListFragment extends ClubBaseListFragment {

    private TemplateTitle titleBar;
    private TextView addressView;
    private TextView gameView;
    private TextView splitView;
    /**
     * Start as placeholder objects named "全部", built in onCreate. Until the user picks something,
     * the ids sent in requests come from these placeholders.
     */
    private Location location;
    private Game game;

    /**
     * Inflated on the first non-empty banner and added as a header once. Later responses reuse it.
     */
    View bannerView = null;

    public ClubFilterListFragment() {

    }

    public static void show15(Fragment fragment) {
        ClubFilterListFragment clubCategoryListFragment = new ClubFilterListFragment();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, clubCategoryListFragment);
        transaction.addToBackStack("UIClubFilterListFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The placeholders must exist before onCreateView, because createSearchHeader pushes them into
     * the header views. updateVisibility also dereferences both without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/search/condition");
        game = new Game();
        game.setName("全部");
        location = new Location();
        location.setCity("全部");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are added in order: title bar from ui_template, then the search header, then the
        // base list view. That order sets their stacking on screen.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ui_template, container, false);
        titleBar = layout.findViewById(R.id.templateTitle);
        layout.addView(createSearchHeader(inflater, layout));
        layout.addView(view);
        layout.setBackgroundResource(R.color.background);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setCanBack(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setTitleText("CLUB集合");
        TextView searchView = view.findViewById(R.id.search_input);
        searchView.setHint("搜索CLUB");
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubAdapter2(this);
    }

    private View createSearchHeader(LayoutInflater inflater, ViewGroup container) {
        View searchBar = inflater.inflate(R.layout.item_club_and_member_list_search, container, false);
        // This fragment is the click listener for both controls, and onClick dispatches by view
        // id.
        searchBar.findViewById(R.id.search_bar).setOnClickListener(this);
        searchBar.findViewById(R.id.more).setOnClickListener(this);
        gameView = searchBar.findViewById(R.id.game);
        splitView = searchBar.findViewById(R.id.split);
        addressView = searchBar.findViewById(R.id.address);
        // Fills the header with the current picks as soon as its views are found. Each setter also
        // runs updateVisibility.
        setLocation(location);
        setGame(game);
        return searchBar;
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    /**
     * After reset, an empty adapter is attached again, while a non-empty one has its items cleared
     * and the list notified. Either way, the next page is then requested with the current location
     * and game.
     */
    public void refresh(){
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
            case R.id.more:
                openFilter();
                break;
            case R.id.search_bar:
                openSearch();
                break;
        }
    }

    /**
     * Passes the current picks so the picker opens with them selected. The callback sets game,
     * then location, and only then reloads, so the request uses both new values.
     */
    private void openFilter() {
        ClubFilterConditionFragment showFragment = ClubFilterConditionFragment.show14(this, location, game);
        showFragment.setListener(new ClubFilterConditionFragment.ConditionListener() {
            @Override
            public void onConditionChanged(Location location, Game game) {
                setGame(game);
                setLocation(location);
                refresh();
            }
        });
    }

    /**
     * 设置城市
     *
     * @param location
     */
    public void setLocation(Location location) {
        // A null pick is ignored, so the previous city stays in place.
        if (location == null) return;
        this.location = location;
        addressView.setText(location.getCity());
        updateVisibility();
    }

    public void setGame(Game game) {
        if (game == null) return;
        this.game = game;
        gameView.setText(game.getName());
        updateVisibility();
    }

    /**
     * There are three cases. If the location's address is "全部", only the game label shows.
     * Otherwise, if the game name is "全部", only the address label shows. Otherwise both labels
     * show with the splitter between them. For example, address "全部" with game "x" hides the
     * address and the splitter and shows "x".
     */
    protected void updateVisibility() {
        if ("全部".equals(location.getAddress())) {
            addressView.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
            gameView.setVisibility(View.VISIBLE);
        } else if (!"全部".equals(location.getAddress()) && "全部".equals(game.getName())) {
            addressView.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.GONE);
            gameView.setVisibility(View.GONE);
        } else if (!"全部".equals(location.getAddress()) && !"全部".equals(game.getName())) {
            addressView.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
            gameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Over 200 ms, writes each animated value into the title bar's layout height. It cancels the
     * animator once the fragment is no longer added.
     */
    private void animateHeight(int from, int to) {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    animator.cancel();
                }
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
                layoutParams.height = val;
                titleBar.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    /**
     * The overlay is committed with commitNow, so it is attached before the title bar collapses
     * from 48 dp to 0. The overlay is not on the back stack; it removes itself in close, and the
     * cancel listener expands the title bar back to 48 dp.
     */
    protected void openSearch() {
        FragmentManager fm = getFragmentManager();
        SearchFragment fragment = new ClubSearchFragment();
        fragment.setCancelListener(new SearchFragment.CancelListener() {
            @Override
            public void onCancel() {
                animateHeight(0, DensityUtils.dpToPx(getContext(), 48.0F));
            }
        });
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commitNowAllowingStateLoss();
        animateHeight(DensityUtils.dpToPx(getContext(), 48.0F), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected PagingParams buildRequestParams(int now) {
        PagingParams pagingParams = super.buildRequestParams(now);
        // The search term is always sent empty from this list. Filtering comes only from the city
        // and game ids.
        pagingParams.put("search", "");
        pagingParams.put("city_id", location.getId());
        pagingParams.put("game_id", game.getId());
        pagingParams.put("type", 1);
        return pagingParams;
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
        super.handleResponse(request, response);
        if (response instanceof ClubsResponse) {
            showBanner(((ClubsResponse) response).getBanner());
            if (getListAdapter() != null &&getListAdapter().isEmpty()) {
                setAdapter(new EventHeaderAdapter(this, R.layout.empty_club_clubmember_condition));
                setLoadMoreEnabled(false);
            } else {
                setLoadMoreEnabled(true);
            }
        }
        setRefreshEnabled(false);
    }

    /**
     * Returns early when the banner list is reported empty. Only the first post is used, and its
     * click target and image are replaced on each response.
     */
    private void showBanner(List<Post> banner) {
        if (isCollectionEmpty((Collection) banner)) return;
        if (bannerView == null) {
            bannerView = inflateLayout(R.layout.item_club_banner,getRecyclerView(),false);
            addHeaderView( bannerView);
        }
        final Post post = banner.get(0);
        ImageView logo = bannerView.findViewById(R.id.banner);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostNavigator.navigateFromPost(getActivity(),post);
            }
        });
        String url = post.getIcon();
        // Glide loads the post icon as a center-cropped bitmap and shows a placeholder color until
        // it arrives.
        com.bumptech.glide.Glide.with(this).load(url).asBitmap().centerCrop().placeholder(R.color.color_image_placeholder).into(logo);
    }
}
