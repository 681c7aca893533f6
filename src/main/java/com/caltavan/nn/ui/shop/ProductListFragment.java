/*
 * Full-screen list of shop products, loaded from the product list endpoint as SPProductsResponse
 * and shown with SPProductAdapter. The list view is wrapped in a UITemplateView with a title, a
 * back button that calls goBack, and a "我的订单" link that opens MyOrderListFragment. Tapping a
 * product opens UISPProductDetailsFragment for that item. launch adds a new instance over the host
 * activity's content as a back-stack entry.
 */
package com.caltavan.nn.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.shop.SPProductAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SPProductsResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.wdget.UITemplateView;

public class ProductListFragment extends ApiListFragment implements BaseListAdapter.ItemClickListener{

    /**
     * The caller must be attached so getFragmentManager returns a manager; the list is added over
     * android.R.id.content, leaving the caller underneath.
     */
    public static void launch(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            ProductListFragment productListFragment = new ProductListFragment();
            transaction.add(android.R.id.content, productListFragment);
            // The back-stack entry lets the back key or goBack pop this list and return to the
            // caller.
            transaction.addToBackStack(null);
            transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://app.example/product/top/plist");
        setEntityClass(SPProductsResponse.class);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view goes inside the template view, which becomes this fragment's root.
        UITemplateView templateView = UITemplateView.create(getActivity()).addMatchParent(view);
        templateView.setBackgroundResource(R.color.background);
        TemplateTitle templateTitle = templateView.getTemplateTitle();
        templateTitle.setBackVisible(true);
        templateTitle.setTitleText("购一购");
        templateTitle.setMoreText("我的订单");
        templateTitle.setMoreTextColor(getResources().getColor(R.color.color_primary));
        // The order list is pushed through this fragment's manager, so it stacks above this list
        // and going back returns here.
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderListFragment.launch(ProductListFragment.this);
            }
        });
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return templateView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        SPProductAdapter spProductAdapter = new SPProductAdapter(this);
        // The fragment registers itself, so product taps reach onItemClick below.
        spProductAdapter.setItemClickListener(this);
        return spProductAdapter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        // The adapter is only cast when it is an SPProductAdapter; otherwise a tap does nothing.
        if(getListAdapter() instanceof SPProductAdapter){
            UISPProductDetailsFragment.show(this, ((SPProductAdapter)getListAdapter()).getItem(position));
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }
}
