/*
 * Shows one item_commodity row per Product, leaving the row's contents to ProductViewHolder.bind,
 * and lets callers drop a product by its id.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.holder.ProductViewHolder;
import com.caltavan.nn.entity.Product;

public class ProductListAdapter extends BaseListAdapter<Product>{

    public ProductListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_commodity, parent, false);

        return new ProductViewHolder(view,viewType,getFragment());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProductViewHolder){
            ((ProductViewHolder) holder).bind(getItem(position));
        }

    }

    /**
     * Removes only the first product whose id matches and then stops; if none matches, the list
     * and view are left untouched. notifyDataSetChanged redraws every row, since no single-item
     * change notice is sent.
     */
    public void removeProduct(int productId){
        for (int i = 0;i < getItems().size();i++){
            if (getItems().get(i).getId() == productId){
                getItems().remove(i);
                notifyDataSetChanged();
                break;

            }
        }
    }
}
