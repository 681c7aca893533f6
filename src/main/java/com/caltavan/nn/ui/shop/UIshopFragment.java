/*
 * Shop home screen that stacks a stakes section, a purchasable-products section and a
 * draw-products section in one RecyclerView through a MergeAdapter, each under a GroupBarAdapter
 * bar whose "more" link opens the full list. Loading first fills StakeAdapter, SPProductAdapter
 * and ProductListAdapter from the ProductDao cache on a background thread, builds the merged
 * adapter on the UI thread, then requests the shop index endpoint. handleResponse replaces each
 * section's items with the server lists, writes them back to the cache and rebuilds the merge when
 * a containsAdapter check fails. EventBus events update a product's participant count and the
 * header adapter's gold text; registration starts in onCreateView and ends in onDestroyView.
 */
package com.caltavan.nn.ui.shop;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.shop.GroupBarAdapter;
import com.caltavan.nn.adapter.shop.ProductListAdapter;
import com.caltavan.nn.adapter.shop.ShopHeaderAdapter;
import com.caltavan.nn.adapter.shop.SPProductAdapter;
import com.caltavan.nn.adapter.shop.StakeAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.ProductDao;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.response.ProductsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ProductHolder;
import com.caltavan.nn.ui.event.StringHolder;

import org.ixrovio.adapter.MergeAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIshopFragment extends ApiListFragment {

    private static String goldType = "gold";

    /**
     * Created with findMode; onEventMainGold sends it the gold text.
     */
    private ShopHeaderAdapter commodityAdapter;
    private TextView titleView;
    private StakeAdapter stakeAdapter;
    private SPProductAdapter spProductAdapter;
    private ProductListAdapter productAdapter;
    /**
     * Replaced by a new MergeAdapter on every setAdapter call.
     */
    private MergeAdapter mergeAdapter;
    private LinearLayout titleBar;

    /**
     * Taken from the "isFind" argument, false when absent; it hides the title bar and is passed to
     * the header adapter.
     */
    private boolean findMode;

    public static void launch(Fragment fragment) {
        // Opens the shop inside DelegateFragmentActivity and waits for a result to the calling
        // fragment.
        Bundle args = new Bundle();
        args.putString("fname",
                UIshopFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    public static void launch(Activity activity) {
        Bundle args = new Bundle();
        args.putString("fname",
                UIshopFragment.class.getName());
        // The activity variant starts the shop without waiting for a result.
        DelegateFragmentActivity.startFragmentActivity(activity, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://app.example/shop/top/index");
        setEntityClass(ProductsResponse.class);

        Bundle args = getArguments();
        if (args != null) {
            findMode = args.getBoolean("isFind", false);
        }
    }

    /**
     * All four adapters must exist before setAdapter, loadProducts and handleResponse run, since
     * those use them directly. Only productAdapter is handed back as the base list adapter.
     */
    @Override
    public BaseListAdapter createAdapter() {
        commodityAdapter = new ShopHeaderAdapter(this,findMode);
        stakeAdapter = new StakeAdapter(this);
        spProductAdapter = new SPProductAdapter(this);
        productAdapter = new ProductListAdapter(this);
        return productAdapter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter argument is ignored; each call builds a fresh merge from the current adapter
        // contents in this order: stakes bar, stakes if any, buy bar and buy items if any, draw
        // bar, draw items if any. For example, with no buy items and 3 draw items the list shows
        // the stakes bar, any stakes, the draw bar and the 3 items.
        mergeAdapter = new MergeAdapter();
        mergeAdapter.addAdapter(GroupBarAdapter.create(this).setTitle("种一种").setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIStakeListFragment.start(UIshopFragment.this);
            }
        }));
        // The stakes bar is always added; the stake rows only appear when they have items.
        if(stakeAdapter.isEmpty() == false)mergeAdapter.addAdapter(stakeAdapter);
        if(spProductAdapter.getItemCount() > 0) {
            mergeAdapter.addAdapter(GroupBarAdapter.create(this).setTitle("购一购").setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductListFragment.launch(UIshopFragment.this);

                }
            }));
            // The click listener is set again on each rebuild, replacing the previous one.
            spProductAdapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
                    SPProduct product = spProductAdapter.getItem(position);
                    UISPProductDetailsFragment.show(UIshopFragment.this, product);
                }
            });
            mergeAdapter.addAdapter(spProductAdapter);
        }
        mergeAdapter.addAdapter(GroupBarAdapter.create(this).setTitle("抽一抽").setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShopCommodityList.show(UIshopFragment.this);
            }
        }));
        // The draw bar is always shown, but its items only appear when productAdapter has some.
        if(productAdapter.getItemCount() > 0)mergeAdapter.addAdapter(productAdapter);
        getRecyclerView().setAdapter(mergeAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view is placed inside the shop layout, and ButterKnife binds the click
        // views in that combined tree.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ui_niu_shop_main, container, false);
        viewGroup.addView(view);
        ButterKnife.bind(this, viewGroup);
        titleBar = viewGroup.findViewById(R.id.title_bar);
        titleView = viewGroup.findViewById(R.id.title);
        titleView.setText("牛币商城");
        // Refresh and load-more are off; data arrives only through onModeLoad and loadProducts.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        // Registered once per created view and unregistered in onDestroyView, so events only
        // arrive while the view exists.
        EventBus.getDefault().register(this);
        return viewGroup;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode goes through loadProducts, so the cached lists are shown before each request.
        loadProducts();
    }

    // Fills the adapters from the local cache, then requests the list from the server
    public void loadProducts() {
        Task.callInBackground(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadData();
            }

            public List<Product> loadData() throws Exception {
                ProductDao productDao = DatabaseHelper.getCourseDao();
                List<Stake> stakes = productDao.getStakes();
                // addItems runs on the background thread and appends to any items already held;
                // handleResponse later clears and replaces them.
                stakeAdapter.addItems(stakes);
                List<Product> products = productDao.getProducts();
                productAdapter.addItems(products);
                List<SPProduct> spProducts = productDao.getSPProducts();
                spProductAdapter.addItems(spProducts);
                return products;
            }
        }).continueWith(new Continuation<List<Product>, Object>() {
            @Override
            public Object then(Task<List<Product>> task) throws Exception {
                // Builds the merged sections from the cached contents before the request is sent;
                // the argument itself is ignored by setAdapter.
                setAdapter(productAdapter);
                // The server request starts only after the merge exists, so handleResponse finds
                // mergeAdapter set.
                onLoadNextPage(getRequestHelper(), productAdapter);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleBar was found in onCreateView, so it is available here.
        if (findMode) {
            titleBar.setVisibility(View.GONE);
        }

        RelativeLayout close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the binding and registration done in onCreateView.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.luck_draw, R.id.luckDrawRecord})
    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            // Only the record button acts; a tap on luck_draw reaches the default case and does
            // nothing.
            case R.id.luckDrawRecord:
                LuckyDrawRecordFragment.launchLuckyDrawRecord(this);
                break;
            default:
                break;
        }
    }

    private void cacheData(final List<Product> products, final List<Stake> stakes, final List<SPProduct> spProducts) {
        // With no product list nothing is cached, even when stakes or buy items were returned.
        if (products == null) {
            return;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ProductDao productDao = DatabaseHelper.getCourseDao();
                // Stakes are cleared before the new ones are saved; the other two lists go
                // straight to their save calls.
                productDao.clearStakes();
                productDao.saveProducts(products);
                productDao.saveStakes(stakes);
                productDao.saveSPProducts(spProducts);
                return null;
            }
        });
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request,
                                  Response response) {
        if (!isAdded()) {
            return;
        }
        // The refresh indicator is stopped before the success check, so a failed request also ends
        // it.
        setRefreshing(false);
        if (!response.isSuccess()) {
            return;
        }
        ProductsResponse productsResponse = (ProductsResponse) response;
        List<Stake> stakes = productsResponse.getLottery();
        // A null list leaves its section as it was, while an empty list clears it.
        if (stakes != null) {
            stakeAdapter.clearItems();
            stakeAdapter.addItems(stakes);
            stakeAdapter.notifyDataSetChanged();
        }

        List<SPProduct> spproducts = productsResponse.getProduct();
        if (spproducts != null) {
            spProductAdapter.clearItems();
            spProductAdapter.addItems(spproducts);
            spProductAdapter.notifyDataSetChanged();
        }
        List<Product> products = productsResponse.getData();
        if (products != null) {
            productAdapter.clearItems();
            productAdapter.addItems(products);
            productAdapter.notifyDataSetChanged();
        }
        // Caches the same lists just shown, after the adapters are updated.
        cacheData(products, stakes, spproducts);
        // setAdapter(null) rebuilds every section when either containsAdapter check fails; for
        // example, if the cache held no draw items, productAdapter was left out of the merge and
        // is added now that it has items.
        if (!mergeAdapter.containsAdapter(mergeAdapter) || !mergeAdapter.containsAdapter(productAdapter)) {
            setAdapter(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainProduct(ProductHolder productHolder) {
        if (!isAdded()) {
            return;
        }
        Product product = productHolder.getProduct();
        // Scans every list item, cast to Product, and updates the participant count on each one
        // whose id matches, notifying the adapter after each match.
        for (int i = 0; i < getListAdapter().getItems().size(); i++) {
            Product product1 = (Product) getListAdapter().getItems().get(i);
            if (product.getId() == product1.getId()) {
                product1.setParticipant_num(product.getParticipant_num());
                getListAdapter().notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainGold(StringHolder stringHolder) {
        String stringValue = stringHolder.getValue();
        // The text goes straight to the header adapter; no attachment check is made here.
        commodityAdapter.setGoldText(stringValue);
    }
}
