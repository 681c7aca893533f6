/*
 * Shows a paged list of club matches that can be narrowed by location, game and sign-up status.
 * The inherited list view is nested inside a filter layout. Location and game options are fetched
 * in parallel and loaded into an option picker. Choosing options in the picker stores the
 * selections and calls refresh. Refresh clears the list and requests the first page with game_id,
 * city_id and sign_up_status added to the inherited paging parameters. After each response, the
 * empty view is shown or hidden depending on whether the adapter holds any items.
 */
package com.caltavan.nn.ui.clubmatch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubMatchAdapter;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubMatchsResponse;
import com.caltavan.nn.entity.response.GamesResponse;
import com.caltavan.nn.entity.response.LocationsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.OptionPicker2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Paging, request sending and adapter handling come from ClubMatchListFragment. This class adds
 * filter state and overrides the hooks that feed that state into each request.
 */
public class ClubMatchFilterFragment extends ClubMatchListFragment {

    /**
     * Assigned in onViewCreated, so it is null before the view exists. The option loader touches
     * it only after checking isAdded.
     */
    private OptionPicker2 picker;

    /**
     * Index 0 always holds a placeholder Game with only its name set, which is also the initial
     * selectedGame. Fetched games are appended after it.
     */
    private List<Game> games;
    private Game selectedGame;

    /**
     * Like games, index 0 is a placeholder Location with only its city set, and it starts as the
     * selection. Fetched locations follow it.
     */
    private List<Location> locations;
    private Location selectedLocation;

    /**
     * statusNames and statusValues are parallel lists: the label at index i maps to the value at
     * index i. Both must keep the same length and order.
     */
    private List<String> statusNames;
    private List<Integer> statusValues;
    /**
     * Stores a label rather than a number. getSignUpStatus converts it when the request parameters
     * are built.
     */
    private String selectedStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.host.example/club/match/lst");

        setEntityClass(ClubMatchsResponse.class);

        games = new ArrayList<>();
        selectedGame = new Game();
        selectedGame.setName("全部");
        games.add(selectedGame);

        locations = new ArrayList<>();
        selectedLocation = new Location();
        selectedLocation.setCity("全部");
        locations.add(selectedLocation);

        statusNames = new ArrayList<>();
        statusValues = new ArrayList<>();
        // Pairs by position: first label to 0, second to 2, third to 3, fourth to 1. For example,
        // picking the fourth label sends sign_up_status 1.
        statusNames.addAll(Arrays.asList("全部", "正在报名", "报名截止", "等待报名"));
        statusValues.addAll(Arrays.asList(0, 2, 3, 1));

        // Matches the first label, so the first request sends sign_up_status 0.
        selectedStatus = "全部";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass view is inflated into the container frame, and the filter layout becomes
        // the fragment's root.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.ui_club_match_filter, container, false);
        FrameLayout frameLayout = root.findViewById(R.id.container);
        frameLayout.addView(super.onCreateView(inflater, frameLayout, savedInstanceState));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both clicks are routed to onClick below.
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.search_box_layout).setOnClickListener(this);
        picker = view.findViewById(R.id.option_picker);
        picker.setListener(new OptionPicker2.OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(Location location, Game game, String status) {
                // The picker can report a choice after the fragment is detached, and refresh must
                // not run then.
                if(!isAdded()) {
                    return;
                }
                // The setters ignore a null location or game and keep the previous choice. The
                // status is stored as given, even when null.
                setSelectedLocation(location);
                setSelectedGame(game);
                setSelectedStatus(status);
                refresh();
            }
        });

        // Pull-to-refresh is turned off, so new requests come from the picker via refresh or from
        // paging via onModeLoad.
        setRefreshEnabled(false);

        // Runs once per view creation, after the picker is bound, because the success handler
        // writes into it.
        loadFilterOptions();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_box_layout:
                ClubMatchSearchFragment.show(this);
                break;
            case R.id.back:
                goBack();
                break;
        }
    }

    public void setSelectedLocation(Location selectedLocation) {
        // A null argument leaves the current selection unchanged, so buildRequestParams can always
        // dereference it.
        if(selectedLocation != null) {
            this.selectedLocation = selectedLocation;
        }
    }

    public void setSelectedGame(Game selectedGame) {
        if(selectedGame != null) {
            this.selectedGame = selectedGame;
        }
    }

    private void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    // Maps the selected status label to its sign_up_status value
    private int getSignUpStatus() {
        // Falls back to 0 when no label matches, including a null selectedStatus, because
        // equals(null) returns false. That is the same value as the first label.
        int status = 0;
        for(int i = 0; i < statusNames.size(); i++) {
            if(statusNames.get(i).equals(selectedStatus)) {
                status = statusValues.get(i);
                break;
            }
        }
        return status;
    }

    @Override
    protected void onModeLoad(int mode) {
        // The mode is ignored. Every load request fetches the next page using the current filter
        // values.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void refresh() {
        // reset runs first so the following page request starts over. If the adapter already holds
        // items, they are cleared and the change is announced before loading.
        reset();
        BaseListAdapter adapter = getListAdapter();
        if(adapter.isEmpty()) {
            setAdapter(adapter);
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        // With the adapter emptied, this loads the first page for the new filters.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubMatchAdapter adapter = new ClubMatchAdapter(this);
        adapter.setBackgroundColor(Color.WHITE);
        // Converts 8dp to pixels for the current screen density, giving the first card a gap below
        // the filter bar.
        adapter.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8f));
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // The placeholder entries send whatever id a freshly constructed Game or Location holds.
        params.put("game_id", selectedGame.getId());
        params.put("city_id", selectedLocation.getId());
        params.put("sign_up_status", getSignUpStatus());
        return params;
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment root without attaching, so the caller decides where it
        // goes.
        return inflateLayout(R.layout.empty_club_clubmember_condition, (ViewGroup) getView(), false);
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
    protected void onRequestSuccess(GsonRequest<Response> req, Response result) {
        super.onRequestSuccess(req, result);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> req, Response result) {
        // The superclass handles the result first, presumably filling the adapter, so the
        // emptiness check below sees the updated list.
        super.handleResponse(req, result);

        // The response can arrive after detach, when the views may be gone.
        if(!isAdded()) {
            return;
        }
        BaseListAdapter adapter = getListAdapter();
        if (adapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    // Loads locations and games together, then fills the option picker on the main thread
    private void loadFilterOptions() {

        // zip subscribes to both sources and combines their first emissions. It emits only after
        // both have emitted. The lists are appended to, so the placeholders stay at index 0.
        Observable.zip(fetchLocations(), fetchGames(), new BiFunction<List<Location>, List<Game>, Boolean>() {
            @Override
            public Boolean apply(List<Location> locationList, List<Game> gameList) throws Exception {
                locations.addAll(locationList);
                games.addAll(gameList);
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(!isAdded()) {
                    return;
                }
                // The picker receives the status labels only; their numeric values stay in
                // statusValues.
                picker.setOptions(locations, games, statusNames);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(isAdded()) {
                    // Any error reaching the subscriber is shown as a toast with its message, and
                    // only while the fragment is attached.
                    ToastUtils.show(getContext(), throwable.getMessage());
                }
            }
        });
    }

    private Observable<List<Location>> fetchLocations() {
        // The request is sent only when zip subscribes, and the emitter is driven from the Volley
        // callback.
        return Observable.create(new ObservableOnSubscribe<List<Location>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Location>> e) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("type", 4);
                RequestBuilder.create(getContext())
                        .post("http://api.host.example/club/area/lst")
                        .setResponseClass(LocationsResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> req, Response result) {
                                super.onFormSuccess(req, result);
                                if(result.isSuccess()) {
                                    // The cast holds because LocationsResponse was set as the
                                    // response class.
                                    LocationsResponse response = (LocationsResponse) result;
                                    List<Location> locations = response.getData();
                                    // On a failed result or null data, neither e.onNext(...) nor e.onComplete()
                                    // is called. The error callback below also calls neither.
                                    if(locations != null) {
                                        e.onNext(locations);
                                        e.onComplete();
                                    }
                                }
                            }
                        });
            }
        });
    }

    private Observable<List<Game>> fetchGames() {
        // Mirrors fetchLocations for the game list: an error, a failed result or null data emits
        // nothing, and zip then never emits.
        return Observable.create(new ObservableOnSubscribe<List<Game>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Game>> e) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("type", 4);
                RequestBuilder.create(getContext())
                        .post("http://api.host.example/club/game/lst")
                        .setResponseClass(GamesResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> req, Response result) {
                                super.onFormSuccess(req, result);
                                if(result.isSuccess()) {
                                    // The cast holds because GamesResponse was set as the response
                                    // class.
                                    GamesResponse gamesResponse = (GamesResponse) result;
                                    List<Game> games = gamesResponse.getData();
                                    if(games != null) {
                                        e.onNext(games);
                                        e.onComplete();
                                    }
                                }
                            }
                        });
            }
        });
    }
}
