/*
 * Shows a list of interests under a category view, laid out with TestLayoutManager, in one of two
 * modes chosen by isHome. In home mode loadData shows cached categories and first-category
 * interests from the database, then runs the base load afterwards in every case. A successful
 * response refreshes the categories, empties the list when the order value is empty, and rewrites
 * the cache. With interests in the arguments it reattaches them without loading and filters any
 * request by the first category's id. Interest change events, received from onCreate until
 * onDestroy, update the matching row.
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
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.CategoryAdapter2;
import com.caltavan.nn.check.DatabaseManager;
import com.caltavan.nn.check.InterestDatabase;
import com.caltavan.nn.check.PreferenceUtils;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.find.CategoryNavigator;
import com.caltavan.nn.wdget.CategoryViewHost;
import com.caltavan.nn.wdget.NRCategoryView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Continuation;
import bolts.Task;

public class TestFragment extends BaseListFragment implements CategoryViewHost.OnCategoryViewListener {

    /**
     * Created in onCreate and returned by getAdapter, so the base list uses the instance seeded by
     * the arguments or the cache.
     */
    CategoryAdapter2 categoryAdapter;
    /**
     * The first entry's id keys the cached interests and filters requests outside home mode.
     */
    private List<CategoryInterest> categories;

    @Bind(R.id.category_view)
    public NRCategoryView mNRCategoryView;
    /**
     * Starts in home mode; passed interests turn it off, and an explicit home argument overrides
     * both.
     */
    public boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life rather than just the view, so events reach the
        // adapter even while the view is destroyed; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setUrl("https://api.example/interest/top_v25/category_interest");
        setResponseClass(CategoryInterestResponse.class);
        categoryAdapter = new CategoryAdapter2(this);
        // Defaults to true when the preference is unset.
        boolean interestCreate = PreferenceUtils.getBoolean("show_item_type_interest_create", true);
        categoryAdapter.showInterestCreate = interestCreate;

        Bundle bundle = getArguments();
        if (bundle != null) {
            List<CategoryInterest> newCategories = (List<CategoryInterest>) bundle.getSerializable("categorys");
            if (!isEmpty(newCategories))
                categories = newCategories;
            List<Interest> interests = (List<Interest>) bundle.getSerializable("interests");
            // Passed interests bring their order value along, switch off home mode and seed the
            // adapter; setLoadedCount records how many are already present.
            if (!isEmpty(interests)) {
                setOrderValue(bundle.getString("order_value"));
                isHome = false;
                categoryAdapter.setData(interests);
                setLoadedCount(interests.size());
            }
            // Read last so an explicit home flag wins, e.g. passed interests plus home=true still
            // take the cache path.
            isHome = bundle.getBoolean("home", isHome);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ui_find_category_interest, container, false);
        parent.addView(view);
        RecyclerView recyclerView = null;
        View recycleView = view.findViewById(R.id.recycle_view);
        if (recycleView instanceof RecyclerView) {
            recyclerView = (RecyclerView) recycleView;
            // Applied only when the base view holds a RecyclerView with this id.
            recyclerView.setLayoutManager(new TestLayoutManager(getActivity()));
        }

        // Bound against the wrapper, which holds both the category layout and the base view.
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<CategoryInterest> categorys = getCategories();
        // Categories stored in onCreate reach the view here, since setCategories before binding
        // only stores them.
        if (!isEmpty(categorys))
            setCategories(categorys);
        mNRCategoryView.setOnItemClickListener(new NRCategoryView.OnItemClickListener() {
            @Override
            public boolean onClick(NRCategoryView nrCategoryView, int position) {
                CategoryInterest category = nrCategoryView.getCategoryAt(position);
                CategoryNavigator.openCategory(TestFragment.this, category);
                return true;
            }
        });
        if (isHome) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public AlbumAdapterBase getAdapter() {
        // Returns the adapter built in onCreate, which may already hold passed interests.
        return categoryAdapter;
    }

    @Override
    protected void loadData(final int page) {
        if (isHome) {
            if (TextUtils.isEmpty(getOrderValue())) {
                // Database read off the UI thread; the continuation runs on the UI thread because
                // it changes the adapter and views.
                Task.callInBackground(new Callable<Pair<List<CategoryInterest>, List<Interest>>>() {
                    @Override
                    public Pair<List<CategoryInterest>, List<Interest>> call() throws Exception {
                        InterestDatabase database = DatabaseManager.getInterestDatabase();
                        List<CategoryInterest> categorys = database.getCategories();
                        List<Interest> interests = null;
                        // Interests are read only for the first cached category; with no
                        // categories they stay null.
                        if (!isEmpty(categorys)) {
                            interests = database.getInterests(categorys.get(0).getId());
                        }
                        return new Pair<List<CategoryInterest>, List<Interest>>(categorys, interests);
                    }
                }).continueWith(new Continuation<Pair<List<CategoryInterest>, List<Interest>>, Void>() {
                    @Override
                    public Void then(Task<Pair<List<CategoryInterest>, List<Interest>>> task) throws Exception {
                        Pair<List<CategoryInterest>, List<Interest>> pair = task.getResult();
                        List<CategoryInterest> categories = pair.first;
                        if (!isEmpty(categories))
                            setCategories(categories);

                        List<Interest> interests = pair.second;
                        // Cached interests are shown when present; either way the base load
                        // follows below.
                        if (!isEmpty(interests)) {
                            categoryAdapter.setData(interests);
                            setAdapter(categoryAdapter);
                        }
                        // Posted so the base load starts after this continuation has set the
                        // categories and adapter.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                TestFragment.super.loadData(page);
                            }
                        });
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        } else {
            if (categoryAdapter != null) {
                // With showInterestCreate set a single item does not count: a count of 1 gives
                // false and the base load runs, 2 gives true; without the flag any item counts.
                boolean hasData = categoryAdapter.showInterestCreate ? (categoryAdapter.getItemCount() > 1) : (categoryAdapter.getItemCount() > 0);
                if (hasData) {
                    // Passed interests are reattached through the wrapped adapter and no load is
                    // made.
                    setAdapter(getWrappedAdapter());
                    return;
                }
            }
            super.loadData(page);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResponse(ApiResult<Response> result, Response response) {
        // Responses after detachment are dropped, base handling included.
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess()) {
            final CategoryInterestResponse categoryResponse = (CategoryInterestResponse) response;
            if (!isEmpty(categoryResponse.getCategory()))
                setCategories(categoryResponse.getCategory());

            if (isHome) {
                // An empty order value empties the list, including interests loadData showed from
                // the cache, before the base handling runs.
                if (TextUtils.isEmpty(getOrderValue())) {
                    categoryAdapter.clear();
                    categoryAdapter.notifyDataSetChanged();
                }
                // Categories are replaced only when the response has some; interests are replaced
                // only when both lists are non-empty, stored under the first category's id that
                // loadData reads back.
                Task.callInBackground(new Callable<Void>() { // 存储Category和首条Interest
                    @Override
                    public Void call() throws Exception {
                        InterestDatabase database = DatabaseManager.getInterestDatabase();
                        List<CategoryInterest> categorys = categoryResponse.getCategory();
                        List<Interest> interests = categoryResponse.getData();
                        if (!isEmpty(categorys)) {
                            database.clearCategories();
                            database.saveCategories(categorys);
                            if (!isEmpty(interests)) {
                                database.clearInterests();
                                database.saveInterests(categorys.get(0).getId(), interests);
                            }
                        }
                        return null;
                    }
                });
            }
        }
        // Runs after the clearing above, and also for unsuccessful responses.
        super.onResponse(result, response);
    }

    @Override
    public View getListView() {
        return getRecyclerView();
    }

    @Override
    protected BaseParams buildRequestParams(int page) {
        BaseParams params = super.buildRequestParams(page);
        // Only outside home mode, and only with categories, is the first category's id sent as a
        // filter.
        if (!isHome && !isEmpty(categories))
            params.put("category_id", categories.get(0).getId());
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest oldInterest = event.getInterest();
        categoryAdapter.updateInterest(oldInterest);
    }

    public List getInterests() {
        // Null until onCreate has built the adapter.
        return categoryAdapter == null ? null : categoryAdapter.getData();
    }

    public List<CategoryInterest> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryInterest> categories) {
        // Stored first so the list survives while the view is unbound; pushed to the view only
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
