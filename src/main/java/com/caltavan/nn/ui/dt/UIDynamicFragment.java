/*
 * Shows the dynamic post feed inside a titled container, with a badge row for unread reminders
 * placed before the posts, a floating button that opens the interest page, and a gold counter in
 * the title bar. Data enters either from the post cache in loadPage or from network responses in
 * handleResponse. handleResponse also writes responses back to the cache and empties the list when
 * a response is marked initial. Event bus handlers drive resetting, reloading, removal of single
 * posts and a timed progress bar. Listeners for user and reminder changes are added in
 * onViewCreated and removed in onDestroyView, so those two calls must stay paired.
 */
package com.caltavan.nn.ui.dt;

import a.h;
import a.j;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.t;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseRecyclerAdapter;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.adapter.BadgeAdapter;
import com.caltavan.nn.adapter.DynamicAdapter;
import com.caltavan.nn.data.CacheManager;
import com.caltavan.nn.data.UserManager;
import com.caltavan.nn.data.cache.PostCache;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ResponseCallback;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.event.LoadingEvent;
import com.caltavan.nn.ui.event.PostRemoveEvent;
import com.caltavan.nn.ui.event.RefreshEvent;
import com.caltavan.nn.ui.find.FindNavigator;
import com.caltavan.nn.ui.post.BasePostFragment;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.utils.ActivityUtils;
import com.caltavan.nn.utils.AnimatorChain;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.wdget.DtTitleBarLayout;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.d.d_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIDynamicFragment extends BasePostFragment implements MainActivity.Refreshable {
    /**
     * Mode value passed to the post cache when this feed's posts are read and saved.
     */
    public static final int MODE_DYNAMIC = 0;
    public static final int MODE_INTEREST = 1;


    /**
     * Floating button that is hidden while the list scrolls downward and shown again on upward
     * scrolls or when scrolling stops.
     */
    @Bind(R.id.dt_interest_my)
    public ImageView btnFloatInterest;
    @Bind(R.id.title_bar_layout)
    public DtTitleBarLayout title_bar_layout;
    @Bind(R.id.root)
    public FrameLayout root;

    /**
     * Narrows the base adapter to the DynamicAdapter that createAdapter builds.
     */
    @Override
    public BaseRecyclerAdapter getAdapter() {
        return getDynamicAdapter();
    }

    /**
     * Gesture state for handleTouch: the x where the current touch began and whether it has
     * qualified as an edge swipe; both are reset on ACTION_UP.
     */
    private float touchStartX;
    private boolean swipeTriggered;
    /**
     * Display width in pixels, read in onCreateView and used to test whether a touch began near
     * the right edge.
     */
    private int screenWidth;
    /**
     * The R.id.container frame that holds the list view from the base class, the progress bar and
     * snackbars.
     */
    private FrameLayout contentContainer;
    /**
     * Inflated on the first LoadingEvent and reused afterwards; it is null until then, so
     * setProgressValue must not run before that event.
     */
    private View progressView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set during onCreate, so the endpoint is in place before the view is created and the
        // first load is wired up.
        setRequestUrl("https://api2.feed.example/post/top_v28/interest_dynamic");
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new DynamicAdapter(this);
    }

    /**
     * The cast holds as long as createAdapter keeps returning a DynamicAdapter.
     */
    public DynamicAdapter getDynamicAdapter() {
        return (DynamicAdapter) super.getAdapter();
    }

    /**
     * Adapter installed on the RecyclerView; it holds the badge adapter and then the post adapter.
     */
    private org.ixrovio.adapter.ConcatAdapter wrapperAdapter;
    private BadgeAdapter badgeAdapter;

    /**
     * Each call builds a new wrapper and badge adapter and replaces the RecyclerView's adapter.
     * Calling it again, as loadPage does after reading the cache, therefore discards the old badge
     * state and reads the reminder counts afresh.
     */
    @Override
    public void onAdapterReady(RecyclerView.Adapter adapter) {
        wrapperAdapter = new org.ixrovio.adapter.ConcatAdapter();
        badgeAdapter = new BadgeAdapter(this);
        wrapperAdapter.addAdapter(badgeAdapter);
        // The badge count is the sum of the two unread counters, e.g. 2 and 3 give "5"; a zero sum
        // leaves the badge untouched here.
        int count = Niuren.remind.unread_num_at + Niuren.remind.unread_num_comment;
        if (count > 0) {
            badgeAdapter.setIcon(Niuren.remind.getIcon());
            badgeAdapter.setCount(String.valueOf(count));
            badgeAdapter.setVisible(true);
        }

        // Added after the badge adapter, so the post adapter follows the badge row inside the
        // wrapper.
        wrapperAdapter.addAdapter(adapter);
        getRecyclerView().setAdapter(wrapperAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before inflation for the edge-swipe test in handleTouch.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        View view = inflater.inflate(R.layout.ui_dt, container, false);
        ButterKnife.bind(this, view);
        contentContainer = (FrameLayout) view.findViewById(R.id.container);
        // The base class builds the list view with contentContainer as its parent, but the view is
        // attached here by hand.
        View vList = super.onCreateView(inflater, contentContainer, savedInstanceState);
        contentContainer.addView(vList);
        setLoading(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setLoading(false);
        super.onViewCreated(view, savedInstanceState);
        refreshGold();
        // A pull on the title bar starts a fresh load through loadData; handleResponse later ends
        // the pull with finishRefresh when the callback is a refresh request.
        title_bar_layout.setOnRefreshListener(new d_2() {
            @Override
            public void a_(l refreshLayout) {
                loadData(createCallback(), getDynamicAdapter());
            }
        });
        title_bar_layout.setExpanded(false);

        // Paired with removeListener in onDestroyView; without that removal the listener would
        // outlive the view and keep calling refreshGold.
        UserManager.addListener(postChangeListener);
        final RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int touchSlop;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Once the list settles the button always comes back, even after a downward
                    // scroll hid it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        btnFloatInterest.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Touch slop is read lazily on the first scroll callback because it needs a
                    // context; zero means it has not been read yet.
                    if (touchSlop == 0) {
                        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    }
                    // Only per-callback deltas above the slop change visibility. With a slop of 16
                    // px, a dy of 10 leaves the button as is, a dy of 40 hides it and a dy of -40
                    // shows it.
                    boolean scrolling = Math.abs(dy) > touchSlop;
                    if (scrolling) {
                        if (dy > 0) {
                            btnFloatInterest.setVisibility(View.GONE);
                        } else {
                            btnFloatInterest.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }
        // Paired with removeDataSetChangeListener in onDestroyView.
        Niuren.remind.addDataSetChangeListener(remindListener);
    }

    /**
     * Keeps the badge in step with the reminder counters, and does nothing until onAdapterReady
     * has created the badge adapter. Unlike onAdapterReady, a zero sum here hides the badge and
     * resets its count to "0".
     */
    Remind.DataSetChangeListener remindListener = new Remind.DataSetChangeListener() {
        @Override
        public void onChanged() {
            if (badgeAdapter != null) {
                int count = Niuren.remind.unread_num_at + Niuren.remind.unread_num_comment;
                String imgsrc = Niuren.remind.getIcon();
                if (count > 0) {
                    badgeAdapter.setIcon(imgsrc);
                    badgeAdapter.setCount(String.valueOf(count));
                    badgeAdapter.setVisible(true);
                } else {
                    badgeAdapter.setCount(String.valueOf(0));
                    badgeAdapter.setVisible(false);
                }
            }
        }
    };
    /**
     * Login and logout only defer to the base listener; a change to the user refreshes the gold
     * value in the title bar.
     */
    UserManager.UserChangeListener postChangeListener = new UserManager.UserChangeListener() {
        @Override
        public void onLogin() {
            super.onLogin();
        }


        @Override
        public void onLogout() {
            super.onLogout();
        }

        @Override
        public void onChanged() {
            super.onChanged();
            refreshGold();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.removeListener(postChangeListener);
        Niuren.remind.removeDataSetChangeListener(remindListener);
    }

    /**
     * Shows "0" when no user is logged in; otherwise the user's gold string is formatted with ","
     * separators in groups of 3 before display. The null check covers calls that arrive while the
     * title bar is not bound.
     */
    private void refreshGold() {
        User user = UserManager.getUser();
        String value = "0";
        if (user != null) {
            value = user.getGold();
        }
        if (title_bar_layout != null) {
            title_bar_layout.setGoldValue(ScreenUtils.formatWithSeparator(value, ",", 3));
        }
    }

    /**
     * The base class sees the click first, then each bound id opens a different screen: the back
     * arrow opens the find page, the gold entry the shop, and the floating button the interest
     * page.
     */
    @OnClick({R.id.title_back, R.id.nav_title_gold_apply, R.id.dt_interest_my})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                FindNavigator.start(getActivity());
                break;
            case R.id.nav_title_gold_apply:
                UIshopFragment.start(this);
                break;
            case R.id.dt_interest_my:
                MyInterestNavigator.start(getActivity());
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Waits 3 s before starting the floating button bounce.
     */
    private void scheduleFloatAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateFloatButton();
            }
        }, 3000);
    }

    public View getFloatButton() {
        return btnFloatInterest;
    }

    /**
     * Bounces the button three times. Each cycle moves it to -8, 6, -4, 2 and 0 dp over
     * 100+200+150+100+50 = 600 ms, then holds at 0 for 1000 ms, so the whole chain lasts 3 × 1600
     * = 4800 ms. The dp values are converted against the activity, so the fragment must be
     * attached.
     */
    private void animateFloatButton() {
        final View view = getFloatButton();
        int top1 = DensityUtils.dp2px(getActivity(), -8);
        int top2 = DensityUtils.dp2px(getActivity(), 6);
        int top3 = DensityUtils.dp2px(getActivity(), -4);
        int top4 = DensityUtils.dp2px(getActivity(), 2);

        AnimatorChain.animate(view)
                .translationY(top1).duration(100)
                .thenAnimate(view)
                .translationY(top2).duration(200)
                .thenAnimate(view)
                .translationY(top3).duration(150)
                .thenAnimate(view)
                .translationY(top4).duration(100)
                .thenAnimate(view)
                .translationY(0).duration(50)
                .thenAnimate(view)
                .translationY(0).duration(1000)
                .thenAnimate(view)
                .translationY(top1).duration(100)
                .thenAnimate(view)
                .translationY(top2).duration(200)
                .thenAnimate(view)
                .translationY(top3).duration(150)
                .thenAnimate(view)
                .translationY(top4).duration(100)
                .thenAnimate(view)
                .translationY(0).duration(50)
                .thenAnimate(view)
                .translationY(0).duration(1000)
                .thenAnimate(view)
                .translationY(top1).duration(100)
                .thenAnimate(view)
                .translationY(top2).duration(200)
                .thenAnimate(view)
                .translationY(top3).duration(150)
                .thenAnimate(view)
                .translationY(top4).duration(100)
                .thenAnimate(view)
                .translationY(0).duration(50)
                .thenAnimate(view)
                .translationY(0).duration(1000)
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Value that handleTouch returns; it is true from the move that triggers the edge swipe until
     * 1 s after the finger lifts.
     */
    private boolean swipeLocked = false;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Reset clears the list and shows the loading view only when there are items to clear. Load
     * calls resetPaging before loadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        checkLogin();
        BaseRecyclerAdapter adapter = getDynamicAdapter();

        if (event.isReset()) {
            if (adapter != null && !adapter.isEmpty()) {
                showLoadingView();
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (event.isLoad()) {
            if (adapter == null) {
                adapter = createAdapter();
            }
            resetPaging();
            loadData(createCallback(), adapter);
        }
    }


    public void checkLogin() {
        if (!UserManager.isLoggedIn()) {
            return;
        }
    }

    /**
     * Started shows the bar at 0 and starts the timer. Completed jumps to 100 and removes the bar
     * 200 ms later before refreshing the list. Failed removes it at once. The handler returns
     * early while detached, because it inflates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingEvent event) {
        if (!isAdded()) return;

        // Inflated once and reused across loads.
        if (progressView == null) {
            progressView = inflateView(R.layout.progress_bar, contentContainer, false);
        }


        if (event.isStarted()) {
            // Keeps the same view from being added twice when a second start arrives before
            // completion.
            if (contentContainer.indexOfChild(progressView) < 0) {
                contentContainer.addView(progressView);
            }
            setProgressValue(0);
            startLoadingProgress();
        } else if (event.isCompleted()) {
            setProgressValue(100);//表示200毫秒内一定会消失
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoadingProgress();
                    refreshList();
                }
            }, 200);

        } else if (event.isFailed()) {
            stopLoadingProgress();
        }
    }


    /**
     * Countdown that advances the bar during a load; it is replaced on each start and cancelled on
     * stop.
     */
    CountDownTimer progressTimer = null;
    /**
     * Receives progress values from the timer in msg.arg1 and applies them only while the activity
     * is alive, so ticks that arrive after the screen closes do nothing. Returning false lets the
     * Handler's own empty handleMessage run as well.
     */
    final Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ActivityUtils.isAlive(getActivity())) {
                int value = msg.arg1;
                setProgressValue(value);
            }
            return false;
        }
    });

    /**
     * Animated setProgress exists only from API 24 (N); older versions jump straight to the value.
     */
    private void setProgressValue(int value) {
        ProgressBar pBar = (ProgressBar) progressView.findViewById(R.id.progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pBar.setProgress(value, true);
        } else {
            pBar.setProgress(value);
        }
    }

    /**
     * Any running timer is cancelled first so that only one timer feeds the bar.
     */
    private void startLoadingProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        final long duration = 1000 * 10;
        // Ticks every 200 ms over 10 s, and l is the time left. Progress is the elapsed fraction
        // scaled to 100 and capped at 90: l = 6000 gives 40, and l = 400 gives 96, which is capped
        // to 90. The bar reaches 100 only when a completed event sets it.
        progressTimer = new CountDownTimer(duration, 200) {
            @Override
            public void onTick(long l) {
                float offset = (duration - l) / (float) duration;
                int value = Math.min((int) (offset * 100), 90);
                refreshHandler.sendMessage(refreshHandler.obtainMessage(1, value, 0));
            }

            @Override
            public void onFinish() {
                // When the 10 s run out the bar stays at 90.
                refreshHandler.sendMessage(refreshHandler.obtainMessage(1, 90, 0));
            }
        };
        progressTimer.start();
    }

    /**
     * Cancels the timer and detaches the bar; removeView does nothing when the bar is not a child.
     */
    private void stopLoadingProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        contentContainer.removeView(progressView);
    }

    /**
     * Scrolls to the top when items exist, then prefers the title bar's pull refresh, whose
     * listener runs loadData. Only when that refresh is unavailable does it show loading and call
     * refreshList directly.
     */
    @Override
    public void refreshContent() {
        if (!isAdded()) return;

        BaseRecyclerAdapter adapter = getDynamicAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            scrollToPosition(0);
        }

        if (title_bar_layout != null && title_bar_layout.canRefresh()) {
            title_bar_layout.startRefresh();
            return;
        }

        setLoading(true);
        refreshList();
    }

    @Override
    protected void refreshList() {
        super.refreshList();
    }

    /**
     * Nothing is loaded here when getCacheKey returns a non-empty key. The cache read asks for
     * page 1 of MODE_DYNAMIC posts, whatever page is passed. A non-empty result fills the adapter,
     * reinstalls the wrapper through onAdapterReady and refreshes; an empty result falls through
     * to a network load.
     */
    @Override
    protected void loadPage(final int page) {
        if (!UserManager.isLoggedIn()) {//检查用户登录状态
            checkLogin();
        }
        if (!TextUtils.isEmpty(getCacheKey())) return;

        j.a(new Callable<ArrayList<Post>>() {
            public ArrayList<Post> loadPosts() throws Exception {

                PostCache cache = CacheManager.getPostCache();
                return cache.getPosts(1, MODE_DYNAMIC);
            }

            @Override
            public ArrayList<Post> call() throws Exception {
                return loadPosts();
            }
        }).a(new h<ArrayList<Post>, Void>() {
            @Override
            public Void a(j<ArrayList<Post>> task) throws Exception {
                ArrayList<Post> list = task.f();
                if (!isEmptyList(list)) {
                    BaseRecyclerAdapter adapter = getDynamicAdapter();
                    adapter.setItems(list);
                    onAdapterReady(adapter);
                    refreshList();
                } else {
                    loadData(createCallback(), getDynamicAdapter());
                }
                return null;
            }
        }, j.b);
    }

    /**
     * The base handling runs first in every case; the error is shown only while the fragment is
     * attached and visible.
     */
    @Override
    protected void handleError(t error) {
        super.handleError(error);
        if (!isAdded() || !isVisible()) return;
        showError(error);


    }


    /**
     * Anchors paging on post ids: a head page sends the first item's id and a tail page the last
     * item's id. With items 57 down to 12, a head request carries "57" and a tail request "12".
     * With an empty adapter no post id is set.
     */
    @Override
    protected RequestParams createParams(int page) {
        RequestParams params = super.createParams(page);

        PostListAdapter adapter = getDynamicAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            if (isHeadPage(page)) {
                Post post = (Post) adapter.getFirstItem();
                params.setPostId(String.valueOf(post.getId()));
            } else if (isTailPage(page)) {
                Post post = (Post) adapter.getLastItem();
                params.setPostId(String.valueOf(post.getId()));
            }
        }

        return params;
    }


    /**
     * For a successful PostsResponse the posts are written to the cache. When is_init is set, the
     * adapter is emptied before the base class adds the new data, so the list shows only the new
     * page and is scrolled to the top afterwards. Loading is cleared after every response.
     */
    @Override
    protected void handleResponse(ResponseCallback<Response> callback, Response response) {
        boolean scrollTo0 = false;
        if (response.isSuccess() && response instanceof PostsResponse) {
            final boolean isInit = ((PostsResponse) response).is_init();
            scrollTo0 = isInit;
            final ArrayList posts = (ArrayList) response.getData();
            // static call through a null reference: stores the posts in the cache in the background
            j<ArrayList<Post>> task = null;
            task.a(new Callable<Void>() {
                public Void save() throws Exception {
                    PostCache cache = CacheManager.getPostCache();
                    // An initial response replaces the cached feed rather than adding to it; empty
                    // pages are not saved.
                    if (isInit) {
                        cache.clear();
                    }
                    if (!isEmptyList(posts)) {
                        cache.savePosts(posts, 1, MODE_DYNAMIC);
                    }
                    return null;
                }

                @Override
                public Void call() throws Exception {
                    return save();
                }
            });


            if (isInit) {
                BaseRecyclerAdapter adapter = getDynamicAdapter();
                // The count is taken before clear, so 20 items give a removal range starting at 0
                // with 20 items.
                if (adapter != null && adapter.getItemCount() > 0) {
                    int count = adapter.getItemCount();
                    adapter.clear();
                    adapter.notifyItemRangeRemoved(0, count);
                }
            }
        }

        super.handleResponse(callback, response);
        // Ends the title bar's pull animation that refreshContent or a manual pull started.
        if (isRefreshRequest(callback)) {
            title_bar_layout.finishRefresh();
        }
        if (scrollTo0) {
            scrollToPosition(0);
        }

        setLoading(false);

    }

    /**
     * Head-page successes show a snackbar with either the empty message or the number of new
     * items; 8 posts give the "new" string formatted with 8. Tail pages show nothing, and nothing
     * is shown while detached or hidden.
     */
    @Override
    protected void onResponseSuccess(ResponseCallback<Response> callback, Response response) {
        super.onResponseSuccess(callback, response);
        if (!isAdded() || isHidden()) return;

        if (response.isSuccess()) {
            int page = getPageOf(callback);
            if (isHeadPage(page)) {

                if (response.isEmptyList()) {
                    showSnackbar(getResources().getString(R.string.snackbars_empty));
                } else {
                    showSnackbar(getResources().getString(R.string.snackbars_new, response.getDatas() == null ? 0 : response.getDatas().size()));
                }
            }
        }
    }

    /**
     * Slides a banner down over the list, keeps it for 1500 ms and slides it back up, 400 + 1500 +
     * 400 = 2300 ms in all, then removes it from the container. findViewById returns
     * contentContainer itself, because that view's own id is R.id.container.
     */
    public void showSnackbar(final String text) {
        if (root == null || contentContainer == null) return;

        Rect rect = new Rect();
        contentContainer.getGlobalVisibleRect(rect);
        final FrameLayout container = (FrameLayout) contentContainer.findViewById(R.id.container);
        final View snackbar = getActivity().getLayoutInflater().inflate(R.layout.snackbars, null);
        ((TextView) snackbar.findViewById(R.id.text)).setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        snackbar.setLayoutParams(params);
        container.addView(snackbar);
        // Measured by hand so its height is known before layout, for the start offset and the
        // slide distances.
        snackbar.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final View content = snackbar.findViewById(R.id.snackbars_content);
        content.setTranslationY(-snackbar.getMeasuredHeight());
        ValueAnimator animator1 = ValueAnimator.ofInt(-snackbar.getMeasuredHeight(), 0);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animator1.setDuration(400);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                content.setTranslationY(value);
            }
        });

        // Moves nothing visible; it only spaces the slide in from the slide out.
        ValueAnimator animator2 = ValueAnimator.ofInt(0, 1);
        animator2.setDuration(1500);
        ValueAnimator animator3 = ValueAnimator.ofInt(0, -snackbar.getMeasuredHeight());
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());

        animator3.setDuration(400);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                content.setTranslationY(value);
                // Removal waits for the final frame, so the banner has left the screen before it
                // is detached.
                if (valueAnimator.getAnimatedFraction() == 1) {
                    container.removeView(snackbar);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator1, animator2, animator3);
        animatorSet.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(PostRemoveEvent event) {
        Post post = event.getPost();
        if (isAdded() && post != null) {
            final PostListAdapter adapter = getDynamicAdapter();
            final int position = adapter.indexOfPost(post);
            if (position >= 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItem(position);
                        adapter.notifyItemRemoved(position);
                    }
                }, 200);
            }
        }
    }


    // a leftward swipe that starts at the right screen edge opens the interest page
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                Log.e("ACTION_DOWN", "onTouch: " + touchStartX);
                break;
            case MotionEvent.ACTION_UP:
                // Opens the interest page on release only when a qualifying move happened, then
                // resets the gesture and clears swipeLocked 1 s later.
                if (swipeTriggered) {
                    MyInterestNavigator.start(getActivity());
                }
                swipeTriggered = false;
                touchStartX = 0;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLocked = false;
                    }
                }, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                Log.e("ACTION_MOVE", "onTouch: " + currentX);
                // Qualifies when the gesture began within 30 px of the right edge and has moved
                // more than 200 px left. Example: width 1080, start 1060 (20 px from the edge) and
                // current 840 (220 px of travel).
                if (screenWidth - touchStartX < 30 && touchStartX - currentX > 200) {
                    swipeTriggered = true;
                    swipeLocked = true;
                }
                break;
        }
        return swipeLocked;

    }
}
