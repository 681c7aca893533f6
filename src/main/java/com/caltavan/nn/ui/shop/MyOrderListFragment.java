/*
 * Shows the user's order list, fetched from the order list endpoint as SPOrderInfosResponse and
 * bound through OrderAdapter. The list view is wrapped in a UITemplateView with a title and a back
 * button that calls goBack. Tapping a row opens UISPOrderInfoFragment for the order at that
 * position. launch pushes a new instance over the host activity's content as a back-stack entry.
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
import com.caltavan.nn.adapter.shop.OrderAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SPOrderInfosResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.wdget.UITemplateView;

public class MyOrderListFragment extends ApiListFragment implements BaseListAdapter.ItemClickListener {
    /**
     * The caller must be attached so getFragmentManager returns a manager; the new list is added
     * over android.R.id.content rather than replacing it, so the caller stays underneath.
     */
    public static void launch(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MyOrderListFragment myOrderListFragment = new MyOrderListFragment();
        transaction.add(android.R.id.content, myOrderListFragment);
        // The back-stack entry lets the back key or goBack pop this fragment and reveal the caller
        // again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://app.example/order/top/olist");
        setEntityClass(SPOrderInfosResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view goes inside the template view, and the template view becomes this
        // fragment's root.
        UITemplateView templateView = UITemplateView.create(getActivity()).addMatchParent(view);
        templateView.setBackgroundResource(R.color.background);
        TemplateTitle templateTitle = templateView.getTemplateTitle();
        templateTitle.setBackVisible(true);
        templateTitle.setTitleText("我的订单");
        templateTitle.setMoreTextColor(getResources().getColor(R.color.color_primary));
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
        OrderAdapter orderAdapter = new OrderAdapter(this);
        // The fragment registers itself, so taps on rows arrive at onItemClick below.
        orderAdapter.setItemClickListener(this);
        return orderAdapter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, long id) {
        // The adapter is only cast when it is an OrderAdapter; with any other adapter a tap does
        // nothing.
        if (getListAdapter() instanceof OrderAdapter) {
            UISPOrderInfoFragment.openInfo(this, ((OrderAdapter) getListAdapter()).getItem(position));
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }
}
