/*
 * Lists Stake items, or in empty mode a single placeholder row. In empty mode the count becomes 1
 * and every type becomes 2, so onCreateViewHolder builds an ItemHeightViewHolder whose height is
 * adjusted from selection. Any other type gets a StakeViewHolder bound to its item. Both setters
 * redraw the whole list.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ItemHeightViewHolder;
import com.caltavan.nn.adapter.holder.StakeViewHolder;
import com.caltavan.nn.entity.Stake;

/**
 * Desc 参股APDapter
 *
 */

public class StakeAdapter extends BaseListAdapter<Stake> {

    private boolean emptyMode = false;

    /**
     * Read only when a placeholder row is bound and passed to adjustHeight.
     */
    private int selection;

    public StakeAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setSelection(int position) {
        this.selection = position;
        notifyDataSetChanged();
    }

    public void setEmptyMode(boolean emptyMode){
        this.emptyMode = emptyMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.empty_interest_view, parent, false);
            holder = new ItemHeightViewHolder(v);
        } else {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_stake, parent, false);
            holder = new StakeViewHolder(v, getFragment());
        }
        return holder;
    }

    @Override
    public boolean isEmpty(){
        return super.isEmpty();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A holder is either a stake row or a placeholder, so at most one of the two checks
        // applies.
        if (holder instanceof StakeViewHolder) {
            ((StakeViewHolder) holder).bind(getItem(position));
        }

        if (holder instanceof ItemHeightViewHolder) {
            ((ItemHeightViewHolder) holder).adjustHeight(selection, getFragment());
        }
    }

    @Override
    public int getItemCount() {
        // The items are kept in empty mode. For example, with 5 items and emptyMode true the count
        // is 1, and turning the mode off shows all 5 again.
        return emptyMode ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return emptyMode ? 2 : super.getItemViewType(position);
    }
}
