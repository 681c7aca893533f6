/*
 * Shows the club home screen as one scrolling list built from four adapters, merged in this order:
 * essence items, recent clubs, hot clubs and maybe-like clubs. On load it first binds a cached
 * copy of the last club-words response, read on an IO thread, and then requests it from the
 * network. The first successful club-words response is cached and bound to the four adapters. It
 * also switches the shared endpoint and entity class to the maybe-like clubs list, so the base
 * class handles later pages as ClubsResponse. Login and refresh switch the endpoint back, clear
 * all adapters and reload.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubListAdapter2;
import com.caltavan.nn.adapter.ClubWordsAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.ClubWords;
import com.caltavan.nn.entity.Essence;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.response.ClubWordsResponse;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.filter.UIFilterClubFragment;
import com.caltavan.nn.ui.find.KeywordSearchFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.NiuLogger;

import org.ixrovio.adapter.MergeAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import bolts.Task;
public class UIClubWordsFragment extends ApiListFragment implements MainActivity.Refreshable {
    private ClubWordsAdapter essenceAdapter;
    private ClubListAdapter2 recentAdapter;
    private ClubListAdapter2 hotAdapter;
    private ClubListAdapter2 maybeLikeAdapter;

    @Bind(R.id.templateTitle)
    TemplateTitle templateTitle;
    private MergeAdapter adapterGroup;

    /**
     * On login it restores the club-words endpoint, clears every section and reloads, but only
     * while attached and online. Logout and changes do nothing beyond the base observer.
     */
    UserSession.UserObserver dataListener = new UserSession.UserObserver() {
        @Override
        public void onLogin() {
            super.onLogin();

            if (isAdded() && NetworkUtils.isNetworkAvailable(getContext())) {
                setApiPath("http://api.example/menu/top/club");
                setEntityClass(ClubWordsResponse.class);
                reset();
                essenceAdapter.clearItems();
                recentAdapter.clearItems();
                maybeLikeAdapter.clearItems();
                hotAdapter.clearItems();
                reload();
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
        }

        @Override
        public void onChanged() {
            super.onChanged();
        }
    };

    /**
     * Only switches the endpoint and entity class; the next page load fetches the maybe-like
     * clubs, not this call.
     */
    private void loadMaybeLikeClubs() {
        setApiPath("http://api.example/menu/top/more_maybe_like_club");
        setEntityClass(ClubsResponse.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession.addObserver(dataListener);
        setApiPath("http://api.example/menu/top/club");
        setEntityClass(ClubWordsResponse.class);
    }

    @Override
    protected void onModeLoad(int mode) {
        // Show the cached response first, then load from the network
        Observable.create(new ObservableOnSubscribe<ClubWordsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ClubWordsResponse> e) throws Exception {
                String data = DatabaseHelper.getAddressDao().get("club_words");
                ClubWordsResponse response = new Gson().fromJson(data, ClubWordsResponse.class);

                // Gson returns null for a null or empty string, for example on first start with no
                // cached entry. Emitting an empty response keeps the stream going so the network
                // load still runs, and bindData skips it when it holds no data.
                if (response == null)
                    response = new ClubWordsResponse();
                e.onNext(response);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClubWordsResponse>() {
                    @Override
                    public void accept(ClubWordsResponse response) throws Exception {
                        bindData(response);
                        onLoadNextPage(getRequestHelper(), getListAdapter());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A cache that cannot be read is skipped and the network page still loads.
                        NiuLogger.warn(throwable.getMessage());
                        onLoadNextPage(getRequestHelper(), getListAdapter());
                    }
                });
    }

    /**
     * Builds all four section adapters. The returned one goes to the base class, but setAdapter
     * below replaces it on the list with the merged group. The recent, hot and maybe-like adapters
     * differ only in the number passed to newInstance.
     */
    @Override
    public BaseListAdapter createAdapter() {
        essenceAdapter = new ClubWordsAdapter(this);
        recentAdapter = ClubListAdapter2.newInstance(1, this);
        hotAdapter = ClubListAdapter2.newInstance(2, this);
        maybeLikeAdapter = ClubListAdapter2.newInstance(3, this);

        return maybeLikeAdapter;
    }

    /**
     * Ignores its argument and builds a new MergeAdapter of the four sections in fixed order.
     * bindData calls it after filling the sections, so the group is rebuilt on every bind.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        adapterGroup = new MergeAdapter();
        adapterGroup.addAdapter(essenceAdapter);
        adapterGroup.addAdapter(recentAdapter);
        adapterGroup.addAdapter(hotAdapter);
        adapterGroup.addAdapter(maybeLikeAdapter);
        super.setAdapter(adapterGroup);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The template layout holding the title bar is the root, and the base list view is added
        // to it as the last child. ButterKnife binds against the template because templateTitle
        // lives there.
        ViewGroup layout = (ViewGroup) inflateLayout(R.layout.ui_template, container, false);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, layout);
        layout.addView(contentView);
        return layout;
    }

    /**
     * Only the find-club button registered in bindBanner is handled; it opens the club filter
     * screen with 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_club:
                UIFilterClubFragment.start(UIClubWordsFragment.this, 3);
                break;
        }
    }

    /**
     * Fills a banner header with the find-club button, the club count in a font loaded from
     * assets, and one card per non-null essence. removeAllViews runs first so repeated binds do
     * not stack cards. With no essences the row is hidden, and a null includeView does nothing.
     */
    private void bindBanner(final List<Essence> essences, int clubNum, View includeView) {
        if (includeView != null) {
            includeView.findViewById(R.id.find_club).setOnClickListener(this);
            TextView clubNumView = includeView.findViewById(R.id.club_num);
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "font/arvoregular.ttf");
            clubNumView.setTypeface(typeface);
            clubNumView.setText(String.valueOf(clubNum));

            LinearLayout linearLayout = includeView.findViewById(R.id.banner);
            linearLayout.removeAllViews();
            if (!isCollectionEmpty(essences)) {
                linearLayout.setVisibility(View.VISIBLE);
                int count = essences.size();
                for (int i = 0; i < count; i++) {
                    final Essence essence = essences.get(i);
                    if (essence != null) {
                        View view = getLayoutInflater().inflate(R.layout.item_club_banner2, linearLayout, false);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        // The first card gets an 18dp left margin and the rest 12dp, so three
                        // essences give margins of 18, 12 and 12.
                        if (i == 0) {
                            layoutParams.leftMargin = dpToPx(18);
                        } else {
                            layoutParams.leftMargin = dpToPx(12);
                        }

                        ImageView imageView = view.findViewById(R.id.image);
                        if (!TextUtils.isEmpty(essence.getIcon())) {
                            com.bumptech.glide.Glide.with(getContext())
                                    .load(essence.getIcon())
                                    .centerCrop()
                                    .placeholder(R.color.background)
                                    .dontAnimate()
                                    .into(imageView);
                        }

                        TextView title = view.findViewById(R.id.title);
                        title.setText(essence.getTitle());
                        // Color.parseColor throws on strings it cannot read. The catch logs the
                        // error and the card is still added with its default background.
                        try {
                            if (!TextUtils.isEmpty(essence.getColour())) {
                                title.setBackgroundColor(Color.parseColor(essence.getColour()));
                            }
                        } catch (Exception e) {
                            NiuLogger.warn(e.getMessage());
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only type 1 has an action, opening the post detail for the id
                                // from gettId; other types ignore the tap.
                                switch (essence.getType()) {
                                    case 1: {
                                        Post post = new Post();
                                        post.setId(essence.gettId());
                                        PostNavigator.openPostDetailFromContext(getContext(), post);
                                        break;
                                    }
                                }
                            }
                        });
                        linearLayout.addView(view);
                    }
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back slot carries a search icon and opens keyword search instead of going back. The
        // more slot opens the post menu.
        templateTitle.setTitleText("CLUB");
        templateTitle.setCanBack(true);
        templateTitle.setBackImg(getResources().getDrawable(R.drawable.ic_dt_search));
        templateTitle.setMoreImg(R.drawable.find_send_post_ic);
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeywordSearchFragment.launch(getActivity());
            }
        });
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostMenuPopup.show(getActivity());
            }
        });
    }

    /**
     * Responses that arrive after the fragment is detached are dropped. The first successful
     * ClubWordsResponse cancels its request, switches to the maybe-like endpoint, turns refresh
     * off, caches the JSON in the background and rebinds. Any other response, including later
     * ClubsResponse pages and failures, goes to the base class.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {

        if (isAdded()) {
            if (response.isSuccess() && response instanceof ClubWordsResponse) {
                request.cancel();
                loadMaybeLikeClubs();
                setRefreshing(false);
                setRefreshEnabled(false);
                final ClubWordsResponse wordsResponse = (ClubWordsResponse) response;
                // Cache the response for the next start
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // Written under the same club_words key that onModeLoad reads at the next
                        // start.
                        DatabaseHelper.getAddressDao().put("club_words", new Gson().toJson(wordsResponse));
                        return null;
                    }
                });
                // reset comes after loadMaybeLikeClubs, so the base paging state is reset with the
                // new endpoint already in place.
                reset();
                bindData(wordsResponse);
            } else {
                super.handleResponse(request, response);
            }

        }

    }

    /**
     * Replaces every section with the response's lists, clearing first so a bind from the cache
     * followed by one from the network does not duplicate rows. A null response or null data
     * leaves the current rows as they are.
     */
    private void bindData(ClubWordsResponse wordsResponse) {
        if (wordsResponse != null) {

            ClubWords clubWords = wordsResponse.getData();
            if (clubWords != null) {
                essenceAdapter.clearItems();
                recentAdapter.clearItems();
                hotAdapter.clearItems();
                maybeLikeAdapter.clearItems();

                essenceAdapter.addItems(clubWords.getEssence());
                essenceAdapter.setClubNum(wordsResponse.getClubNum());
                recentAdapter.addItems(clubWords.getIncludeRecently());
                hotAdapter.addItems(clubWords.getHot());
                maybeLikeAdapter.addItems(clubWords.getMaybeLike());
                setAdapter(adapterGroup);

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer here stops onLogin from clearing adapters once the view is gone.
        UserSession.removeObserver(dataListener);
        ButterKnife.unbind(this);
    }

    @Override
    public void refresh() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            setApiPath("http://api.example/menu/top/club");
            setEntityClass(ClubWordsResponse.class);
            reset();
            essenceAdapter.clearItems();
            recentAdapter.clearItems();
            maybeLikeAdapter.clearItems();
            hotAdapter.clearItems();
            reload();
        }
    }
}
