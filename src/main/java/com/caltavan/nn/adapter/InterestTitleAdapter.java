/*
 * Puts one title row above the ClubListAdapter3 list. Position 0 gets view type 100, and binding
 * passes position minus one to the base, so the item count is always the data size plus one.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;

public class InterestTitleAdapter extends ClubListAdapter3 {

    public InterestTitleAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        // Type 100 only ever comes from getItemViewType at position 0, and the title holder
        // carries no data.
        if (type == 100) {
            View view = inflateItem(R.layout.recommend_interest_title, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, type);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 第 0 项是标题，数据项下标后移一位
        super.onBindViewHolder(holder, position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra one is the title row, so an empty list still shows the title.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 100 : super.getItemViewType(position);
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
