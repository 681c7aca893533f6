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
import com.caltavan.nn.adapter.CategoryInterestAdapter;
import com.caltavan.nn.check.DatabaseManager;
import com.caltavan.nn.check.InterestDatabase;
import com.caltavan.nn.check.PreferenceUtils;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.entity.CategoryInterest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.response.CategoryInterestResponse;
import com.caltavan.nn.entity.response.Response;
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

import a.h;
import a.j;

/**
 * A list of interests under a category strip. On the home tab it serves the cached first category
 * before asking the server. Elsewhere it shows the interests passed in its arguments.
 */
public class CategoryInterestFragment extends BaseListFragment implements CategoryViewHost.OnCategoryViewListener {

    CategoryInterestAdapter categoryAdapter;
    private List<CategoryInterest> categories;
    private int scrollVelocity;

    @Bind(R.id.category_view)
    public NRCategoryView mNRCategoryView;
    public boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl("https://api.example/interest/top_v25/category_interest");
        setResponseClass(CategoryInterestResponse.class);
        categoryAdapter = new CategoryInterestAdapter(this);
        // Defaults to true when the preference was never written.
        boolean interestCreate = PreferenceUtils.getBoolean("show_item_type_interest_create", true);
        categoryAdapter.showInterestCreate = interestCreate;

        // Arguments are optional. With none, the fragment stays on the home tab with no preset
        // data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<CategoryInterest> newCategories = (List<CategoryInterest>) bundle.getSerializable("categorys");
            if (!isEmpty(newCategories))
                categories = newCategories;

            List<Interest> interests = (List<Interest>) bundle.getSerializable("interests");
            // Passed-in interests mark a non-home list that is already filled, so loadData can
            // skip the first request.
            if (!isEmpty(interests)) {
                isHome = false;
                scrollVelocity = bundle.getInt("velocity");
                categoryAdapter.setData(interests);
                setLoadedCount(interests.size());
            }

            // An explicit "home" argument wins over the value inferred from the interests above.
            isHome = bundle.getBoolean("home", isHome);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events only reach the fragment
        // while it has a view.
        EventBus.getDefault().register(this);
        // The base list view is nested inside this layout, which also holds the category strip.
        // Binding runs on the outer layout so category_view can be found.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ui_find_category_interest, container, false);
        parent.addView(view);
        RecyclerView recyclerView = null;
        View recycleView = view.findViewById(R.id.recycle_view);
        if (recycleView instanceof RecyclerView)
            recyclerView = (RecyclerView) recycleView;
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Categories may have arrived before the view existed, when setCategories could not show
        // them, so they are applied again here.
        List<CategoryInterest> categorys = getCategories();
        if (!isEmpty(categorys))
            setCategories(categorys);
        mNRCategoryView.setOnItemClickListener(new NRCategoryView.OnItemClickListener() {
            @Override
            public boolean onClick(NRCategoryView nrCategoryView, int position) {
                CategoryInterest category = nrCategoryView.getCategoryAt(position);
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
        ButterKnife.unbind(this);
    }

    @Override
    public AlbumAdapterBase getAdapter() {
        return categoryAdapter;
    }

    @Override
    protected void loadData(final int page) {
        // With an order value set on the home tab, nothing is loaded here.
        if (isHome) {
            if (TextUtils.isEmpty(getOrderValue())) {
                j.a(new Callable<Pair<List<CategoryInterest>, List<Interest>>>() {
                    @Override
                    public Pair<List<CategoryInterest>, List<Interest>> call() throws Exception {
                        // Only the first category's interests are cached, so only they can be
                        // shown without a request.
                        InterestDatabase database = DatabaseManager.getInterestDatabase();
                        List<CategoryInterest> categorys = database.getCategories();
                        List<Interest> interests = null;
                        if (!isEmpty(categorys)) {
                            interests = database.getInterests(categorys.get(0).getId());
                        }
                        return new Pair<List<CategoryInterest>, List<Interest>>(categorys, interests);
                    }
                }).a(new h<Pair<List<CategoryInterest>, List<Interest>>, Void>() {
                    @Override
                    public Void a(j<Pair<List<CategoryInterest>, List<Interest>>> task) throws Exception {
                        Pair<List<CategoryInterest>, List<Interest>> pair = task.f();
                        List<Interest> interests = pair.second;
                        // Cached interests stand in for the first page. With none, the request
                        // goes to the server instead.
                        if (!isEmpty(interests)) {
                            categoryAdapter.setData(interests);
                            setAdapter(categoryAdapter);
                            onDataLoaded(getCurrentPage(), categoryAdapter);
                        } else {
                            CategoryInterestFragment.super.loadData(page);
                        }
                        List<CategoryInterest> categories = pair.first;
                        if (!isEmpty(categories))
                            setCategories(categories);
                        return null;
                    }
                }, j.b);
            }
        } else {
            if (categoryAdapter != null) {
                // With showInterestCreate on, a count of one is not treated as data. At least two
                // items are needed to skip the request.
                boolean hasData = categoryAdapter.showInterestCreate ? (categoryAdapter.getItemCount() > 1) : (categoryAdapter.getItemCount() > 0);
                if (hasData) {
                    setAdapter(getWrappedAdapter());
                    // Queued after setAdapter so the fling acts on the newly set adapter.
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
            super.loadData(page);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResponse(ApiResult<Response> result, Response response) {
        // A response can arrive after the fragment is detached. It is then dropped before any view
        // is touched.
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess()) {
            final CategoryInterestResponse categoryResponse = (CategoryInterestResponse) response;
            if (!isEmpty(categoryResponse.getCategory()))
                setCategories(categoryResponse.getCategory());

            resetLoadState();
            categoryAdapter.clear();
            // RecyclerView throws if it is notified while computing a layout.
            if (!getRecyclerView().isComputingLayout())
                categoryAdapter.notifyDataSetChanged();

            if (isHome) {
                // The home list is a single page.
                setLoadMoreEnabled(false);
                j.a(new Callable<Void>() { // 存储Category和首条Interest
                    @Override
                    public Void call() throws Exception {
                        InterestDatabase database = DatabaseManager.getInterestDatabase();
                        List<CategoryInterest> categorys = categoryResponse.getCategory();
                        List<Interest> interests = categoryResponse.getData();
                        // The cache is replaced only when the response has categories, and cached
                        // interests only when it also has interests. Interests are stored under
                        // the first category's id.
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
        super.onResponse(result, response);

        // Queued on the view so the jump to the top happens after the new data is laid out.
        getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().scrollToPosition(0);
                }
            });
    }

    @Override
    public View getListView() {
        return getRecyclerView();
    }

    @Override
    protected BaseParams buildRequestParams(int page) {
        BaseParams params = super.buildRequestParams(page);
        // Outside the home tab, the request is limited to the first category in the list.
        if (!isHome && !isEmpty(categories))
            params.put("category_id", categories.get(0).getId());
        return params;
    }

    /**
     * Delivered on the main thread, so the adapter is only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest oldInterest = event.getInterest();
        categoryAdapter.updateInterest(oldInterest);
    }

    public List getInterests() {
        // Null only when the adapter has not been created yet.
        return categoryAdapter == null ? null : categoryAdapter.getData();
    }

    public List<CategoryInterest> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryInterest> categories) {
        this.categories = categories;
        NRCategoryView categoryView = getCategoryView();
        // The view is null before binding and after unbind. The list is still kept so
        // onViewCreated can apply it.
        if (categoryView != null)
            categoryView.setCategory(categories);
    }

    public NRCategoryView getCategoryView() {
        return mNRCategoryView;
    }
}
