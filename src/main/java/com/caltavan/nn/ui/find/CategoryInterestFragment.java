/*
 * Shows a paged list of interest clubs under a category view, in one of two modes chosen by
 * isHome. In home mode onModeLoad reads cached categories and the first category's recommended
 * clubs from the database on a background thread. It shows them on the UI thread and calls the
 * base load only when no clubs are cached. A successful response refreshes the categories, empties
 * the list on the first page and rewrites the cache. Outside home mode the clubs, categories and
 * fling velocity come from the arguments, the preloaded list is reattached without a request, and
 * any request carries the first category's id.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubInterestAdapter2;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.ClubDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.find.CategoryNavigator;
import com.caltavan.nn.wdget.scroll.ContentHost;
import com.caltavan.nn.wdget.NRCategoryView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Continuation;
import bolts.Task;

public class CategoryInterestFragment extends ApiListFragment implements ContentHost {

    /**
     * Created once in onCreate and returned by createAdapter, so the base list works on the same
     * instance that the arguments or the cache fill.
     */
    ClubInterestAdapter2 categoryAdapter;
    /**
     * The first entry's id keys the cached clubs and, outside home mode, filters requests; held
     * here so the list survives until the category view is bound.
     */
    private List<CategoryClub> categories;
    /**
     * Fling velocity taken from the arguments; only a value above zero makes onModeLoad fling the
     * reattached list.
     */
    private int scrollVelocity;

    @Bind(R.id.category_view)
    public NRCategoryView mNRCategoryView;
    /**
     * Starts in home mode; onCreate turns it off when clubs are passed, and an explicit home
     * argument overrides both.
     */
    public boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("https://api.example/interest/top_v25/category_interest");
        setEntityClass(CategoryInterestResponse.class);
        categoryAdapter = new ClubInterestAdapter2(this);
        // Defaults to true when the preference is unset.
        boolean interestCreate = AppPrefs.getBoolean("show_item_type_interest_create", true);
        categoryAdapter.showInterestCreate = interestCreate;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty list leaves categories unset, so onViewCreated pushes nothing to
            // the view.
            List<CategoryClub> newCategories = (List<CategoryClub>) bundle.getSerializable("categorys");
            if (!isCollectionEmpty(newCategories))
                categories = newCategories;

            List<Club> interests = (List<Club>) bundle.getSerializable("interests");
            // Passed clubs select the non-home path: the adapter is seeded with them and
            // setLoadCount records their number, which onRequestSuccess compares with zero through
            // getLoadCount to decide whether a response is the first page.
            if (!isCollectionEmpty(interests)) {
                isHome = false;
                scrollVelocity = bundle.getInt("velocity");
                categoryAdapter.clearItems();
                categoryAdapter.addItems(interests);
                setLoadCount(interests.size());
            }

            // Read last so an explicit home flag wins over the value inferred from passed clubs,
            // e.g. clubs plus home=true still take the cache path.
            isHome = bundle.getBoolean("home", isHome);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered with the view and unregistered in onDestroyView, so club events reach the
        // adapter only while the view exists.
        EventBus.getDefault().register(this);
        // The base list view is nested inside this layout, which also holds the category view.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ui_find_category_interest, container, false);
        parent.addView(view);
        RecyclerView recyclerView = null;
        View recycleView = view.findViewById(R.id.recycle_view);
        if (recycleView instanceof RecyclerView)
            recyclerView = (RecyclerView) recycleView;
        // Bound against the wrapper, which contains both the inflated category layout and the base
        // view.
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setCategories before binding only stores the list, so categories from the arguments
        // reach the view here.
        List<CategoryClub> categorys = getCategories();
        if (!isCollectionEmpty(categorys))
            setCategories(categorys);
        mNRCategoryView.setOnItemClickListener(new NRCategoryView.OnItemClickListener() {
            @Override
            public boolean onClick(NRCategoryView nrCategoryView, int position) {
                CategoryClub category = nrCategoryView.getCategory(position);
                CategoryNavigator.openCategory(CategoryInterestFragment.this, category);
                return true;
            }
        });
        if (isHome) {
        }
        setRefreshEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Unbinding nulls mNRCategoryView, after which setCategories only stores the list.
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Returns the adapter built in onCreate, which may already hold passed clubs.
        return categoryAdapter;
    }

    @Override
    protected void onModeLoad(final int page) {
        if (isHome) {
            if (TextUtils.isEmpty(getOrderValue())) {
                // The database read runs on a background thread and the continuation on the UI
                // thread, since it changes the adapter and views.
                Task.callInBackground(new Callable<Pair<List<CategoryClub>, List<Club>>>() {
                    @Override
                    public Pair<List<CategoryClub>, List<Club>> call() throws Exception {
                        ClubDao database = DatabaseHelper.getClubDao();
                        List<CategoryClub> categorys = database.getCategories();
                        List<Club> interests = null;
                        // Recommended clubs are fetched only for the first cached category; with
                        // no categories, interests stays null and the continuation falls back to
                        // the base load.
                        if (!isCollectionEmpty(categorys)) {
                            interests = database.getRecommendedClubs(categorys.get(0).getId());
                        }
                        return new Pair<List<CategoryClub>, List<Club>>(categorys, interests);
                    }
                }).continueWith(new Continuation<Pair<List<CategoryClub>, List<Club>>, Void>() {
                    @Override
                    public Void then(Task<Pair<List<CategoryClub>, List<Club>>> task) throws Exception {
                        Pair<List<CategoryClub>, List<Club>> pair = task.getResult();
                        List<Club> interests = pair.second;
                        // Cached clubs are shown and loading is stopped without any request; an
                        // empty cache hands the page to the base load instead.
                        if (!isCollectionEmpty(interests)) {
                            categoryAdapter.clearItems();
                            categoryAdapter.addItems(interests);
                            setAdapter(categoryAdapter);
                            stopLoading();
                        } else {
                            CategoryInterestFragment.super.onModeLoad(page);
                        }
                        // Categories are applied in both branches, whenever the cache has any.
                        List<CategoryClub> categories = pair.first;
                        if (!isCollectionEmpty(categories))
                            setCategories(categories);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        } else {
            if (categoryAdapter != null) {
                // With showInterestCreate set, a single item does not count as data: a count of 1
                // gives false and the base load runs, while 2 gives true. Without the flag any
                // item counts.
                boolean hasData = categoryAdapter.showInterestCreate ? (categoryAdapter.getItemCount() > 1) : (categoryAdapter.getItemCount() > 0);
                if (hasData) {
                    // The preloaded list is reattached instead of requesting the page again.
                    setAdapter(getListAdapter());
                    if (scrollVelocity > 0)
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getRecyclerView().fling(0, scrollVelocity);
                            }
                        });
                    return;
                }
            }
            super.onModeLoad(page);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> result, Response response) {
        // Responses arriving after the fragment is detached are dropped, base handling included.
        if (!isAdded()) {
            return;
        }
        // Only the first page (nothing loaded yet) replaces the list; later pages go below it.
        final boolean firstPage = getLoadCount() == 0;
        if (response.isSuccess()) {
            final CategoryInterestResponse categoryResponse = (CategoryInterestResponse) response;
            if (!isCollectionEmpty(categoryResponse.getCategory()))
                setCategories(categoryResponse.getCategory());

            if (firstPage) {
                // RecyclerView throws if notified while computing a layout, so the notification is
                // skipped in that case.
                reset();
                categoryAdapter.clearItems();
                if (!getRecyclerView().isComputingLayout())
                    categoryAdapter.notifyDataSetChanged();
            }

            if (isHome) {
                // Home mode shows a single page, so loading further pages is switched off.
                setLoadMoreEnabled(false);
                Task.callInBackground(new Callable<Void>() { // 存储Category和首条Interest
                    @Override
                    public Void call() throws Exception {
                        // The cache is rewritten only when the response has categories, and clubs
                        // are stored only when both lists are non-empty, under the first
                        // category's id, the key onModeLoad reads back.
                        ClubDao database = DatabaseHelper.getClubDao();
                        List<CategoryClub> categorys = categoryResponse.getCategory();
                        List<Club> interests = categoryResponse.getData();
                        if (!isCollectionEmpty(categorys)) {
                            database.clearCategories();
                            database.saveCategories(categorys);
                            if (!isCollectionEmpty(interests)) {
                                database.clearAllTables();
                                database.appendClubsForCategory(categorys.get(0).getId(), interests);
                            }
                        }
                        return null;
                    }
                });
            }
        }
        // Base handling runs after the clear above, so on a first page it works on the emptied
        // adapter.
        super.onRequestSuccess(result, response);

        // Posted so the scroll to the top runs after the recycler has handled the new data.
        if (firstPage)
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().scrollToPosition(0);
                }
            });
    }

    @Override
    public View getScrollableView() {
        // The recycler view serves as the scrollable content required by ContentHost.
        return getRecyclerView();
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        // Only the non-home path filters by category, using the first category's id; with no
        // categories no filter is added.
        if (!isHome && !isCollectionEmpty(categories))
            params.put("category_id", categories.get(0).getId());
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        Club oldInterest = event.getClub();
        // Delivered on the main thread, so the adapter can be changed directly.
        categoryAdapter.updateClub(oldInterest);
    }

    public List getInterests() {
        // Null until onCreate has built the adapter.
        return categoryAdapter == null ? null : categoryAdapter.getItems();
    }

    public List<CategoryClub> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryClub> categories) {
        // Stored first so the list survives while the view is unbound; the view is updated only
        // when bound.
        this.categories = categories;
        NRCategoryView categoryView = getCategoryView();
        if (categoryView != null)
            categoryView.setCategory(categories);
    }

    public NRCategoryView getCategoryView() {
        return mNRCategoryView;
    }
}
