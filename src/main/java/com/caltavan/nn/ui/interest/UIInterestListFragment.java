/*
 * Shows a user's interests in a three-column grid, optionally followed by a recommend section,
 * under a header whose close button finishes the screen and whose edit text opens a menu. Data
 * comes from two places: refreshData and loadInterests read the local InterestStore, while
 * onResponse takes the server list, saves it when the viewed user is the current one, and rebuilds
 * the ConcatAdapter from the interest adapter plus, when showRecommend is set, the recommend
 * adapter. The onlyMine flag, toggled from the menu, changes both which store query loadInterests
 * runs and how onResponse saves. Sorting reorders the interest adapter's items locally and sends
 * the chosen type to the server, and a UIInterestSortFragment overlay is closed by the back key.
 */
package com.caltavan.nn.ui.interest;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.caltavan.nn.adapter.InterestAdapter;
import com.caltavan.nn.adapter.InterestRemovableAdapter;
import com.caltavan.nn.adapter.ListAdapterBase;
import com.caltavan.nn.adapter.RecommendAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.manager.InterestManager;
import com.caltavan.nn.manager.InterestStore;
import com.caltavan.nn.manager.UserManager;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.HttpRequest;
import com.caltavan.nn.net.JsonResponseCallback;
import com.caltavan.nn.net.ResponseCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.InterestChangedEvent;
import com.caltavan.nn.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.ConcatAdapter;

public class UIInterestListFragment extends BaseListFragment implements InterestAdapter.InterestAdapterListener,UIInterestSortFragment.SortListener {

    /**
     * User whose interests are shown; taken from the launch arguments, falling back to
     * UserManager.getCurrentUser() when none was passed.
     */
    protected User user;
    /**
     * The ConcatAdapter that ends up on the RecyclerView; every load clears it and adds
     * interestAdapter2 first, then recommendAdapter when showRecommend is true.
     */
    protected ConcatAdapter interestAdapter;
    /**
     * Adapter holding the interests; its item count marks where the recommend section begins,
     * which both the span lookup and ItemSpacingDecoration rely on.
     */
    protected InterestAdapter interestAdapter2;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.more_text)
    TextView moreText;
    /**
     * Display width in pixels, read in onCreate and given to the interest adapter as its width.
     */
    protected float screenWidth;
    /**
     * Display width minus 80 dp, given to the recommend adapter; for example, a 1080 px screen
     * where 80 dp converts to 240 px gives 840.
     */
    int contentWidth;
    protected RecommendAdapter recommendAdapter;
    /**
     * When true, each rebuild of the merged adapter appends the recommend adapter after the
     * interests.
     */
    protected boolean showRecommend = false;
    /**
     * Created on the first showSortFragment call and reused afterwards.
     */
    private UIInterestSortFragment sortFragment;
    /**
     * True while the sort overlay is attached; onBackPressed reads it to decide whether back
     * closes the overlay or goes to the base class.
     */
    private boolean sortShowing;

    /**
     * Copy of the last successful server list, filled only when onlyMine is off.
     */
    protected List<Interest> cachedInterests = new ArrayList<>();

    /**
     * Opens this fragment inside DelegateFragmentActivity: the class name goes under "fname" and
     * the user under "user", the key onCreate reads back.
     */
    public static void start(Fragment context, User user) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", UIInterestListFragment.class.getName());
        bundle.putSerializable("user", user);
        DelegateFragmentActivity.start(context, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the list endpoint and InterestsResponse with the base class; onResponse below
        // casts its responses to that type.
        setUrl("https://api2.example/interest/top_v28/favorite_interest");
        setResponseClass(InterestsResponse.class);
        Bundle bundle = getArguments();
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        contentWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 80);
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }
        // Without a user argument the screen shows the current user's interests.
        if (user == null) {
            user = UserManager.getCurrentUser();
        }
        interestAdapter = new ConcatAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class builds the list view, which is then nested inside ui_interest_list so the
        // header views and the list share one root.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ui_interest_list, container, false);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.recycle_view);

        // screenWidth and aw both read the display width, so the ratio is 1 unless the width
        // changed between onCreate and onCreateView, and margin is then 16 dp in pixels, for
        // example 48 at 3 px per dp.
        float aw = getResources().getDisplayMetrics().widthPixels;
        int m = DensityUtils.dpToPx(getContext(), 16);
        final int margin = (int) ((screenWidth / aw) * m);
        rv.addItemDecoration(new ItemSpacingDecoration(3, margin));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last interest (position 7 when there are 7 interests)
                // fills a whole row between the two sections; every other cell takes one of the
                // three columns.
                if (getInterestAdapter().getItemCount() == position) {
                    return 3;
                }
                return 1;
            }
        });
        rv.setLayoutManager(gridLayoutManager);
        view.addView(v);

        // Binding against the wrapper finds the header views and anything in the nested base view
        // alike; onDestroyView undoes it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("我的兴趣");
        moreText.setText("编辑");
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

    }


    @Override
    public ListAdapterBase createAdapter() {
        // Both adapters get the same widths and listener that the lazy getters use; only the
        // interest adapter is returned, and the merged adapter takes its place once data loads.
        recommendAdapter = new RecommendAdapter(this);
        recommendAdapter.setWidth(contentWidth);
        recommendAdapter.setListener(this);

        interestAdapter2 = new InterestAdapter(this);
        interestAdapter2.setWidth((int) screenWidth);
        interestAdapter2.setListener(this);
        return interestAdapter2;
    }


    @Override
    protected View createEmptyView() {
        return inflate(R.layout.empty_interest_view, (ViewGroup) getView(), false);
    }


    /**
     * Ignores page: the callable reads the stored interests only when the viewed user's id equals
     * the current user's id, and otherwise yields null.
     */
    @Override
    public void refreshData(int page) {
        a.j.a(new Callable<List<Interest>>() {
            @Override
            public List<Interest> call() throws Exception {
                List<Interest> result = null;
                User m = UserManager.getCurrentUser();
                if (m != null && user != null && user.getId() == m.getId()) {
                    result = InterestManager.getStore().getInterests(user.getId());
                }
                return result;
            }
        }).a(new a.h<List<Interest>, Void>() {
            @Override
            public Void a(a.j<List<Interest>> task) throws Exception {
                // The continuation checks isAdded so views are not touched if the fragment
                // detached while the store was being read.
                if (isAdded()) {
                    List<Interest> interests = task.f();
                    boolean isEmpty = isListEmpty(interests);
                    // A null or empty list leaves the adapters as they are and only refreshes the
                    // empty state; a non-empty one is added to the interest adapter and the merged
                    // adapter is rebuilt around it.
                    if (!isEmpty) {
                        getInterestAdapter().addItems(interests);
                        getMergedAdapter().clear();
                        getMergedAdapter().addAdapter(getInterestAdapter());
                        if (showRecommend) {
                            getMergedAdapter().addAdapter(getRecommendAdapter());
                        }
                        setAdapter(getMergedAdapter());
                    }
                    updateEmptyState(getEmptyView(), getAdapter());
                }
                return null;
            }
        }, a.j.b);
    }

    /**
     * Reloads the grid from the store, using getSortedInterests when sort is true and getInterests
     * otherwise. Unlike refreshData it runs for any viewed user and clears the interest adapter
     * first, so a null result leaves an empty grid.
     */
    protected void loadInterests(final boolean sort) {
        a.j<List<Interest>> task = a.j.a(new Callable<List<Interest>>() {

            @Override
            public List<Interest> call() throws Exception {
                List<Interest> interests;
                if (sort) {
                    interests = InterestManager.getStore().getSortedInterests(user.getId(), user.getId());
                } else {
                    interests = InterestManager.getStore().getInterests(user.getId());
                }
                return interests;
            }
        });
        task.a(new a.h<List<Interest>, Void>() {

            @Override
            public Void a(a.j<List<Interest>> task) throws Exception {
                if (isAdded()) {
                    List<Interest> interests = task.f();
                    // A null interest adapter skips the rebuild, leaving the grid as it was.
                    if (getInterestAdapter() != null) {
                        getInterestAdapter().clear();
                        if (interests != null) {
                            getInterestAdapter().addItems(interests);
                        }
                        getMergedAdapter().clear();
                        getMergedAdapter().addAdapter(getInterestAdapter());
                        if (showRecommend) {
                            getMergedAdapter().addAdapter(getRecommendAdapter());
                        }
                        getRecyclerView().setAdapter(getMergedAdapter());
                    }
                }
                return null;
            }
        }, a.j.b);
    }

    /**
     * Works in two stages: a successful InterestsResponse for the current user with a non-empty
     * list is first persisted, then the grid is rebuilt from response.getData() whatever the
     * outcome of the first stage.
     */
    @Override
    protected void onResponse(ResponseCallback<Response> callback, final Response response) {
        if(response.isSuccess() && response instanceof InterestsResponse){
            if (UserManager.isCurrentUser(user) && !response.isEmptyList()) {
                final int userId = user.getId();
                // In onlyMine mode the list is saved right away and the response data is replaced
                // by the store's sorted list, so the grid below shows that order rather than the
                // server's.
                if (onlyMine) {
                    InterestStore store = InterestManager.getStore();
                    store.saveInterests(userId, (List<Interest>) response.getData());
                    List<Interest> interests = store.getSortedInterests(user.getId(), user.getId());
                    InterestsResponse interestsResponse = (InterestsResponse) response;
                    interestsResponse.setData(interests);
                } else {
                    // Otherwise the list is copied into cachedInterests and saved inside a
                    // callable, and the grid below keeps the server's order.
                    a.j.a(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            List<Interest> list = (List<Interest>) response.getData();
                            if(list!=null){
                                cachedInterests.clear();
                                cachedInterests.addAll(list);
                            }
                            InterestManager.getStore().saveInterests(userId, (List<Interest>) response.getData());
                            return null;
                        }
                    });
                }
            }
        }

        // The interests always come first; the recommend adapter is appended only when the
        // response carries at least one recommended interest, so an empty recommend section adds
        // nothing after them.
        if (showRecommend) {
            List<Interest> list = (List<Interest>) response.getData();
            if (getRecommendAdapter().getItemCount() != 1) {
                getRecommendAdapter().clear();
            }
            getInterestAdapter().clear();
            getInterestAdapter().addItems(list);
            getMergedAdapter().clear();
            getMergedAdapter().addAdapter(getInterestAdapter());
            List<Interest> interests = ((InterestsResponse) response).getRecommend();
            if (interests != null && interests.size() > 0) {
                getRecommendAdapter().addItems(interests);
                getMergedAdapter().addAdapter(getRecommendAdapter());
            }
            getRecyclerView().setAdapter(getMergedAdapter());
        } else {
            List<Interest> list = (List<Interest>) response.getData();
            getMergedAdapter().clear();
            getInterestAdapter().clear();
            getInterestAdapter().addItems(list);
            getMergedAdapter().addAdapter(getInterestAdapter());
            getRecyclerView().setAdapter(getMergedAdapter());
        }
    }

    /**
     * Lazy getters: each builds its adapter with the same width and listener as onCreate or
     * createAdapter when the field is null, so callers can use them before createAdapter has run.
     */
    public ConcatAdapter getMergedAdapter() {
        if (interestAdapter == null) {
            interestAdapter = new ConcatAdapter();
        }
        return interestAdapter;
    }

    public RecommendAdapter getRecommendAdapter() {
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendAdapter(this);
            recommendAdapter.setWidth(contentWidth);
            recommendAdapter.setListener(this);
        }
        return recommendAdapter;
    }

    /**
     * Sized to the full display width, unlike the recommend adapter.
     */
    public InterestAdapter getInterestAdapter() {
        if (interestAdapter2 == null) {
            interestAdapter2 = new InterestAdapter(this);
            interestAdapter2.setWidth((int) screenWidth);
            interestAdapter2.setListener(this);
        }
        return interestAdapter2;
    }


    /**
     * The base class handles every error; the message is shown only while the fragment is attached
     * and on screen.
     */
    @Override
    protected void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
        if (isAdded() && isVisible()) {
            showError(error);
        }
    }

    /**
     * Only removal events are acted on. The callable looks up the interest in the current adapter
     * and deletes it from the store only if found; the continuation then removes the same row and
     * notifies the removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(InterestChangedEvent event) {
        final Interest interest = event.getInterest();
        if (user != null && interest != null) {
            if (event.isRemove()) {
                a.j<Integer> task = a.j.a(new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {
                        Integer index = null;
                        // With any other adapter type index stays null, and the continuation's
                        // null check skips the update.
                        if (getAdapter() instanceof InterestRemovableAdapter) {
                            index = ((InterestRemovableAdapter) getAdapter()).indexOf(interest);
                            if (index >= 0) {
                                InterestManager.getStore().removeInterest(user.getId(), interest.getId());
                            }
                        }
                        return index;
                    }
                });
                task.a(new a.h<Integer, Void>() {

                    @Override
                    public Void a(a.j<Integer> task) throws Exception {
                        if (isAdded()) {
                            Integer index = task.f();
                            if (index != null && index >= 0) {
                                ListAdapterBase adapter = getAdapter();
                                adapter.removeAt(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }
                        return null;
                    }
                }, a.j.b);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four bound views back to null through the generated binder.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.close, R.id.more_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.more_text:
                showMoreMenu();
                break;
        }
    }

    /**
     * When true, the menu offers a single option to switch back, and onResponse saves
     * synchronously and shows the store's sorted order.
     */
    private boolean onlyMine;

    /**
     * Builds one of two menus depending on onlyMine. In the three-item menu the first item opens
     * the sort overlay, the second the sort menu and the third flips the flag; the one-item menu
     * only flips it. The new flag value is passed as loadInterests' sort argument, so turning
     * onlyMine on loads getSortedInterests and turning it off loads getInterests.
     */
    protected void showMoreMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!onlyMine) {
            builder.setItems(new String[]{"置顶兴趣管理", "兴趣顺序","只看我创建的兴趣"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            showSortFragment();
                            break;
                        case 1:
                            showSortMenu();
                            break;
                        case 2:
                            if(onlyMine){
                                onlyMine = false;
                            }else{
                                onlyMine = true;
                            }
                            loadInterests(onlyMine);
                            break;
                    }
                }
            });
        } else {
            builder.setItems(new String[]{"查看全部兴趣"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if(onlyMine){
                                onlyMine = false;
                            }else{
                                onlyMine = true;
                            }
                            loadInterests(onlyMine);
                            break;
                    }
                }
            });
        }
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Index 0 sorts by update and index 1 by attention; the third entry matches no case and just
     * closes the dialog.
     */
    private void showSortMenu() {
        String[] menus = {"更新顺序", "关注兴趣", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("仅使用于未固定的兴趣");
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sortInterests(which);
                        break;
                    case 1:
                        sortInterests(which);
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Sends the chosen type to the server (2 for index 0, 1 for index 1) and sorts the interest
     * adapter's items without waiting for the reply. Both comparators put the higher sort_fixed
     * first and break ties by the higher sort_update or sort_attention. Example: a with sort_fixed
     * 1 precedes b with 0; with both at 0 and sort_update 5 against 9, b comes first.
     */
    private void sortInterests(int which) {
        if (which == 0) {
            updateSortType(2);
            Collections.sort(interestAdapter2.getItems(), new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Interest a = (Interest) lhs;
                    Interest b = (Interest) rhs;
                    if (b.getSort_fixed() > a.getSort_fixed()) {
                        return 1;
                    }
                    if (a.getSort_fixed() > b.getSort_fixed()) {
                        return -1;
                    }
                    return b.getSort_update() - a.getSort_update();
                }
            });

        } else {
            updateSortType(1);
            Collections.sort(interestAdapter2.getItems(), new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Interest a = (Interest) lhs;
                    Interest b = (Interest) rhs;
                    if (b.getSort_fixed() > a.getSort_fixed()) {
                        return 1;
                    }
                    if (a.getSort_fixed() > b.getSort_fixed()) {
                        return -1;
                    }
                    return b.getSort_attention() - a.getSort_attention();
                }
            });
        }
        // Redraws the grid so it shows the new order.
        interestAdapter2.notifyDataSetChanged();
    }

    /**
     * Sends sort_type to the server; both callbacks only defer to the base callback, so the local
     * order stays as sorted whatever the reply.
     */
    private void updateSortType(int type) {
        RequestParams params = RequestParams.create();
        params.put("sort_type", type);
        HttpRequest.create(this)
                .url("https://api2.example/user/top_v28/user_interest_sort")
                .params(params)
                .responseType(Response.class)
                .execute(new JsonResponseCallback<Response>() {
            @Override
            public void onVolleyError(VolleyError error) {
                super.onVolleyError(error);
            }

            @Override
            public void onResponse(ApiRequest<Response> request, Response response) {
                super.onResponse(request, response);
            }
        });
    }

    /**
     * Sets the showing flag, hands the overlay the interest adapter's current items on every call,
     * and adds it over the activity's content root. The commit runs immediately so the overlay is
     * attached as soon as the method returns.
     */
    private void showSortFragment() {
        sortShowing = true;
        if (sortFragment == null) {
            sortFragment = new UIInterestSortFragment();
            sortFragment.setListFragment(this);
            sortFragment.setListener(this);
        }
        sortFragment.setInterests(interestAdapter2.getItems());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, sortFragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Returns true after closing the overlay so back does not also leave the screen; otherwise the
     * base class decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean show;
        if (sortShowing) {
            hideSortFragment();
            show = true;
        } else {
            show = super.onBackPressed();
        }
        return show;
    }

    /**
     * Needs sortFragment to exist, which holds once showSortFragment has run.
     */
    public void hideSortFragment() {
        sortShowing = false;
        getFragmentManager().beginTransaction()
                .remove(sortFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Opens the tapped interest's home page; a null interest is ignored.
     */
    @Override
    public void onItemClick(Interest interest, View v, int position) {
        if (interest != null) {
            UIInterestHomePageActivity.start(this, interest);
        }
    }

    /**
     * Checks the empty view against the interest adapter alone, not the merged adapter.
     */
    @Override
    public void onInterestsChanged() {
        updateEmptyState(getEmptyView(), interestAdapter2);
    }

    /**
     * Spreads spacing over the grid so each inner gap and both outer edges equal spacing; the
     * first row of each section gets top spacing and every cell gets bottom spacing. The
     * full-width cell between the sections gets top spacing only.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public ItemSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int adapterPosition = parent.getChildAdapterPosition(view);

            // This is the full-width cell right after the last interest.
            if (adapterPosition == UIInterestListFragment.this.interestAdapter2.getItemCount()) {
                int mod = adapterPosition % 3;
                adapterPosition = adapterPosition - mod;
                outRect.top = spacing;
            } else {
                // positions after the interest items belong to the recommend section
                if (adapterPosition > UIInterestListFragment.this.interestAdapter2.getItemCount()) {
                    // Subtracting count plus one skips the full-width cell, so with 7 interests
                    // position 8 becomes 0 and the first recommend item starts in column 0.
                    adapterPosition = adapterPosition - UIInterestListFragment.this.interestAdapter2.getItemCount() - 1;
                }
                int column = adapterPosition % spanCount;
                // Example with spacing 48 and three columns: column 0 gets left 48 and right 16,
                // column 1 left 32 and right 32, column 2 left 16 and right 48, so each inner gap
                // is 16 + 32 = 48.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only positions 0 to 2 of each section form a first row and get top spacing.
                if (adapterPosition < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            }
        }
    }
}
