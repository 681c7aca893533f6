/*
 * Runs a paged product list inside a delegate activity. It loads from a fixed API path into a
 * ProductListAdapter and wraps the base list view in a layout that has a title bar.
 * Pull-to-refresh and load-more are turned off, so onModeLoad always asks for the next page
 * directly. Rows are kept current in two ways: a result from a launched screen can remove a
 * product by id, and ProductHolder events on the default event bus update a product's participant
 * count.
 */
package com.caltavan.nn.ui.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.shop.ProductListAdapter;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ProductHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIShopCommodityList extends ApiListFragment {

    @Bind(R.id.titlebar)
    TemplateTitle titlebar;

    private ProductListAdapter adapter;

    public static void show(Fragment fragment) {
        Bundle args = new Bundle();
        // Only the class name is passed, under "fname"; no product data goes with it.
        args.putString("fname", UIShopCommodityList.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/shop/top/more_product");
        setEntityClass(com.caltavan.nn.entity.response.ProductsResponse.class);
        // Registering lets onEventMainProduct receive ProductHolder events posted on the default
        // bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter is also kept in a field so that onActivityResult can call removeProduct on
        // it.
        adapter = new ProductListAdapter(this);
        return adapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode load requests the next page directly, because the list's own refresh and
        // load-more are disabled (the base's loading state would ask for the same page again).
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ui_shop_commodity_list, container, false);
        ((ViewGroup) rootView).addView(view);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titlebar.setMoreTextColor(Color.parseColor("#4ed5c7"));
        titlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titlebar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyDrawRecordFragment.launchLuckyDrawRecord(UIShopCommodityList.this);
            }
        });

        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 with data is handled, and a missing id or status defaults to -1.
        // Only status 0 removes a row: id 7 with status 0 drops product 7.
        if(resultCode != 201 || data == null){
            return;
        }
        int id = data.getIntExtra("id", -1);
        int status = data.getIntExtra("status", -1);
        Log.e("TAG", "id:" + id);
        Log.e("TAG","status:" + status);
        if(status == 0){
            adapter.removeProduct(id);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainProduct(ProductHolder holder){
        // Events can arrive while the fragment is not attached, and this check skips them.
        if(!isAdded()) return;

        Product product = holder.getProduct();
        // Every item with the event's id gets the new participant count and a full list refresh,
        // so duplicate rows are all updated.
        for(int i = 0; i < getListAdapter().getItems().size(); i++){
            Product ppp = (Product) getListAdapter().getItems().get(i);
            if(product.getId() == ppp.getId()){
                ppp.setParticipant_num(product.getParticipant_num());
                getListAdapter().notifyDataSetChanged();
            }
        }
    }
}
