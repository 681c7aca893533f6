package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.GoodsHolder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Secondhandgoods;

public class SecondhandGoodsAdapter extends BaseListAdapter<Secondhandgoods> {
    private Fragment fragment;
    private Interest club;
    private int mode;

    /**
     * mode is handed unchanged to every holder's bind.
     */
    public SecondhandGoodsAdapter(Fragment fragment, Interest club, int mode) {
        super(fragment);
        this.fragment = fragment;
        this.club = club;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_second_handgoods, parent, false);
        GoodsHolder mHolder = new GoodsHolder(view, fragment, club);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsHolder) {
            ((GoodsHolder) holder).bind(getItem(position), mode);
        }
    }

    /**
     * Removes only the first item with the id, then stops. The count is read once, before the
     * loop.
     */
    public void removeById(int id) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).getId() == id) {
                removeItemAt(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets status 2 on every item with the id, so ids are not assumed to be unique.
     */
    public void markSoldById(int id) {
        int count = getItems().size();
        for (int i = 0; i < count; i++) {
            Secondhandgoods goods = getItems().get(i);
            if (goods.getId() == id) {
                goods.setStatus(2);
            }
            notifyDataSetChanged();
        }
    }
}
