/*
 * Pages through the users taking part in one product, fetched from the shop detail endpoint by
 * product id as ProductRespones and listed with UserListAdapter. The product comes from the
 * "product" argument set by launch or by newInstance's caller, and every request reads its id.
 * onRequestSuccess counts the returned users for paging and records the order value, then calls
 * handleResponse. handleResponse attaches the adapter if the list has none, decides whether to
 * keep loading, appends the users and shows or hides the empty view. Once its view exists, the
 * list is handed to a UiCommodityDetailFragmentV2 parent or a UIFind3ExpandActivity host for
 * scroll handling.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserListAdapter;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ProductRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.find.findmvp.UIFind3ExpandActivity;

import java.util.List;

public class ProductDetailFragment extends ApiListFragment {

    /**
     * Read from the arguments in onCreate; it must be set before any request is built, because
     * buildRequestParams reads its id.
     */
    private Product product;
    /**
     * The same instance createAdapter returns; onModeLoad and handleResponse use this field
     * directly rather than the base list adapter.
     */
    private UserListAdapter adapter;

    public static ProductDetailFragment newInstance(Bundle arguments){
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(arguments);
        return productDetailFragment;
    }

    public static void launch(Fragment fragment, Product product) {
        // With no product or no caller, nothing is launched.
        if(product == null || fragment == null)return;
        Bundle args = new Bundle();
        args.putString("fname",
                ProductDetailFragment.class.getName());
        // Read back as a Serializable under the same key in onCreate.
        args.putSerializable("product", product);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            product = (Product) bundle.getSerializable("product");
        }
        setApiPath("http://app.example/shop/top/detail");
        setEntityClass(ProductRespones.class);
    }

    @Override
    public BaseListAdapter createAdapter() {
        this.adapter = new UserListAdapter(this);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup so that getRecyclerView refers to the created list.
        attachToParent();
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode, refresh included, goes through the next-page load with this fragment's
        // adapter.
        onLoadNextPage(getRequestHelper(), adapter);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams pagingParams = super.buildRequestParams(mode);
        // The product id is added on top of the base paging parameters.
        pagingParams.put("id", product.getId());
        return pagingParams;
    }

    public UserListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        if (response.isSuccess()) {
            Product product = (Product) response.getData();
            // A missing product gives a null list, so nothing is counted below.
            final List<User> responses = product != null ? product.getParticipant_user() : null;
            if (!isCollectionEmpty(responses)) {
                int mode = getRequestMode(request);
                // An empty order value always counts as the non-zero mode
                if ((TextUtils.isEmpty(getOrderValue()) ? 1 : mode) == 0) {
                    // Users from a mode-0 request count as loaded, others as refreshed; for
                    // example, 10 users in mode 0 with an order value set add 10 to loadCount, but
                    // with no order value yet the same 10 go to refreshCount.
                    loadCount += responses.size();
                } else {
                    refreshCount += responses.size();
                }
            }
            // Runs after the counting, so the empty-order check above used the value from before
            // this response.
            setOrderValueIfEmpty(response.getOrder_value());
        }
        // Called for failed responses too; this class's handleResponse then does nothing.
        handleResponse(request, response);
    }

    @Override
    protected View createEmptyView() {
        // Inflated against the fragment root for its layout parameters but not attached to it.
        return inflateLayout(R.layout.empty_status_withe, (ViewGroup) getView(), false);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (response.isSuccess()) {
            // The adapter is attached only when the list exists, has no adapter yet and
            // createAdapter has already run.
            if (getRecyclerView() != null && getRecyclerView().getAdapter() == null && adapter != null) {
                setAdapter(adapter);
            }
            setRefreshing(false);
            setRefreshEnabled(false);
            Product product = (Product) response.getData();
            if (product != null) {
                List<User> users = product.getParticipant_user();
                int mode = getRequestMode(request);
                if (isRefreshMode(mode)) {
                    // Since && binds tighter than ||, loading more stops when the page held 10 or
                    // more users, or the adapter is missing or empty; otherwise it loads more. For
                    // example, a refresh that returns 4 users while the adapter already holds
                    // items calls loadMore. The adapter checks see its contents before this page
                    // is appended below.
                    if (!isCollectionEmpty(users) && users.size() >= 10 || adapter == null || adapter.isEmpty()) {
                        setLoadingMore(false);
                    } else {
                        loadMore();
                    }
                } else {
                    setRefreshing(false);
                }

                if (!isCollectionEmpty(users)) {
                    // The raw List cast lets the User list pass to addListData.
                    addListData(mode, adapter, (List) users);
                }
            }

            // Checked after appending, so the empty view reflects the users from this page.
            if(adapter.size() == 0){
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    private void attachToParent() {
        // The two host checks are independent, so a parent fragment and a host activity can both
        // receive the list.
        if (getParentFragment() != null && getParentFragment() instanceof UiCommodityDetailFragmentV2) {
            ((UiCommodityDetailFragmentV2) getParentFragment()).attachRecyclerView(getRecyclerView());
        }
        if(getActivity() != null && getActivity() instanceof UIFind3ExpandActivity){
            ((UIFind3ExpandActivity) getActivity()).setupRecyclerScroll(getRecyclerView());
        }
    }
}
