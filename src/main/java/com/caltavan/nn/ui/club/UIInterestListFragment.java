/*
 * Shows a user's clubs in a three-column grid, optionally followed by a recommend section, under a
 * header with a close button and an options menu. Cached clubs are first read from the local
 * database in the background and shown. They are then replaced by the server list that
 * handleResponse delivers, which also rewrites the cache when the viewed user is the signed-in
 * one. Both sections live in lazily built adapters merged into one MergeAdapter, and the grid's
 * span lookup and spacing use the club adapter's item count to find where the club section ends.
 * The options menu toggles an own-clubs filter, re-sorts locally while posting the chosen sort to
 * the server, or overlays a sort panel that the back key closes.
 */
package com.caltavan.nn.ui.club;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubBaseAdapter;
import com.caltavan.nn.adapter.ClubListAdapter3;
import com.caltavan.nn.adapter.InterestTitleAdapter;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

import bolts.Continuation;
import bolts.Task;

/**
 * 用户的CLUB列表
 */
public class UIInterestListFragment extends ClubBaseListFragment implements ClubListAdapter3.ClickListener, UIClubSortFragment.SortSavedListener {

    /**
     * Club section of the merged list. Its item count marks the full-width row that the span
     * lookup and GridSpacingDecoration treat specially.
     */
    protected ClubListAdapter3 clubAdapter;
    /**
     * Recommend section, merged in only while showRecommend is set; its item width comes from
     * itemWidth.
     */
    protected InterestTitleAdapter recommendAdapter;
    protected MergeAdapter combinedAdapter;

    /**
     * Display width in pixels, kept as a float for the width ratio in onCreateView and also passed
     * to the club adapter.
     */
    protected float screenWidth;
    /**
     * Display width minus 80dp, e.g. 1080 - 240 = 840 px at density 3.
     */
    int itemWidth;
    protected User user;

    /**
     * Stays false unless changed outside this class. While false, handleResponse and the loaders
     * show only the club section.
     */
    protected boolean showRecommend = false;

    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.more_text)
    TextView moreText;

    /**
     * When true, lists are read through getClubsPage(userId, userId) instead of
     * getClubsByCategory. It is toggled from the options menu.
     */
    private boolean onlyMine;
    private UIClubSortFragment sortFragment;
    /**
     * Tracks whether the sort panel is attached, so the back key closes the panel first.
     */
    private boolean sortPanelShown;
    /**
     * Copy of the latest server club list, filled on a background thread by handleResponse when
     * onlyMine is false.
     */
    protected List<Club> clubs = new ArrayList<>();

    /**
     * Opens this fragment for a result inside DelegateFragmentActivity, which receives the class
     * name under "fname". onCreate reads the user back from the "user" key.
     */
    public static void start(Fragment fragment, User user) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIInterestListFragment.class.getName());
        bundle.putSerializable("user", user);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.service.example/club/top/favorite_list");
        setEntityClass(ClubsResponse.class);
        Bundle bundle = getArguments();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenWidth2 = getResources().getDisplayMetrics().widthPixels;
        int extra = DensityUtils.dpToPx(getContext(), 80.0F);
        itemWidth = screenWidth2 - extra;
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }
        // Falls back to the signed-in user, so the list shows one's own clubs when no user
        // argument was passed.
        if (user == null) {
            user = UserSession.getCurrentUser();
        }
        combinedAdapter = new MergeAdapter();
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // The base class builds the list view, which is then nested inside the header layout.
        // ButterKnife binds against the outer group so the header views are found there.
        final View mContentView = super.onCreateView(inflater, container, bundle);
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.ui_interest_list, container, false);
        RecyclerView recyclerView = mContentView.findViewById(R.id.recycle_view);
        float screenWidth2 = getResources().getDisplayMetrics().widthPixels;
        int origin = DensityUtils.dpToPx(getContext(), 16.0F);
        // Both widths come from the display metrics, so the ratio is normally 1 and spaceSize is
        // 16dp in pixels, e.g. 48 at density 3.
        int spaceSize = (int) ((screenWidth / screenWidth2) * origin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, spaceSize));
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position equal to the club count, the row right after the clubs, spans all
                // three columns; every other cell takes one column.
                return getClubAdapter().getItemCount() == position ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        group.addView(mContentView);
        ButterKnife.bind(this, group);
        // Returning the outer group makes getView() the header layout, which createEmptyView uses
        // as its parent.
        return group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.title.setText("我的CLUB");
        this.moreText.setText("编辑");
        // Pull-to-refresh and paging are off; reloading is left to the menu actions and
        // onSortSaved.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }


    /**
     * Gives grid cells equal gaps. With spacing s and three columns, left = s - column*s/3 and
     * right = (column+1)*s/3. For s = 48 the columns get 48/16, 32/32 and 16/48, so each gap
     * between cells and both outer edges sum to 48.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The full-width row right after the clubs gets only top spacing.
            if (position == clubAdapter.getItemCount()) {
                position = position - position % 3;
                outRect.top = spacing;
            } else {
                // Items after the club list belong to the recommend section
                if (position > clubAdapter.getItemCount()) {
                    // Renumbers recommend items from 0 by skipping the clubs and the full-width
                    // row. For example, with 5 clubs, position 7 becomes 1, which is column 1.
                    position = position - clubAdapter.getItemCount() - 1;
                }
                int column = position % spanCount;
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row of a section gets top spacing; later rows get it from the
                // bottom spacing of the row above.
                if (position < spanCount)
                    outRect.top = spacing;
                outRect.bottom = spacing;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Builds both section adapters but returns only the club adapter to the base class. The merged
     * adapter is installed later, once data arrives.
     */
    @Override
    public BaseListAdapter createAdapter() {
        recommendAdapter = new InterestTitleAdapter(this);
        recommendAdapter.setStatus(itemWidth);
        recommendAdapter.setItemClickListener(this);
        clubAdapter = new ClubListAdapter3(this);
        clubAdapter.setStatus((int) screenWidth);
        clubAdapter.setItemClickListener(this);
        return clubAdapter;
    }

    @Override
    protected View createEmptyView() {
        // Uses the fragment's root, the header layout, as the parent for layout params without
        // attaching to it.
        return inflateLayout(R.layout.empty_interest_view, (ViewGroup) getView(), false);
    }

    /**
     * Shows cached clubs first, then asks the base class for the server page.
     */
    @Override
    protected void onModeLoad(int mode) {
        Task.callInBackground(new Callable<List<Club>>() {
            @Override
            public List<Club> call() throws Exception {
                List<Club> clubs = null;
                User currentUser = UserSession.getCurrentUser();
                // The cache is read only for the signed-in user. For any other user, clubs stays
                // null and control goes straight to the network request.
                if (currentUser != null && UIInterestListFragment.this.user != null) {
                    if (UIInterestListFragment.this.user.getId() == currentUser.getId()) {
                        clubs = DatabaseHelper.getClubDao().getClubsByCategory(UIInterestListFragment.this.user.getId());
                    }
                }
                return clubs;
            }
        }).continueWith(new Continuation<List<Club>, Void>() {
            @Override
            public Void then(Task<List<Club>> task) throws Exception {
                // Skips all view work if the fragment was detached while the query ran.
                if (isAdded()) {
                    List<Club> clubs = task.getResult();
                    // An empty cache leaves the current adapter in place; the network load below
                    // still runs.
                    if (!isCollectionEmpty(clubs)) {
                        getClubAdapter().addItems(clubs);
                        getCombinedAdapter().clear();
                        getCombinedAdapter().addAdapter(getClubAdapter());
                        if (showRecommend)
                            getCombinedAdapter().addAdapter(getRecommendAdapter());
                        setAdapter(getCombinedAdapter());
                    }
                    onLoadNextPage(getRequestHelper(), getListAdapter());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Re-reads the list from the local cache after the filter toggles, with no network request.
     * Own clubs come through getClubsPage, all clubs through getClubsByCategory.
     */
    protected void refreshClubs(final boolean onlyMine) {
        Task<List<Club>> task = null;
        task.callInBackground(new Callable<List<Club>>() {
            @Override
            public List<Club> call() throws Exception {
                List<Club> clubs;
                if (onlyMine) {
                    clubs = DatabaseHelper.getClubDao().getClubsPage(user.getId(), user.getId());
                } else {
                    clubs = DatabaseHelper.getClubDao().getClubsByCategory(user.getId());
                }
                return clubs;
            }
        }).continueWith(new Continuation<List<Club>, Void>() {
            @Override
            public Void then(Task<List<Club>> task) throws Exception {
                if (isAdded()) {
                    List<Club> clubs = task.getResult();
                    if (getClubAdapter() != null) {
                        // Clears before adding, so a null result leaves the list empty rather than
                        // showing the previous filter's clubs.
                        getClubAdapter().clearItems();
                        if (clubs != null) {
                            getClubAdapter().addItems(clubs);
                        }
                        getCombinedAdapter().clear();
                        getCombinedAdapter().addAdapter(getClubAdapter());
                        if (showRecommend)
                            getCombinedAdapter().addAdapter(getRecommendAdapter());
                        // Setting the adapter on the RecyclerView again makes it rebuild from the
                        // new merged contents.
                        getRecyclerView().setAdapter(getCombinedAdapter());
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs for each server response. Only a successful ClubsResponse for the signed-in user
     * touches the cache, but the display update below runs in every case.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (response.isSuccess()) {
            if (response instanceof ClubsResponse && UserSession.isCurrentUser(user)) {
                if (!response.isEmptyList()) {
                    final int userId = user.getId();
                    // Own-clubs mode writes the full server list to the cache, then swaps the
                    // response data for the filtered cache read, so the display below shows only
                    // that subset.
                    if (onlyMine) {
                        ClubDao clubDao = DatabaseHelper.getClubDao();
                        clubDao.replaceClubsForCategory(userId, (List<Club>) response.getData());
                        List<Club> list = clubDao.getClubsPage(user.getId(), user.getId());
                        ((ClubsResponse) response).setData(list);
                    } else {
                        Task<Void> task = null;
                        // All-clubs mode copies the list into clubs and rewrites the cache in the
                        // background. The display below does not wait for this and uses the
                        // response data directly.
                        task.callInBackground(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                List<Club> list = (List<Club>) response.getData();
                                if (list != null) {
                                    clubs.clear();
                                    clubs.addAll( list );
                                }
                                ClubDao clubDao = DatabaseHelper.getClubDao();
                                clubDao.replaceClubsForCategory(userId, (List<Club>) response.getData());
                                return null;
                            }
                        });
                    }
                }
            }
        }
        if (showRecommend) {
            List<Club> clubs = (List<Club>) response.getData();
            // The recommend section is cleared unless it holds exactly one item.
            if (getRecommendAdapter().getItemCount() != 1) {
                getRecommendAdapter().clearItems();
            }
            getClubAdapter().clearItems();
            getClubAdapter().addItems(clubs);
            getCombinedAdapter().clear();
            getCombinedAdapter().addAdapter(getClubAdapter());
            List<Club> recommendClubs = ((ClubsResponse) response).getRecommend();
            // The recommend list is read by casting to ClubsResponse, the entity class set in
            // onCreate. The section is merged in only when that list is non-empty.
            if (recommendClubs != null && recommendClubs.size() > 0) {
                getRecommendAdapter().addItems(recommendClubs);
                getCombinedAdapter().addAdapter(getRecommendAdapter());
            }
            getRecyclerView().setAdapter(getCombinedAdapter());
        } else {
            // Without recommendations, the merged adapter holds only the refreshed club section.
            List<Club> clubs = (List<Club>) response.getData();
            getCombinedAdapter().clear();
            getClubAdapter().clearItems();
            getClubAdapter().addItems(clubs);
            getCombinedAdapter().addAdapter(getClubAdapter());
            getRecyclerView().setAdapter(getCombinedAdapter());
        }
    }

    /**
     * Each lazy getter builds its adapter configured as in createAdapter if none exists yet, so
     * calls made before createAdapter still get a usable instance.
     */
    public MergeAdapter getCombinedAdapter() {
        if (combinedAdapter == null) {
            combinedAdapter = new MergeAdapter();
        }
        return combinedAdapter;
    }

    public InterestTitleAdapter getRecommendAdapter() {
        if (recommendAdapter == null) {
            recommendAdapter = new InterestTitleAdapter(this);
            recommendAdapter.setStatus(itemWidth);
            recommendAdapter.setItemClickListener(this);
        }
        return recommendAdapter;
    }

    public ClubListAdapter3 getClubAdapter() {
        if (clubAdapter == null) {
            clubAdapter = new ClubListAdapter3(this);
            clubAdapter.setStatus((int) screenWidth);
            clubAdapter.setItemClickListener(this);
        }
        return clubAdapter;
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        // Shows the error only while the fragment is attached and on screen; the base handling
        // above runs regardless.
        if (isAdded() && isVisible()) {
            showNetworkError(error);
        }
    }

    /**
     * Acts only on events whose flag is zero, and needs both a viewed user and a club.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ClubStateHolder clubStateHolder) {
        final Club club = clubStateHolder.getClub();
        if (user == null || club == null) return;
        if (clubStateHolder.isFlagZero()) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Returns -1 when there is nothing to remove: either the list adapter is not a
                    // ClubBaseAdapter or it lacks the club. In that case the cache is not updated
                    // either.
                    if (!(getListAdapter() instanceof ClubBaseAdapter))
                        return -1;
                    int index = ((ClubBaseAdapter) getListAdapter()).indexOfClub(club);
                    if (index >= 0) {
                        DatabaseHelper.getClubDao().updateStatus(user.getId(), club.getId());
                    }
                    return index;
                }
            }).continueWith(new Continuation<Integer, Void>() {
                @Override
                public Void then(Task<Integer> task) throws Exception {
                    if (!isAdded()) return null;
                    int index = task.getResult();
                    if (index < 0) return null;
                    BaseListAdapter adapter = getListAdapter();
                    // Removes the row at the index found in the background, then notifies only
                    // that position so the RecyclerView animates the removal.
                    adapter.removeItemAt(index);
                    adapter.notifyItemRemoved(index);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four header view fields through the generated binder.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.more_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                goBack();
                break;
            }
            case R.id.more_text: {
                showOptionsDialog();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The menu depends on the mode: three items while all clubs are shown, and a single item to
     * return to all clubs while onlyMine is set.
     */
    protected void showOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if( !onlyMine ){
            builder.setItems(new String[]{"置顶CLUB管理", "CLUB顺序", "只看我创建的CLUB"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            showSortFragment();
                            break;
                        }
                        case 1: {
                            showSortDialog();
                            break;
                        }
                        // Flips the filter and re-reads the cache. This menu only exists while
                        // onlyMine is false, so it switches to own clubs.
                        case 2: {
                            if (onlyMine) {
                                onlyMine = false;
                            } else {
                                onlyMine = true;
                            }
                            refreshClubs(onlyMine);
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                }
            });
        }else {
            builder.setItems(new String[]{"查看全部CLUB"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            // The only item in this menu, switching back to all clubs.
                            if (onlyMine) {
                                onlyMine = false;
                            } else {
                                onlyMine = true;
                            }
                            refreshClubs(onlyMine);
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                }
            });
        }
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    private void showSortDialog() {
        // The third item has no case in the listener, so choosing it only dismisses the dialog.
        String[] items = {"更新顺序", "关注CLUB", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("仅使用于未固定的CLUB");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        sortClubs(which);
                        break;
                    }
                    case 1: {
                        sortClubs(which);
                        break;
                    }
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Index 0 sorts by update time; any other index sorts by attention.
     */
    private void sortClubs(int index) {
        if (index == 0)
            sortByUpdateTime(index);
        else
            sortByAttention(index);
    }

    private void sortByUpdateTime(int index) {
        // Tells the server sort type 2 here (1 in sortByAttention) and sorts the local list at
        // once without waiting for the reply.
        saveDefaultSort(2);
        Collections.sort(clubAdapter.getItems(), new Comparator<Club>() {
            @Override
            public int compare(Club o1, Club o2) {
                return compareByUpdateTime(o1, o2);
            }

            // The subtraction gives the descending tie-break: with equal sortFixed, c1 = 5 and c2
            // = 9 returns 4, placing c2 first.
            public int compareByUpdateTime(Club c1, Club c2) {
                // A larger sortFixed comes first. Otherwise a larger sortUpdate comes
                // first.
                return c2.getSortFixed() > c1.getSortFixed() ? 1 : c2.getSortFixed() < c1.getSortFixed() ? -1 : c2.getSortUpdate() - c1.getSortUpdate();
            }
        });
        // The list from getItems is sorted in place, and any position may have moved, so the whole
        // data set is refreshed.
        clubAdapter.notifyDataSetChanged();
    }

    private void sortByAttention(int index) {
        saveDefaultSort(1);
        Collections.sort(clubAdapter.getItems(), new Comparator<Club>() {
            @Override
            public int compare(Club o1, Club o2) {
                return compareByAttention(o1, o2);
            }

            public int compareByAttention(Club c1, Club c2) {
                // A larger sortFixed comes first. Otherwise a larger sortAttention
                // comes first.
                return c2.getSortFixed() > c1.getSortFixed() ? 1 : c2.getSortFixed() < c1.getSortFixed() ? -1 : c2.getSortAttention() - c1.getSortAttention();
            }
        });
        clubAdapter.notifyDataSetChanged();
    }

    private void saveDefaultSort(int sortType) {
        RequestParams params = RequestParams.create();
        params.put("sort_type", sortType);
        // Both callbacks only defer to ResultCallback's defaults, so the reply does not affect the
        // local order.
        RequestBuilder.create(this).post("http://club.service.example/club/setting/default_sort")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                    }
                });
    }

    /**
     * Reuses one panel instance, hands it the club adapter's current items and overlays it on the
     * activity content. The commit runs synchronously and is allowed even after state is saved.
     */
    private void showSortFragment() {
        sortPanelShown = true;
        if (sortFragment == null)
            sortFragment = new UIClubSortFragment();
        sortFragment.setClubs(clubAdapter.getItems());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, sortFragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean canFinishOnBack() {
        // While the panel is open, the back key hides it and returns true without consulting the
        // base class.
        if (sortPanelShown) {
            hideSortFragment();
            return true;
        }
        return super.canFinishOnBack();
    }

    /**
     * Needs showSortFragment to have run first, so that sortFragment exists.
     */
    public void hideSortFragment() {
        sortPanelShown = false;
        getFragmentManager().beginTransaction().remove(sortFragment).commitNowAllowingStateLoss();
    }

    /**
     * Opens a tapped club's home page; a null club is ignored.
     */
    @Override
    public void onClick(Club club, View v, int index) {
        if (club != null) {
            UIClubHomePageActivity.launchFromFragment(this, club);
        }
    }

    /**
     * Called after the sort panel saves; asks the base class to load the server list again into
     * the club adapter.
     */
    @Override
    public void onSortSaved() {
        onLoadNextPage(getRequestHelper(), clubAdapter);
    }
}
