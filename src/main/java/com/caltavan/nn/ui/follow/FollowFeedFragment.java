/*
 * Shows a feed of posts with a row of clubs above it, both inside one merged adapter, on top of
 * the shared post list fragment's paging. A load first tries the locally saved first page of posts
 * and, if that is empty, asks the parent to fetch from the network. Each successful response is
 * written to the database in the background, and an init response first clears both the stored
 * posts and the shown posts. Later requests are anchored on the first or last non-recommended post
 * id and carry the excluded ids from the previous response. Event bus events drive the progress
 * bar, post removal and club notice counts, while club data arrives through the ClubCallback
 * methods.
 */
package com.caltavan.nn.ui.follow;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubListAdapter;
import com.caltavan.nn.adapter.PostLabelsAdapter;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.data.post.PostDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.event.MessageWrapper;
import com.caltavan.nn.ui.event.PostHolder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.find.KeywordSearchFragment;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

/**
 * Receives club results through the ClubCallback methods and lets the main activity trigger a
 * reload through refresh().
 */
public class FollowFeedFragment extends PostListFragment implements ClubCallback, MainActivity.Refreshable {
    public static final int TYPE_HOT = 0;
    /**
     * Used as the list type both when onModeLoad reads the cached page and when onRequestSuccess
     * saves fetched posts, so reads and writes use the same slot.
     */
    public static final int TYPE_NEW = 1;

    /**
     * Layout returned from onCreateView; showSnackbar returns early while it or container is still
     * null.
     */
    public View rootView;
    /**
     * Frame inside rootView that holds the parent fragment's view and, during loading, the
     * progress bar view.
     */
    private FrameLayout container;
    private TemplateTitle titleBar;
    /**
     * Inflated on the first load-state event and reused after that; added to container on start
     * and removed by stopProgress.
     */
    private View progressView;

    private int screenWidth;

    /**
     * Rebuilt on every setAdapter call, with the clubs first and the posts after, so club rows
     * always sit above the posts.
     */
    private MergeAdapter concatAdapter;

    private ClubPresenter presenter;
    private ClubListAdapter clubAdapter;

    private int pageIndex;
    private float lastY;
    /**
     * Ids taken from the last successful posts response; null until then, and sent as
     * except_post_ids on every later request until a new response replaces them.
     */
    private String[] exceptPostIds;

    private boolean refreshing;

    @Override
    public BaseListAdapter getListAdapter() {
        // Callers of the parent see the post adapter here, not the merged adapter that holds the
        // clubs too.
        return getPostAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Endpoint the parent requests pages from; set in onCreate, before the view exists, so the
        // first load already uses it.
        setApiPath("http://club.api.example/post/top/dynamic");
        // The presenter and clubAdapter are built here because onCreateView starts a club query
        // and setAdapter places clubAdapter in the merged adapter.
        presenter = new ClubPresenter(this);
        clubAdapter = new ClubListAdapter(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The parent builds the post adapter through this method; getPostAdapter casts back to
        // PostLabelsAdapter, so the two must stay in step.
        return new PostLabelsAdapter(this);
    }

    public PostLabelsAdapter getPostAdapter() {
        // Goes to super directly, because this class's own getListAdapter calls this method and
        // would recurse without end.
        return (PostLabelsAdapter) super.getListAdapter();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Takes the place of the parent's adapter: the list shows clubAdapter rows and then the
        // rows of the given post adapter.
        concatAdapter = new MergeAdapter();
        concatAdapter.addAdapter(clubAdapter);
        concatAdapter.addAdapter(adapter);
        getRecyclerView().setAdapter(concatAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        rootView = inflater.inflate(R.layout.ui_dt2, container, false);
        ButterKnife.bind(this, rootView);
        this.container = rootView.findViewById(R.id.container);
        // The parent's view is inflated with container as its parent and then added to it, so the
        // parent's list sits inside this layout instead of replacing it.
        View superView = super.onCreateView(inflater, this.container, savedInstanceState);
        this.container.addView(superView);

        // Requests the clubs of the current user; the presenter was built with this fragment as
        // its callback.
        presenter.getClubs(UserSession.getCurrentUserId()).subscribe();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = view.findViewById(R.id.templateTitle);
        titleBar.setTitleText("关注");
        titleBar.setCanBack(true);

        // The back slot shows a search icon and opens keyword search, while the more slot opens
        // the post menu popup.
        titleBar.setBackImg(getResources().getDrawable(R.drawable.ic_dt_search));
        titleBar.setMoreImg(R.drawable.find_send_post_ic);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeywordSearchFragment.launch(getActivity());
            }
        });
        titleBar.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostMenuPopup.show(getActivity());
            }
        });

        // Registered here and removed in onDestroyView, so the observer is active only while the
        // view exists.
        UserSession.addObserver(dataObserver);


        RecyclerView recyclerView = getRecyclerView();
        if (null != recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private int touchSlop;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The touch slop needs a context, so it is read on the first scroll callback;
                    // zero marks it as not yet read.
                    if (0 == touchSlop) {
                        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    }

                    // Only movements larger than the touch slop are considered, and a positive dy
                    // means the list moved toward later items.
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0) {
                            // UP
                        } else {}
                    }
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer and stopping the presenter keeps user changes and club queries
        // from reaching a fragment whose view is gone.
        UserSession.removeObserver(dataObserver);
        presenter.stop();
    }

    UserSession.UserObserver dataObserver = new UserSession.UserObserver() {
        @Override
        public void onLogin() {
            super.onLogin();
            // After a login the club list is fetched again for the newly current user id.
            presenter.getClubs(UserSession.getCurrentUserId()).subscribe();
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

    private void readUserGold() {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            user.getGold();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAction userAction) {
        checkLogin();
        BaseListAdapter adapter = getPostAdapter();
        // Type two clears the shown posts and resets paging only when posts are present; type one
        // stops any running load and asks the parent for the next page.
        if (userAction.isTypeTwo()) {
            if (adapter != null && !adapter.isEmpty()) {
                reset();
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
        } else if (userAction.isTypeOne()) {
            if (null == adapter) {
                adapter = createAdapter();
            }
            stopLoading();
            onLoadNextPage(getRequestHelper(), adapter);
        }
    }

    public void checkLogin() {
        if (!UserSession.isLoggedIn()) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LoadStateHolder loadStateHolder) {
        // Ignored while detached, since it needs views and layout inflation.
        if (isAdded()) {
            if (null == progressView) {
                progressView = inflateLayout(R.layout.progress_bar, container, false);
            }
            if (loadStateHolder.isStart()) {
                // The index check keeps the same progress view from being added twice when start
                // events repeat.
                if (container.indexOfChild(progressView) < 0) {
                    container.addView(progressView);
                }
                // Progress starts again at zero and then creeps toward 90 on the timer until a
                // success or failure event arrives.
                setProgress(0);
                startProgressTimer();
            } else if (loadStateHolder.isSuccess()) {
                // On success the bar jumps to 100 and stays for 200 ms, then it is removed, the
                // list scrolls to the top if it holds posts, and a refresh starts.
                setProgress(100);
                getRecyclerView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        BaseListAdapter adapter = getPostAdapter();
                        if (adapter != null && !adapter.isEmpty()) {
                            scrollToItem(0);
                        }
                        setRefreshEnabled(true);
                        startRefresh();
                    }
                }, 200);

            } else if (loadStateHolder.isFail()) {
                // A failure removes the bar at once, with no jump to 100.
                stopProgress();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageWrapper wrapper) {
        updateClubNotice(wrapper.getMessage());
    }

    private void updateClubNotice(final com.caltavan.nn.entity.Message message) {
        // The club lookup and notice setter run on a background thread, and the change
        // notification runs afterwards on the UI executor.
        Task
                .callInBackground(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return computeNotice();
                    }

                    public Integer computeNotice() throws Exception {
                        // A negative index means the message's club is not in the list; -1 is
                        // returned so the continuation skips the notification.
                        final int clubIndex = clubAdapter.indexOfClub(message.club_id);
                        if (clubIndex < 0) return -1;
                        Club club = clubAdapter.getItem(clubIndex);
                        int type = message.getType();
                        int notice = message.notice;
                        // The message type picks which notice field of the club takes the count;
                        // any other type changes nothing, but its index is still returned and the
                        // row is redrawn.
                        switch (type) {
                            case 25:
                                club.setNoticeSchedule(notice);
                                break;
                            case 23:
                                club.setNoticeChatRoom(notice);
                                break;
                            case 22:
                                club.setNoticeTeam(notice);
                                break;
                            case 24:
                                club.setNoticePhoto(notice);
                                break;
                            case 21:
                                club.setNoticeDes(notice);
                                break;
                        }
                        return clubIndex;
                    }
                })
                .continueWith(new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        return onResult(task);
                    }

                    public Void onResult(Task<Integer> task) throws Exception {
                        // Only a found club, with an index of 0 or more, triggers
                        // notifyItemChanged on the club adapter.
                        if (task.getResult() >= 0) {
                            clubAdapter.notifyItemChanged(task.getResult());
                        }
                        return null;
                    }

                }, Task.UI_THREAD_EXECUTOR);
    }

    private void setProgress(int progress) {
        // The bar is looked up in progressView on each call, so progressView must already be
        // inflated.
        ProgressBar progressBar = progressView.findViewById(R.id.progress);
        // Animated setProgress exists only from API level 24; older versions jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Carries timer ticks to setProgress and drops them once the activity is no longer alive;
     * returning false lets the Handler's own handleMessage run as well.
     */
    final Handler progressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (ActivityUtils.isAlive(getActivity())) {
                int progress = msg.arg1;
                setProgress(progress);
            }
            return false;
        }
    });

    /**
     * Holds at most one timer: startProgressTimer cancels any previous one before it starts a new
     * one, and stopProgress cancels the current one.
     */
    CountDownTimer progressTimer = null;

    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // A ten-second countdown that ticks every 200 ms.
        progressTimer = new CountDownTimer(10000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of the ten seconds as a percent, capped at 90; 4000 ms left gives
                // (10000 - 4000) / 10000 * 100 = 60, and 500 ms left gives 95, which is held to
                // 90.
                int progress = Math.min((int) ((10000 - millisUntilFinished) / 10000f * 100), 90);

                progressHandler.sendMessage(progressHandler.obtainMessage(1, progress, 0));
            }

            @Override
            public void onFinish() {
                // If ten seconds pass without a result, the bar rests at 90, as 100 is set only by
                // the success event.
                progressHandler.sendMessage(progressHandler.obtainMessage(1, 90, 0));
            }
        };
        progressTimer.start();
    }

    private void stopProgress() {
        if (progressTimer != null) {
            // Cancelling stops further ticks from being scheduled before the bar leaves the
            // container.
            progressTimer.cancel();
        }
        container.removeView(progressView);
    }

    @Override
    public void refresh() {
        // Runs the same steps as the end of a successful load: scroll to the top when posts are
        // shown, then enable and start a refresh.
        if (isAdded()) {
            BaseListAdapter adapter = getPostAdapter();
            if (adapter != null && !adapter.isEmpty()) {
                scrollToItem(0);
            }
            setRefreshEnabled(true);
            startRefresh();
        }
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
    }

    @Override
    protected void onModeLoad(int mode) {
        if (!UserSession.isLoggedIn()) {
            checkLogin();
        }
        // A non-empty order value makes this load return without reading the cache or requesting
        // anything.
        if (!TextUtils.isEmpty(getOrderValue())) {
            return;
        }

        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryPosts();
            }

            public ArrayList<Post> queryPosts() throws Exception {
                // Reads page 0 of the TYPE_NEW posts that onRequestSuccess stores.
                return DatabaseHelper.getOrderDao().getPostsPage(TYPE_NEW, 0);
            }

        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return onResult(task);
            }

            public Void onResult(Task<ArrayList<Post>> task) throws Exception {
                ArrayList<Post> posts = task.getResult();
                // Cached posts are shown at once, the load count is set to their number,
                // setAdapter rebuilds the merged adapter around the same post adapter, and a
                // refresh follows; with no cached posts the parent requests the next page instead.
                if (!isCollectionEmpty(posts)) {
                    BaseListAdapter adpater = getPostAdapter();
                    adpater.addItems(posts);
                    setLoadCount(posts.size());
                    setAdapter(adpater);
                    startRefresh();
                } else {
                    onLoadNextPage(getRequestHelper(), getPostAdapter());
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);

        // The parent's handling always runs first, but the error is shown only while the fragment
        // is attached and visible.
        if (!isAdded()) return;
        if (!isVisible()) return;

        showNetworkError(error);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        PostListAdapter adapter = getPostAdapter();
        // With posts present, the first post anchors an init load and the last post anchors a
        // refresh load; a recommended anchor, with isRecommend 1, is replaced by the nearest
        // normal post id, and no order value is set if none is found. For posts [recommended 9,
        // normal 7, normal 5], init gives 7 and refresh gives 5.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (isInitMode(mode)) {
                if (((Post) adapter.getFirstItem()).getIsRecommend() == 1) {
                    int pageIndex = findFirstNormalPostId();
                    if (pageIndex != -1) {
                        params.setOrderValue(String.valueOf(pageIndex));
                    }
                } else {
                    params.setOrderValue(String.valueOf(((Post) adapter.getFirstItem()).getId()));
                }
            } else if (isRefreshMode(mode)) {
                if (((Post) adapter.getLastItem()).getIsRecommend() == 1) {
                    int pageIndex = findLastNormalPostId();
                    if (pageIndex != -1) {
                        params.setOrderValue(String.valueOf(pageIndex));
                    }
                } else {
                    params.setOrderValue(String.valueOf(((Post) adapter.getLastItem()).getId()));
                }
            }
        }
        // Posts the previous response asked to exclude are sent back with every request.
        if (null != exceptPostIds) {
            params.put("except_post_ids", exceptPostIds);
        }
        return params;
    }

    @Override
    protected void onRequestSuccess(final GsonRequest<Response> request, final Response response) {
        boolean is_init = false;
        if (response.isSuccess() && response instanceof PostsResponse) {
            // Save posts to database
            is_init = ((PostsResponse) response).is_init();
            // Kept for the next buildRequestParams call.
            exceptPostIds = ((PostsResponse) response).getExceptPostIds();
            final boolean finalIs_init = is_init;
            final ArrayList<Post> posts = (ArrayList<Post>) response.getData();
            // The database write runs in the background without being awaited; an init response
            // first empties the stored posts, then the new posts become the TYPE_NEW page 0 that
            // onModeLoad reads.
            Task.callInBackground(new Callable() {
                @Override
                public Object call() throws Exception {
                    return computePosts();
                }

                public Void computePosts() throws Exception {
                    PostDao dao = DatabaseHelper.getOrderDao();
                    if (finalIs_init) {
                        dao.refreshPosts();
                    }
                    if (!isCollectionEmpty(posts)) {
                        dao.savePostsRange(posts, TYPE_NEW, 0);
                    }
                    return null;
                }
            });
            // For an init response the shown posts are removed before the parent's
            // onRequestSuccess runs, and the removed range is reported with its old count.
            if (finalIs_init) {
                BaseListAdapter adapter = getPostAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    int count = adapter.getItemCount();
                    adapter.clearItems();
                    adapter.notifyItemRangeRemoved(0, count);
                }
            }
        }
        super.onRequestSuccess(request, response);

        // After an init response the list returns to the top.
        if (is_init) {
            scrollToItem(0);
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Only successful init-mode loads show a snackbar, and only while attached and not hidden:
        // an empty-list message, or the count of new posts, with 0 when the data list is null.
        if (isAdded() && !isHidden() && response.isSuccess()) {
            if (isInitMode(getRequestMode(request))) {
                if (response.isEmptyList()) {
                    showSnackbar(getResources().getString(R.string.snackbars_empty));
                } else {
                    showSnackbar(getResources().getString(R.string.snackbars_new, response.getDatas() != null ? response.getDatas().size() : 0));
                }
            }
        }
    }

    public void showSnackbar(final String message) {
        if (rootView == null || container == null) {
            return;
        }
        Rect frame = new Rect();
        container.getGlobalVisibleRect(frame);
        // container carries this id, and findViewById checks the view it is called on first, so
        // parent is container itself.
        final FrameLayout parent = container.findViewById(R.id.container);
        final View snackbar = getActivity().getLayoutInflater().inflate(R.layout.snackbars, null);

        TextView tv = snackbar.findViewById(R.id.text);
        tv.setText(message);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 0;
        snackbar.setLayoutParams(lp);

        parent.addView(snackbar);
        // Measured at once so the content can start one full height above its slot before the
        // first frame.
        snackbar.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final View content = snackbar.findViewById(R.id.snackbars_content);
        content.setTranslationY(-snackbar.getMeasuredHeight());

        // Slides down from minus the measured height to 0 over 400 ms.
        ValueAnimator in = ValueAnimator.ofInt(-snackbar.getMeasuredHeight(), 0);
        in.setInterpolator(new AccelerateDecelerateInterpolator());
        in.setDuration(400);
        in.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                content.setTranslationY(value);
            }
        });

        // An empty animator that holds the snackbar in place for 400 * 3 + 300 = 1500 ms between
        // sliding in and sliding out.
        ValueAnimator pause = ValueAnimator.ofInt(0, 1).setDuration(400 * 3 + 300);

        // Slides back up over 400 ms; when the fraction reaches 1 the snackbar view is removed
        // from parent.
        ValueAnimator out = ValueAnimator.ofInt(0, -snackbar.getMeasuredHeight());
        in.setInterpolator(new AccelerateDecelerateInterpolator());
        out.setDuration(400);
        out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                content.setTranslationY(value);

                if (animation.getAnimatedFraction() == 1.0f) {
                    parent.removeView(snackbar);
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The whole sequence lasts 400 + 1500 + 400 = 2300 ms.
        animatorSet.playSequentially(in, pause, out);
        animatorSet.start();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder holder) {
        final Post post = holder.getPost();
        // The index is captured when the event arrives, and the post is removed at that position
        // 200 ms later.
        if (isAdded() && post != null) {
            final PostListAdapter adapter = getPostAdapter();
            final int index = adapter.indexOfPost(post);
            if (index >= 0) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItemAt(index);
                        adapter.notifyItemRemoved(index);
                    }
                }, 200);
            }
        }
    }

    /**
     * ClubCallback implementations
     */
    @Override
    public void onClubsLoaded(final List<Club> clubs) {
        // While attached, the whole club list is replaced through postRunnable.
        if (isAdded()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    clubAdapter.clearItems();
                    clubAdapter.addItems(clubs);
                    clubAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClubClick(final Club club) {
        if (isAdded()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Adds the given club to the club rows and redraws the whole club list.
                    clubAdapter.addItem(club);
                    clubAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClubFollow(final Club club) {
        if (isAdded()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The list is redrawn only when removeItem reports that the club was removed.
                    if (clubAdapter.removeItem(club)) {
                        clubAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClubUnfollow(Club club) {

    }

    /**
     * Scans from the top for the first post whose recommend flag is not 1 and returns its id; -1
     * when the list is empty or holds only recommended posts.
     */
    public int findFirstNormalPostId() {
        final int itemCount = getPostAdapter().size();
        for (int i = 0; i < itemCount; i ++) {
            Post post = (Post) getPostAdapter().getItem(i);
            if (post != null && post.getIsRecommend() != 1) {
                return post.getId();
            }
        }
        return -1;
    }

    public int findLastNormalPostId() {
        final int itemCount = getPostAdapter().size();
        // Scans from the end toward the start and returns the id of the first normal post found,
        // or -1 when it finds none.
        for (int i = itemCount - 1; i > 0; i --) {
            Post post = (Post) getPostAdapter().getItem(i);
            if (post != null && post.getIsRecommend() != 1) {
                return post.getId();
            }
        }
        return -1;
    }

}
