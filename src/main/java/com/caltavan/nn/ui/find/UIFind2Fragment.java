/*
 * Builds a discovery screen with an image banner, a horizontal event strip and four tabbed
 * category pages inside a collapsing HeaderViewPager. On creation it restores stored banner click
 * counts from preferences and uploads them, clearing them once the server confirms. Each new view
 * first shows cached banners and event posts, then always requests fresh ones from the server and
 * writes them back to the cache. When the header scrolls so the tab bar reaches the top, the
 * current tab's data is handed to an expanded screen started with REQUEST_CODE. onActivityResult
 * then unpins the header and scrolls back to the top. Banner clicks are counted per t_id and saved
 * on destroy for the next upload.
 */
package com.caltavan.nn.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.EventBannerAdapter;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.PostDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.BannerResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.club.CreateClubFragment3;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.task.UITaskFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.wdget.scroll.ContentHost;
import com.caltavan.nn.wdget.HeaderViewPager;
import com.caltavan.nn.wdget.NRBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class UIFind2Fragment extends BaseFragment implements NRBanner.OnBannerItemClickListener {

    /**
     * Latch that keeps onScroll from launching the expanded screen more than once; only
     * onActivityResult for REQUEST_CODE clears it.
     */
    public boolean tabBarPinned;
    /**
     * Maps a banner post's t_id to its click count; created in syncBannerClicks, so onCreate must
     * run before any banner click is counted.
     */
    private HashMap<Integer, Integer> bannerClickCounts;
    /**
     * Counts for the event strip; handed to eventAdapter when the fragment is destroyed.
     */
    private HashMap<Integer, Integer> miniBannerClickCounts;
    /**
     * Holds the posts behind the banner images in display order, so a banner position can be
     * mapped back to its post.
     */
    private List<Post> bannerPosts = new ArrayList<Post>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so both count maps are non-null by the time clicks arrive.
        syncBannerClicks();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find_v2, container, false);
        ButterKnife.bind(this, view);

        // The adapter field survives onDestroyView, so a recreated view rebinds it to the new
        // ViewPager instead of adding the four pages again. The addFragment order fixes the
        // positions 0 to 3 used by onScroll and the nav buttons.
        if (categoryAdapter == null) {
            categoryAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            // With four pages, a limit of 3 keeps every page alive, so their data is still there
            // when it is handed to the expanded screen.
            viewPager.setOffscreenPageLimit(3);
            Bundle bundle = new Bundle();
            bundle.putBoolean("home", true);
            // All four pages receive the same Bundle instance.
            bundle.putSerializable("user", UserSession.getCurrentUser());
            categoryAdapter.addFragment(CategoryInterestFragment.class, bundle);
            categoryAdapter.addFragment(TypedPostFragment.class, bundle);
            categoryAdapter.addFragment(RankUserFragment.class, bundle);
            categoryAdapter.addFragment(EventFindFragment.class, bundle);
        } else {
            categoryAdapter.bind(viewPager, null);
        }

        categoryAdapter.setPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager has settled. For example, halfway from page 1 to
                // page 2 (offset 0.5), both tabs get 0.85; at offset 1 they reach 0.7 and 1.0, the
                // sizes selectTab uses.
                if (positionOffset > 0) {
                    // shrink the current tab and grow the next one while swiping
                    scaleView(radioGroup.getChildAt(position), 1.0f - 0.3f * positionOffset);
                    scaleView(radioGroup.getChildAt(position + 1), 0.7f + 0.3f * positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Points the header's scroll coordination at the newly shown page; every page
                // fragment must implement ContentHost or this cast throws.
                mHeaderViewPager.setCurrentScrollableContainer((ContentHost) categoryAdapter.getItem(position));
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    if (i == position) {
                        ((TextView) radioGroup.getChildAt(i)).setTextColor(0xFF4ED5C7);
                    } else {
                        ((TextView) radioGroup.getChildAt(i)).setTextColor(0xFF999999);
                    }
                }
            }
        });
        // The starting container is page 0, matching selectTab(0) below.
        mHeaderViewPager.setCurrentScrollableContainer((ContentHost) categoryAdapter.getItem(0));
        mHeaderViewPager.setScrollListener(new HeaderViewPager.HeaderScrollListener() {
            @Override
            public void onScrollStateChanged(HeaderViewPager layout, int state) {

            }

            @Override
            public void onScroll(HeaderViewPager layout, int currentY, int scrollY) {
                // The tab bar's Y inside its parent is the header scroll distance at which the tab
                // bar sits at the top. The check fires only when scrollY equals that value
                // exactly.
                int tabBarTop = (int) tab_bar.getY();
                if (scrollY == tabBarTop) {

                    // The first match pins and continues; later matches return at once until the
                    // latch is reset.
                    if (!tabBarPinned) {
                        tabBarPinned = true;
                    } else {
                        return;
                    }

                    // Stopping the header and cancelling the list's touch ends the drag or fling
                    // so nothing keeps scrolling behind the new screen.
                    mHeaderViewPager.stopScroll();

                    View scrollableView = mHeaderViewPager.getScrollableView();
                    if (scrollableView instanceof RecyclerView) {
                        cancelTouch((RecyclerView) scrollableView);
                    }

                    // Each case passes the current page's order value and loaded items, plus
                    // REQUEST_CODE so the result returns to onActivityResult. The casts to
                    // ArrayList hold only if the pages return ArrayList instances.
                    switch (categoryAdapter.getCurrentPosition()) {
                        case 0: {
                            CategoryInterestFragment fragment = (CategoryInterestFragment) categoryAdapter.getItem(0);

                            List<Club> interests = fragment.getInterests();
                            List<CategoryClub> categories = fragment.getCategories();
                            UIFind2ExpandFragment.launchWithCategories(UIFind2Fragment.this, REQUEST_CODE, fragment.getOrderValue(), (ArrayList<CategoryClub>) categories, (ArrayList<Club>) interests, 0);
                            break;
                        }
                        case 1: {
                            TypedPostFragment fragment = (TypedPostFragment) categoryAdapter.getItem(1);

                            List<Post> interests = fragment.getItems();
                            UIFind2ExpandFragment.launchWithPosts(UIFind2Fragment.this, REQUEST_CODE, fragment.getOrderValue(), (ArrayList<Post>) interests, 0);

                            break;
                        }
                        case 2: {
                            RankUserFragment fragment = (RankUserFragment) categoryAdapter.getItem(2);

                            ArrayList users = (ArrayList) fragment.getItems();
                            UIFind2ExpandFragment.launchWithUsers(UIFind2Fragment.this, REQUEST_CODE, fragment.getOrderValue(), users, 0);

                            break;
                        }
                        case 3: {
                            EventFindFragment fragment = (EventFindFragment) categoryAdapter.getItem(3);

                            List<Event> events = fragment.getCategories();
                            // The events variant takes the 0 before the list, unlike the other
                            // three.
                            UIFind2ExpandFragment.launchWithEvents(UIFind2Fragment.this, REQUEST_CODE, fragment.getOrderValue(), 0, (ArrayList<Event>) events);
                        }
                    }
                }
            }
        });

        // Must run before onViewCreated, whose loadEventPosts feeds eventAdapter.
        initEventList();

        selectTab(0);
        return view;
    }

    /**
     * Marks one tab as selected at full size and colours it; all other tabs get the grey colour at
     * 0.7 scale.
     */
    private void selectTab(int index) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            TextView v = (TextView) radioGroup.getChildAt(i);
            if (i == index) {
                v.setTextColor(0xFF4ED5C7);
                scaleView(v, 1.0f);
            } else {
                v.setTextColor(0xFF999999);
                scaleView(v, 0.7f);
            }
        }
    }

    /**
     * Does nothing when the index is already current; otherwise it scales the new and old tabs at
     * once rather than waiting for scroll callbacks.
     */
    private void switchTab(int index) {
        int tab = categoryAdapter.getCurrentPosition();
        if (tab != index) {
            categoryAdapter.selectPageSmooth(index, false);
            scaleView(radioGroup.getChildAt(index), 1.0f);
            scaleView(radioGroup.getChildAt(tab), 0.7f);
        }
    }

    /**
     * One code shared by all four expanded-screen launches, so onActivityResult handles them
     * alike.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBannerLayout.setOnBannerItemClickListener(this);
        mBannerLayout.setOnBannerListener(new NRBanner.OnBannerListener() {
            @Override
            public void onBindImage(NRBanner.BannerViewHolder holder, String str, int index) {
                ImageView imageView = (ImageView) holder.itemView;
                // Glide.with(fragment) needs the fragment to be attached, so images are skipped
                // once it has been removed.
                if (isAdded()) {
                    Glide.with(UIFind2Fragment.this).load(str).into(imageView);
                }
            }
        });

        loadEventPosts();

        // The cast assumes tab_bar's parent is a LinearLayout. lp.height is the raw layout value,
        // so wrap_content or match_parent would pass a negative constant rather than a pixel
        // height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_bar.getLayoutParams();

        int topOffset = lp.height;
        mHeaderViewPager.setTopOffset(topOffset);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; categoryAdapter and eventAdapter stay on the fragment.
        ButterKnife.unbind(this);
        if (mBannerLayout != null) {
            mBannerLayout.setPlaying(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner's auto-play is tied to visibility: paused here and resumed in onResume.
        if (mBannerLayout != null) {
            mBannerLayout.setPlaying(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerLayout != null) {
            mBannerLayout.setPlaying(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counts are written to preferences here and uploaded by syncBannerClicks on the next
        // onCreate.
        saveBannerClicks();
        saveMiniBannerClicks();
    }

    /**
     * Counts are keyed by t_id, not by the post id that is logged. The first click on t_id 7
     * stores 1 and the second stores 2.
     */
    private void countBannerClick(Post item) {
        int t_id = item.getT_id();

        if (bannerClickCounts.containsKey(t_id)) {
            int old = bannerClickCounts.get(t_id);
            bannerClickCounts.put(t_id, old + 1);
        } else {
            bannerClickCounts.put(t_id, 1);
        }
        NiuLogger.debug("id" + item.getId() + "onclick_num" + String.valueOf(bannerClickCounts.get(t_id)), "banner_num");
    }

    /**
     * Each stored map that is non-empty is parsed and added to the request under its own key,
     * "banner" or "media". For example, the stored text {"3":2} gives bannerClickCounts {3=2}.
     * Empty or missing text starts a fresh map.
     */
    private void syncBannerClicks() {
        Type mapType = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();
        RequestParams params = new RequestParams();
        String json_banner = AppPrefs.getString("banner");
        String json_banner_mini = AppPrefs.getString("banner_mini");
        NiuLogger.debug("" + json_banner, "banner");
        NiuLogger.debug("" + json_banner_mini, "mini_banner");
        if (json_banner != null && json_banner.length() > 0) {
            bannerClickCounts = new Gson().fromJson(json_banner, mapType);
            params.put("banner", bannerClickCounts);
        } else {
            bannerClickCounts = new HashMap<Integer, Integer>();
        }

        if (json_banner_mini != null && json_banner_mini.length() > 0) {
            miniBannerClickCounts = new Gson().fromJson(json_banner_mini, mapType);
            params.put("media", miniBannerClickCounts);
        } else {
            miniBannerClickCounts = new HashMap<Integer, Integer>();
        }

        // The upload is skipped when neither map had stored data.
        if (params.size() != 0) {
            RequestBuilder.create(getContext()).get("https://api.app.example/common/top_v25/click_count").setParams(params).send(new ResultCallback<Response>(getContext()) {
                @Override
                public void onJsonSuccess(GsonRequest<Response> result, Response obj) {
                    super.onJsonSuccess(result, obj);
                    // Stored counts are wiped only when the server reports success; on failure the
                    // text stays in preferences and is sent again on the next create.
                    if (obj.isSuccess()) {
                        AppPrefs.putString("banner", "");
                        AppPrefs.putString("banner_mini", "");
                        bannerClickCounts.clear();
                        miniBannerClickCounts.clear();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
        }
    }

    private void saveBannerClicks() {
        // An empty map writes nothing and leaves the previous preference value as it was.
        if (bannerClickCounts.size() != 0 && bannerClickCounts != null) {
            String jsonBanner = new Gson().toJson(bannerClickCounts);
            AppPrefs.putString("banner", jsonBanner);
        }
    }

    private void saveMiniBannerClicks() {
        // The mini map is given to the adapter and read back, so whatever the adapter holds is
        // what gets persisted.
        eventAdapter.setClickCounts(miniBannerClickCounts);
        if (eventAdapter.getClickCounts().size() != 0 && eventAdapter.getClickCounts() != null) {
            String json = new Gson().toJson(eventAdapter.getClickCounts());
            AppPrefs.putString("banner_mini", json);
        }
    }

    private void initEventList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewEvent.setLayoutManager(layoutManager);
        // With no item animator, the clear-and-refill in showEvents swaps the strip without change
        // animations.
        mRecyclerViewEvent.setItemAnimator(null);

        eventAdapter = new EventBannerAdapter(this);
        mRecyclerViewEvent.setAdapter(eventAdapter);
    }

    /**
     * A null or empty list keeps the current banners and bannerPosts. Otherwise bannerPosts and
     * the icon URLs are rebuilt in the same order, so a banner position indexes the matching post.
     */
    private void showBanner(List<Post> posts) {
        if (!isAdded()) {
            return;
        }

        if (!isCollectionEmpty(posts)) {
            bannerPosts.clear();
            bannerPosts.addAll(posts);
            List<String> banners = new ArrayList<>();
            for (Post post : posts) {
                banners.add(post.getIcon());
            }
            mBannerLayout.setData(banners);
        }
    }

    /**
     * Always clears the strip first, so a null or empty list leaves it empty.
     */
    private void showEvents(List<Post> events) {
        if (!isAdded()) {
            return;
        }

        if (!eventAdapter.isEmpty()) {
            eventAdapter.clearItems();
            eventAdapter.notifyDataSetChanged();
        }
        if (!isCollectionEmpty(events)) {
            eventAdapter.addItems(events);
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the cached banners from the database and the cached event posts from preferences off
     * the UI thread, then shows them on the UI thread. continueWith runs whether or not that chain
     * succeeded, so the network refresh always follows; the returned Boolean is not read by it.
     */
    private void loadEventPosts() {
        Task<Boolean> loadTask = Task.callInBackground(new Callable<Pair>() {
            @Override
            public Pair call() throws Exception {
                List banners = DatabaseHelper.getPostDao().getAll();
                List<Post> posts = null;
                String json_post = AppPrefs.getString("ui_event_posts");
                // posts stays null when nothing is cached.
                if (!TextUtils.isEmpty(json_post)) {
                    posts = new GsonBuilder().create().fromJson(json_post, new TypeToken<List<Post>>(){}.getType());
                }
                return new Pair(banners, posts);
            }
        }).onSuccess(new Continuation<Pair, Boolean>() {
            @Override
            public Boolean then(Task<Pair> task) throws Exception {
                Pair pair = task.getResult();
                List<Post> banners = (List<Post>) pair.first;
                List<Post> posts = (List<Post>) pair.second;

                showBanner(banners);
                showEvents(posts);

                return UIFind2Fragment.this.isCollectionEmpty(banners);
            }
        }, Task.UI_THREAD_EXECUTOR);

        loadTask.continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                loadBannerList();
                return null;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (eventAdapter != null) {
                    if (eventAdapter.isEmpty()) {
                        AppPrefs.putString("ui_events", new GsonBuilder().create().toJson(eventAdapter.getItems()));
                    }
                }

                return null;
            }
        });
    }

    /**
     * Sends the screen width in pixels with the banner request. The response is shown at once and
     * written to the cache in the background. Only non-empty lists overwrite the cache, so an
     * empty reply leaves the previous cache for the next start.
     */
    private void loadBannerList() {
        int width = getResources().getDisplayMetrics().widthPixels;
        RequestParams params = new RequestParams();
        params.put("width", width);
        RequestBuilder.create(this).get("https://api.app.example/ad/top/banner_list").setParams(params).setResponseClass(BannerResponse.class).send(new ResultCallback<Response>(this) {

            @Override
            public void onJsonSuccess(GsonRequest<Response> result, Response obj) {
                super.onJsonSuccess(result, obj);
                // The reply can arrive after the fragment is removed; nothing is shown or cached
                // then.
                if (!isAdded()) {
                    return;
                }
                if (obj.isSuccess()) {
                    BannerResponse banners = (BannerResponse) obj;
                    final List<Post> lists = banners.getData();
                    final List<Post> events = banners.getEvent();

                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (!UIFind2Fragment.this.isCollectionEmpty(lists)) {
                                PostDao store = DatabaseHelper.getPostDao();
                                // Clearing before saveAll makes the database hold exactly the
                                // latest banner list.
                                store.clear();
                                store.saveAll(lists);
                            }
                            if (!UIFind2Fragment.this.isCollectionEmpty(events)) {
                                AppPrefs.putString("ui_event_posts", new GsonBuilder().create().toJson(events));
                            }

                            return null;
                        }
                    });

                    // An empty banner list keeps what is on screen, but an empty event list clears
                    // the strip, because showEvents clears first.
                    showBanner(lists);

                    showEvents(events);
                }
            }
        });
    }

    @Override
    public void onBannerItemClick(RecyclerView recyclerView, View view, int position) {
        // Guards against a position beyond the last loaded list. The click is counted before
        // dispatch, so types other than 1, 4 and 5 are counted but open nothing.
        if (bannerPosts.size() > position) {
            Post item = bannerPosts.get(position);
            countBannerClick(item);
            switch (item.getType()) {
                case 1:
                    PostNavigator.openPostDetailFromActivity(getActivity(), item);
                    break;
                case 4:
                    WebViewFragment.open(getActivity(), item.getShareUrl());
                    break;
                case 5:
                    // Type 5 builds a Club that carries only the post's id and opens that club's
                    // page.
                    Club club = new Club();
                    club.setId(item.getId());
                    UIClubHomePageActivity.launchFromFragment(this, club);
                    break;
            }
        }
    }

    @Override
    @OnClick({R.id.search_bar, R.id.interest_create, R.id.nav_interest, R.id.nav_post_hot, R.id.nav_user, R.id.nav_event, R.id.btn_task})
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.search_bar:
                UISearchActivity.launch(this, "");
                break;
            case R.id.interest_create: {
                CreateClubFragment3.start(this, null);
                break;
            }
            case R.id.nav_interest:
                switchTab(0);
                break;
            case R.id.nav_post_hot:
                switchTab(1);
                break;
            case R.id.nav_user:
                switchTab(2);
                break;
            case R.id.nav_event:
                switchTab(3);
                break;

            case R.id.btn_task:
                // Tasks need a logged-in user; otherwise only a toast is shown.
                if (UserSession.isLoggedIn()) {
                    UITaskFragment.startWithUser(this, UserSession.getCurrentUser());
                } else {
                    ToastUtils.show(getContext(), R.string.code_tkn001_unlogin);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Scales both axes by the same factor; 1.0 is full size and 0.7 is the unselected size used
     * throughout.
     */
    public void scaleView(View v, float f) {
        v.setScaleX(f);
        v.setScaleY(f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE: {
                // Re-arms the pin so the next scroll up to the tab bar can launch the expanded
                // screen again.
                tabBarPinned = false;
                // The scroll reset is deferred through postRunnable rather than run inside the
                // result callback; it returns both the header and a RecyclerView page to the top.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mHeaderViewPager.scrollTo(0, 0);
                        View scrollableView = mHeaderViewPager.getScrollableView();
                        if (scrollableView instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) scrollableView;
                            recyclerView.scrollToPosition(0);
                        }
                    }
                });

                break;
            }
        }
    }

    /**
     * Sends a synthetic ACTION_CANCEL stamped with the current uptime, so the RecyclerView ends
     * any drag in progress as if the finger had left.
     */
    public static void cancelTouch(RecyclerView scrollView) {
        MotionEvent se = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0);

        scrollView.dispatchTouchEvent(se);

    }

    /**
     * Created once per fragment instance and reused across view recreation; see onCreateView.
     */
    private RadioGroupPagerAdapter categoryAdapter;

    /**
     * Bound fields are public because the generated binder assigns them directly; they are null
     * between onDestroyView and the next bind.
     */
    @Bind(R.id.header)
    public View header;
    @Bind(R.id.viewpage)
    public ViewPager viewPager;
    @Bind(R.id.radioGroup)
    public LinearLayout radioGroup;

    @Bind(R.id.recycler_view_event)
    public RecyclerView mRecyclerViewEvent;
    /**
     * Replaced with a new adapter on each initEventList call, that is on every view creation.
     */
    private EventBannerAdapter eventAdapter;

    @Bind(R.id.header_view_pager)
    public HeaderViewPager mHeaderViewPager;
    @Bind(R.id.banner)
    public NRBanner mBannerLayout;
    @Bind(R.id.tab_bar)
    public View tab_bar;

}
