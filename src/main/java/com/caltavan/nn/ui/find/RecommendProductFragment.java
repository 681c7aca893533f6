/*
 * Shows recommended products for the menu entry in findData: products cached in the local database
 * are listed first, then the network page is requested and its result rewrites the cache.
 * onModeLoad replaces the superclass load with loadProducts, whose UI-thread continuation sets the
 * adapter and calls onLoadNextPage. handleResponse does not call the superclass: it clears the
 * adapter, caches and adds the received products, sets the adapter on the RecyclerView directly
 * and shows the lead text in the header.
 */
package com.caltavan.nn.ui.find;

import bolts.Task;
import bolts.Continuation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.ProductDao;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ProductsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.find.findmvp.adapter.FindProductAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import org.ixrovio.widget.URecyclerView;

public class RecommendProductFragment extends ApiListFragment {

    /**
     * Created in createAdapter and used by both loadProducts and handleResponse.
     */
    private FindProductAdapter productAdapter;

    private FindData findData;
    private TextView titleView;

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams paramsWithPage = super.buildRequestParams(page);
        // menu_id is added only when findData came in through the arguments.
        if (findData != null) {
            paramsWithPage.put("menu_id", findData.getId());
        }

        return paramsWithPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.caltavan.com/menu/top/recommend_product");
        setEntityClass(ProductsResponse.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            findData = (FindData) arguments.getSerializable("findData");
        }
    }

    @Override
    protected void onModeLoad(int i) {
        loadProducts();
    }

    public void loadProducts() {
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryProducts();
            }

            public List<Product> queryProducts() throws Exception {
                // Runs off the UI thread; its result is handed to the continuation below.
                ProductDao productDao = DatabaseHelper.getCourseDao();
                return productDao.findProducts(findData);

            }
        }).continueWith(new Continuation<List<Product>, Object>() {
            @Override
            public Object then(Task<List<Product>> task) throws Exception {
                // A task that failed in the background gives a null result here, which takes the
                // else branch.
                List<Product> recommendProducts = task.getResult();
                // Both branches install the adapter, so the list is attached even when nothing is
                // cached.
                if (recommendProducts != null) {
                    productAdapter.addItems(recommendProducts);
                    setAdapter(productAdapter);
                } else {
                    setAdapter(productAdapter);
                }
                // The first network page is requested only after the cached products are shown.
                onLoadNextPage(getRequestHelper(), getListAdapter());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        URecyclerView recycleView = (URecyclerView) (rootView != null ? rootView.findViewById(R.id.recycle_view) : null);

        if (recycleView != null) {
            // Inflated with the list as parent but not attached; addHeaderView adds it as a header
            // row.
            View titleBar = inflateLayout(R.layout.item_bast_interest_title, recycleView, false);
            titleView = titleBar.findViewById(R.id.title_message);
            recycleView.setLayoutManager(new RecyclerViewListFragment.WrapContentLinearLayoutManager(getContext()));
            recycleView.addHeaderView(titleBar);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setRefreshEnabled(false);  // 不允许刷新
        setLoadMoreEnabled(false); //不允许加载更多
        // Blanks the header text until handleResponse sets the lead.
        titleView.setText("");
    }

    @Override
    public BaseListAdapter createAdapter() {
        productAdapter = new FindProductAdapter(getActivity());
        return productAdapter;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {

        // Clearing happens for every response, so a response that is not a ProductsResponse leaves
        // the list empty.
        productAdapter.clearItems();

        if (response instanceof ProductsResponse) {

            String lead = ((ProductsResponse) response).getLead();
            List<Product> products = ((ProductsResponse) response).getData();
            // Caching runs in the background while the same list instance is added to the adapter
            // on the UI thread.
            saveProducts(products, findData);
            productAdapter.addItems(products);
            // Sets the adapter on the view directly, without going through the fragment's
            // setAdapter.
            getRecyclerView().setAdapter(productAdapter);
            titleView.setText(lead);
        }
    }


    /**
     * Runs clearProducts and then replaceProducts, in that order, inside one background task.
     */
    private void saveProducts(final List<Product> products, final FindData findData) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ProductDao productDao = DatabaseHelper.getCourseDao();
                productDao.clearProducts();
                productDao.replaceProducts(products, findData);
                return null;
            }
        });
    }
}
