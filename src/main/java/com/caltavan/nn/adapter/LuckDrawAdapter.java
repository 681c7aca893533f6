/*
 * Shows a list of Product items as RecyclerView rows inflated from the item_luck_draw layout. Each
 * row is a ShopProductHolder that receives the fragment given at construction and is filled from
 * the item at its position.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ShopProductHolder;
import com.caltavan.nn.entity.Product;

public class LuckDrawAdapter extends BaseListAdapter<Product> {

    private Fragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is built by createHolder, so there is one view type.
        return createHolder(parent, viewType);
    }

    /**
     * Hands the fragment to BaseListAdapter and also keeps it here for createHolder.
     */
    public LuckDrawAdapter(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public ShopProductHolder createHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the fragment passed to the constructor.
        return new ShopProductHolder(inflateItem(R.layout.item_luck_draw, parent, false), fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder of another type is left unbound; only holders built by createHolder are
        // filled.
        if (holder instanceof ShopProductHolder) {
            Product product = getItem(position);
            ((ShopProductHolder) holder).bind(product);
        }
    }
}
