/*
 * Club search list filtered by location, game and one of three screen types chosen when it is
 * launched. onCreate seeds the location and game option lists with a "全部" entry that is also the
 * initial selection. onViewCreated fetches the real options with two requests zipped together and
 * passes them to the OptionPicker. A picker selection updates the filter, clears the list and
 * loads the first page again, and buildRequestParams turns the current filter into request
 * parameters. handleResponse appends each page, shows an end footer when paging stops, and toggles
 * an empty view placed in the same container as the list.
 */
package com.caltavan.nn.ui.club.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.GamesResponse;
import com.caltavan.nn.entity.response.LocationsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.find.KeywordSearchFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.OptionPicker;

import java.util.ArrayList;
import java.util.List;

// 最近收录 牛仔热门 CLUB
public class UIFilterClubFragment extends ApiListFragment implements OptionPicker.OnOptionSelectedListener {
    /**
     * Both are bound by the ViewBinder in onCreateView and cleared in onDestroyView.
     */
    @Bind(R.id.template_title) TemplateTitle templateTitle;
    @Bind(R.id.option_picker) OptionPicker optionPicker;

    /**
     * Current filter. It starts as the placeholder entries created in onCreate, and
     * onOptionSelected replaces it.
     */
    private Location selectedLocation;
    private Game selectedGame;

    /**
     * Option lists in which index 0 is the placeholder and entries from the server are appended
     * after it.
     */
    private List<Game>games;
    private List<Location>locations;
    /**
     * Taken from the "type" argument (0 when there are no arguments). Values 1, 2 and 3 pick the
     * request type and the title; any other value sets neither.
     */
    private int filterType;
    /**
     * Inflated once by showEndFooter and reused across reloads.
     */
    private View footerView;

    public UIFilterClubFragment() {
    }

    /**
     * The type travels in the bundle under "type" and is read back in onCreate.
     */
    public static void start(Fragment fragment, int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIFilterClubFragment.class, bundle);
    }

    /**
     * Routes through getClubAdapter, which calls the superclass method, so this override does not
     * recurse.
     */
    @Override
    public BaseListAdapter getListAdapter() {
        return getClubAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        setApiPath("http://api.example/club/search/condition");
        setEntityClass(ClubsResponse.class);

        if (args != null) {
            filterType = args.getInt("type");
        }

        // The placeholder game is added to the list and selected, so the first request filters
        // with the placeholder's id.
        games = new ArrayList<>();
        selectedGame = new Game();
        selectedGame.setName("全部");
        games.add(selectedGame);

        locations = new ArrayList<>();
        selectedLocation = new Location();
        selectedLocation.setCity("全部");
        locations.add(selectedLocation);
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getClubAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubAdapter2 adapter = new ClubAdapter2(this);
        // Gives the first item an 8dp top margin, converted to pixels.
        adapter.setFirstItemTopMargin(dpToPx(8.0F));
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // city_id and game_id come from the current selection, and both are added only when
        // selectedGame is non-null.
        PagingParams params = super.buildRequestParams(mode);
        if (selectedGame != null) {
            params.put("city_id", selectedLocation.getId());
        }

        if (selectedGame != null) {
            params.put("game_id", selectedGame.getId());
        }

        // Maps the screen type to the server's type: 1 sends 4, 2 sends 5 and 3 sends 1. For
        // example, start(fragment, 2) requests type=5; any other value sends no type.
        switch (filterType) {
            case 1: //最近收录
                params.put("type", 4);
                break;
            case 2:// 牛仔热门
                params.put("type", 5);
                break;
            case 3://找CLUB
                params.put("type", 1);
                break;
        }

        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view goes into the layout's container FrameLayout. Binding happens on the
        // outer view because the title and picker live there, and the empty view is later added to
        // the same container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ui_filter_club_fragment, container, false);
        FrameLayout container_layout = v.findViewById(R.id.container);
        container_layout.addView(view);
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh is off. Load-more is left on until handleResponse or a new selection changes it.
        setRefreshEnabled(false);
        // The listener is set before the options arrive, so the picker can report selections as
        // soon as it is filled.
        optionPicker.setListener(this);
        loadFilterData();
        setupTitleBar();
    }

    private void loadFilterData() {
        // zip waits until both requests have emitted and then appends both lists in one step, so
        // the picker is filled once with matched data. If either request fails, the error consumer
        // shows the message and the picker keeps only the placeholders.
        Observable.zip(fetchLocations(), fetchGames(), new BiFunction<List<Location>, List<Game>, Boolean>() {
            @Override
            public Boolean apply(List<Location> locationList, List<Game> gameList) throws Exception {
                locations.addAll(locationList);
                games.addAll(gameList);
                return true;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // The responses can arrive after the fragment has been detached, so the
                        // picker is only touched while the fragment is added.
                        if (isAdded()){
                            optionPicker.setOptions(locations,games);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isAdded()) {
                            ToastUtils.show(getContext(), throwable.getMessage());
                        }
                    }
                });
    }

    private Observable<List<Location>> fetchLocations() {
        // The request is sent when zip subscribes. It passes the raw filterType, not the mapped
        // value that buildRequestParams uses.
        return Observable.create(new ObservableOnSubscribe<List<Location>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Location>> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("type", filterType);
                RequestBuilder.create(getContext())
                        .post("http://api.example/club/area/lst")
                        .setResponseClass(LocationsResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                // Errors are forwarded only while the subscriber is still
                                // attached.
                                if (!emitter.isDisposed()) emitter.onError(volleyError);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if (response.isSuccess()) {
                                    // This local list shadows the field; only the response's data
                                    // is emitted, followed by completion.
                                    List<Location> locations = ((LocationsResponse) response).getData();
                                    if (locations != null) {
                                        emitter.onNext(locations);
                                        emitter.onComplete();
                                    }
                                } else if (!emitter.isDisposed()) {
                                    // An unsuccessful response becomes an error with the message
                                    // "加载失败", which loadFilterData shows as a toast.
                                    emitter.onError(new Exception("加载失败"));
                                }
                            }
                        });
            }
        });
    }

    private Observable<List<Game>> fetchGames() {
        // Same flow as fetchLocations, using the game list endpoint and GamesResponse.
        return Observable.create(new ObservableOnSubscribe<List<Game>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Game>> emitter) throws Exception {
                RequestParams params = RequestParams.create();
                params.put("type", filterType);
                RequestBuilder.create(getContext())
                        .post("http://api.example/club/game/lst")
                        .setResponseClass(GamesResponse.class)
                        .setParams(params)
                        .send(new ResultCallback<Response>() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                if (!emitter.isDisposed()) emitter.onError(volleyError);
                            }

                            @Override
                            public void onFormSuccess(FormRequest<Response> request, Response response) {
                                super.onFormSuccess(request, response);
                                if (response.isSuccess()) {
                                    List<Game> games = ((GamesResponse) response).getData();
                                    if (games != null) {
                                        emitter.onNext(games);
                                        emitter.onComplete();
                                    }
                                } else if (!emitter.isDisposed()) {
                                    emitter.onError(new Exception("加载失败"));
                                }
                            }
                        });
            }
        });
    }

    private void setupTitleBar() {
        // Back calls goBack, and the search icon opens KeywordSearchFragment.
        templateTitle.setCanBack(true);
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        templateTitle.setMoreImg(R.drawable.ic_dt_search);
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeywordSearchFragment.launch(getActivity());
            }
        });

        // The title follows the same types as buildRequestParams; any other filterType leaves the
        // title unchanged.
        switch (filterType) {
            case 1: //最近收录
                templateTitle.setTitleText("最近收录");
                break;
            case 2:// 牛仔热门
                templateTitle.setTitleText("牛仔热门");
                break;
            case 3://找CLUB
                templateTitle.setTitleText("找CLUB");
                break;
        }
    }

    public ClubAdapter2 getClubAdapter() {
        // Safe to cast because createAdapter returns a ClubAdapter2.
        return (ClubAdapter2) super.getListAdapter();
    }

    /**
     * Replaces the base handling completely and does nothing once the fragment is detached.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded())
            return;

        // Cancels the finished request and clears both loading indicators before the result is
        // applied.
        request.cancel();
        setRefreshing(false);
        setLoadingMore(false);

        if (response.isSuccess()) {
            List<Club> clubs = ((ClubsResponse) response).getData();
            // Each page is appended, which is why onOptionSelected clears the items before it
            // reloads.
            getClubAdapter().addItems(clubs);

            // Paging stops when hasMoreData returns true or the page holds fewer than 10 clubs.
            // For example, a page of 7 shows the end footer and disables load-more, while a page
            // of 10 does not.
            if (hasMoreData(clubs) || clubs.size() < 10) {
                //已经被掏空了
                showEndFooter();
                setLoadMoreEnabled(false);
            }

            // The first successful page attaches the adapter; later pages only notify it.
            if (getRecyclerView().getAdapter() == null) {
                setAdapter(getClubAdapter());
            } else {
                getClubAdapter().notifyDataSetChanged();
            }
        }

        // This check also runs after a failed response, so a failed first load shows the empty
        // view.
        if (getClubAdapter().isEmpty()) showEmptyView();
        else hideEmptyView();
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment's root view and given the background colour so it covers
        // the list.
        View view = inflateLayout(R.layout.empty_search_view, (ViewGroup)getView(), false);
        view.setBackgroundColor(getColorById(R.color.background));
        return view;
    }

    @Override
    public void showEmptyView() {
        // The view is looked up by R.id.empty_view inside the container. It is created and given
        // that id only once, so later calls reuse it and lay it over the list at full size.
        FrameLayout container = getView().findViewById(R.id.container);
        View emptyView = container.findViewById(R.id.empty_view);
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                container.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        // Does nothing if the empty view has not been created yet.
        FrameLayout container = getView().findViewById(R.id.container);
        View emptyView = container.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Ignored unless the fragment is added.
     */
    @Override
    public void onOptionSelected(Location location, Game game) {
        if (isAdded()){
            selectedLocation = location;
            selectedGame = game;
            // reset() runs first, and load-more is re-enabled because an end footer may have
            // disabled it. The old items and footer are cleared before the first page loads with
            // the new filter, so results from the two filters are not mixed.
            reset();

            setLoadMoreEnabled(true);
            getClubAdapter().clearItems();
            removeFooter();
            onLoadNextPage(getRequestHelper(), getClubAdapter());
        }
    }

    /**
     * Builds the footer only once: the progress bar is hidden and the end text is set.
     */
    private void showEndFooter(){
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_load_more, getRecyclerView(), false);
            TextView text = footerView.findViewById(R.id.name);
            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            text.setText("已经被掏空了");
        }

        // The check keeps the footer from being added twice when several short pages arrive.
        if (!getRecyclerView().isFooterView(footerView)) {
            getRecyclerView().addFooterView(footerView);
        }
    }

    /**
     * Called before a reload so the previous filter's end footer does not stay below the new
     * results.
     */
    private void removeFooter() {
        try {
            if (footerView != null) {
                getRecyclerView().removeFooterView(footerView);
            }
        } catch (Exception e) {
        }
    }
}
