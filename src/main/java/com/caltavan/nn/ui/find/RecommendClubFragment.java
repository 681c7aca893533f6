/*
 * Shows the posts of one recommended club: cached posts from the local database appear first, then
 * the network page is requested, and a floating club header is animated at the bottom. onModeLoad
 * disables refresh and load-more and calls loadClubs, which reads cached posts on a background
 * thread, then adds them on the UI thread and requests the next page. handleResponse clears the
 * adapter, lets the superclass fill it, and then sets the title lead, posts the club on EventBus,
 * caches the posts and binds the floating header. The scroll listener and onOffsetChanged share
 * verticalOffset, totalScrollRange, state and animating to decide when the header slides in or
 * out.
 */
package com.caltavan.nn.ui.find;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import bolts.Task;
import bolts.Continuation;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.post.PostDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInPostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.event.ClubSlot;
import com.caltavan.nn.ui.find.findmvp.adapter.FindClubAdapter;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.ixrovio.transform.CenterCropRoundedTransformation;
import org.ixrovio.widget.URecyclerView;

public class RecommendClubFragment extends PostListFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * state and animating gate every show and hide from the scroll listener: state flips as soon
     * as an animation is started, while animating is true only while one runs.
     */
    private static final int STATE_HIDDEN = 2;
    private static final int STATE_SHOWN = 3;

    /**
     * Starts hidden, and onCreateView plays the hide animation once so the view begins off its
     * resting place.
     */
    private int state = STATE_HIDDEN;
    private boolean animating;
    private View suspendView;
    private TextView titleView;
    /**
     * Set by loadClubs from findData's t_id when no club exists yet; followClub reads its id.
     */
    private Club club;
    private ClubPresenter followService;
    private RecyclerView recyclerView;
    /**
     * Latest AppBarLayout offset, which is zero or negative as the bar collapses; it is compared
     * by absolute value with totalScrollRange.
     */
    private int verticalOffset;
    private boolean canScrollDown;
    /**
     * Captured once from the first offset callback. Until then it is 0, so any offset meets the
     * show condition in the scroll listener.
     */
    private int totalScrollRange;
    private FindClubAdapter findAdapter;
    private FindData findData;
    /**
     * Last animator started from the scroll listener, kept so that a running animation can be
     * cancelled when the list reaches the bottom.
     */
    private AnimatorSet currentAnimator;

    /**
     * Starts DelegateFragmentActivity for a result from the given fragment, naming this class
     * under "fname".
     */
    public static void start(Fragment fragment) {
        Bundle data = new Bundle();
        data.putString("fname", RecommendClubFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.caltavan.com/menu/top/recommended_club");
        setEntityClass(ClubInPostResponse.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null without arguments; then loadClubs finds no cached posts and requests
            // carry no menu_id.
            findData = (FindData) arguments.getSerializable("findData");
        }
    }

    /**
     * Replaces the superclass load: refresh and load-more are turned off, and loading goes through
     * loadClubs, which ends in onLoadNextPage.
     */
    @Override
    protected void onModeLoad(int i) {
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        loadClubs();
    }

    public void loadClubs() {

        // A raw Callable is used; the continuation reads its result as List<Post>.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadPosts();
            }

            public List<Post> loadPosts() throws Exception {
                PostDao orderDao;

                orderDao = DatabaseHelper.getOrderDao();
                // On the first call a club is built from findData so that later calls and
                // followClub reuse the same id; without findData there is nothing to look up, and
                // the result is null.
                if (club == null) {
                    if (findData == null) {
                        return null;
                    }
                    club = new Club();
                    club.setId(findData.getT_id());
                }
                return orderDao.getPostsByClub(club);

            }
        }).continueWith(new Continuation<List<Post>, Object>() {
            @Override
            public Object then(Task<List<Post>> task) throws Exception {
                // A null or empty result, or a missing adapter, skips the cache step, but the
                // network page below is still requested.
                if (task != null) {
                    List<Post> posts = task.getResult();
                    if (!isCollectionEmpty(posts) && getListAdapter() != null) {
                        getListAdapter().addItems(posts);
                        setAdapter(getListAdapter());
                    }
                }

                // Runs on the UI thread after the cache step, so cached posts are shown before the
                // network request is made.
                onLoadNextPage(getRequestHelper(), getListAdapter());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The cast expects recycle_view to be a URecyclerView; if it is missing, the layout
        // manager and title header are not set and titleView stays null.
        URecyclerView recycleView = (URecyclerView) (rootView != null ? rootView.findViewById(R.id.recycle_view) : null);

        if (recycleView != null) {
            this.recyclerView = recycleView;
            recycleView.setLayoutManager(new RecyclerViewListFragment.WrapContentLinearLayoutManager(getContext()));
            View titleBar = inflateLayout(R.layout.item_bast_interest_title, recycleView, false);
            titleView = titleBar.findViewById(R.id.title_message);
            recycleView.addHeaderView(titleBar);
        }
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.findrecommend_interest_fragment, container, false);
        // Inserts the list at index 0 so that views from the wrapper layout, such as suspend_view,
        // are drawn above it.
        view.addView(rootView, 0);
        suspendView = view.findViewById(R.id.suspend_view);
        // Plays the hide animation at once so the floating header begins off screen; the returned
        // animator is not kept.
        hideSuspendView(suspendView);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is re-evaluated only when the scroll state changes, not on each scrolled
        // pixel.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list is at its bottom.
                canScrollDown = getRecyclerView().canScrollVertically(1);
                // At the bottom the header is hidden: directly when idle, or after cancelling the
                // running animator; if an animation runs but currentAnimator is null, nothing
                // happens.
                if (!canScrollDown) {

                    if (state == STATE_SHOWN) {
                        if (!animating) {
                            hideSuspendView(suspendView);
                        } else {
                            if (currentAnimator != null) {
                                currentAnimator.cancel();
                                hideSuspendView(suspendView);
                            }
                        }
                    }
                } else {
                    // Example: with totalScrollRange 300, an offset of -300 means the app bar is
                    // fully collapsed and the header may appear, while -120 hides it again.
                    if (Math.abs(verticalOffset) >= (totalScrollRange)) {
                        if (!animating && state == STATE_HIDDEN) {/*悬浮窗出现 */
                            currentAnimator = showSuspendView(suspendView);
                        }
                    } else {
                        if (!animating && state == STATE_SHOWN) {
                            currentAnimator = hideSuspendView(suspendView);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    protected PagingParams buildRequestParams(int page) {
        // menu_id is added only when findData was passed in.
        PagingParams params = super.buildRequestParams(page);
        if (findData != null) {
            params.put("menu_id", findData.getId());
        }
        return params;
    }

    /**
     * Writes the posts for the club on a background thread; an empty list returns early.
     */
    public void saveMenuPosts(final List<Post> posts, final Club club) {
        if (isCollectionEmpty(posts)) {
            return;
        }

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                PostDao orderDao = DatabaseHelper.getOrderDao();
                orderDao.savePostsOf(posts, club);
                return null;
            }
        });

    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);

    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (isAdded()) {

            // Clearing comes before super.handleResponse, so the superclass works on an empty
            // adapter and the cached posts loaded earlier are dropped.
            findAdapter.clearItems();
        }
        super.handleResponse(request, response);

        // A failed response, or one that arrives after the fragment is detached, stops after the
        // superclass call.
        if (!response.isSuccess() || !isAdded()) {
            return;
        }

        if (response instanceof ClubInPostResponse) {

            List data = (List) response.getData();
            String lead = ((ClubInPostResponse) response).getLead();
            if (!TextUtils.isEmpty(lead)) {

                titleView.setText(lead);
            }
            Club club = ((ClubInPostResponse) response).getClub();
            // The club is posted to EventBus even when it is null.
            EventBus.getDefault().post(new ClubSlot(club));
            // Posts are cached only together with a known club, which the DAO stores them under.
            if (!isCollectionEmpty(data) && club != null) {

                saveMenuPosts(data, club);
            }
            if (club != null) {
                bindClubHeader(suspendView, club);
            }
            // Runs even for a null club, followed by a full adapter refresh.
            findAdapter.setClub(club);
            findAdapter.notifyDataSetChanged();

        }

    }

    /**
     * findAdapter is assigned only here, so handleResponse depends on createAdapter having run
     * first.
     */
    @Override
    public BaseListAdapter createAdapter() {
        findAdapter = new FindClubAdapter(this);
        return findAdapter;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Only the offset is stored; the scroll listener reads it on the next scroll-state change.
        this.verticalOffset = verticalOffset;

        // Cached from the first callback and not refreshed if the bar's range changes later.
        if (totalScrollRange == 0) {

            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        if (verticalOffset == 0 || Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {

        }

    }

    /**
     * Slides the view from -10 px to 100 dp down over 300 ms. state becomes hidden before the
     * animation starts, so the state check in the scroll listener blocks a second hide.
     */
    private AnimatorSet hideSuspendView(View view) {

        state = STATE_HIDDEN;

        AnimatorSet initAnimatorSet = new AnimatorSet();
        ObjectAnimator down1 = ObjectAnimator.ofFloat(view, "translationY", -10,
                DensityUtils.dpToPx(getContext(), 100));
        initAnimatorSet.setDuration(300);
        initAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        initAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        initAnimatorSet.play(down1);

        initAnimatorSet.start();

        return initAnimatorSet;
    }

    /**
     * Slides the view up from 100 dp to -22 dp and then settles at -10 dp. The set's 400 ms
     * duration applies to each child animator, and play(up1).before(up2) runs them in sequence, so
     * the whole move takes about 800 ms.
     */
    private AnimatorSet showSuspendView(final View view) {

        state = STATE_SHOWN;

        ObjectAnimator up1 = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dpToPx(getContext(), 100),
                -DensityUtils.dpToPx(getContext(), 22));
        ObjectAnimator up2 = ObjectAnimator.ofFloat(view, "translationY", -DensityUtils.dpToPx(getContext(), 22),
                -DensityUtils.dpToPx(getContext(), 10));

        AnimatorSet toTopAnimatorSet = new AnimatorSet();
        toTopAnimatorSet.setDuration(400);
        toTopAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        toTopAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        toTopAnimatorSet.play(up1).before(up2);

        toTopAnimatorSet.start();

        return toTopAnimatorSet;
    }

    /**
     * Fills the floating header from the club; an empty name or content leaves the previous text.
     * A click listener is attached only when attention is not 1, so an already followed club shows
     * the gray button without one.
     */
    private void bindClubHeader(View view, final Club model) {

        ImageView iconView = view.findViewById(R.id.interest_icon);
        TextView nameView = view.findViewById(R.id.interest_name);
        TextView tabMessageView = view.findViewById(R.id.interest_tab_message);
        final TextView favoriteButton = view.findViewById(R.id.favorite_interest);
        if (!TextUtils.isEmpty(model.getName())) {
            nameView.setText(model.getName());
        }

        // Glide loads the icon with a 4 dp rounded centre crop.
        com.bumptech.glide.Glide.with(getContext()).load(model.getIcon()).bitmapTransform(new com.bumptech.glide.load.Transformation[]{
                new CenterCropRoundedTransformation(getContext(), model.getIcon(),
                        DensityUtils.dpToPx(getContext(), 4))}).into(iconView);

        String content = model.getContent();
        if (!TextUtils.isEmpty(content)) {

            tabMessageView.setText(content);
        }

        if (model.getAttention() == 1) {
            favoriteButton.setText("已关注");
            favoriteButton.setBackgroundResource(R.drawable.corner_button_bg_gray);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.corner_button_bg_green);
            favoriteButton.setText("关注");
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followClub(favoriteButton);
                }
            });
        }
    }

    /**
     * Creates the presenter on first use and works with the club field set in loadClubs, not with
     * the model bound in bindClubHeader.
     */
    private void followClub(final TextView button) {
        if (followService == null) {
            followService = new ClubPresenter();
        }
        // The result is observed on the main thread so the toast and the button text can be
        // updated there.
        followService.removeMember(club.getId(), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                        handleFollowResult((Boolean) o);
                    }

                    public void handleFollowResult(Boolean data) throws Exception {

                        // Only a true result changes the label; the green background and the click
                        // listener stay as they were.
                        if (data) {
                            ToastUtils.show(getContext(), "关注成功");
                            button.setText("已关注");
                        }

                    }
                });
    }


}
