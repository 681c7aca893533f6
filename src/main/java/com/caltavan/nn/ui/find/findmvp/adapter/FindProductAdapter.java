/*
 * Shows a flat list of Product items, each in the same shop layout with a ProductViewHolder that
 * is created with the host activity and bound to the item at its position.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.ui.find.findmvp.holder.ProductViewHolder;

/**
 * 发现页商城部分 adapter
 */
public class FindProductAdapter extends BaseListAdapter<Product> {

    public FindProductAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_find_shop, parent, false);
        // Every product row shares one layout and gets the host activity from getActivity. Only
        // ProductViewHolder instances are bound.
        return new ProductViewHolder(view, getActivity());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ProductViewHolder instances are bound; any other holder class is left untouched.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(getItem(position));
        }
    }

}
