/*
 * Extends PostListAdapter with a label row type. View type 16 gets a PostLabelViewHolder, and
 * every other type is created and bound by the parent. After the parent binds a PostViewHolder2,
 * its statusTopLine height is set to 0 at position 0 and to 8dp at every other position, so the
 * first row has no gap above it. View types come unchanged from the parent.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostLabelViewHolder;
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.utils.DensityUtils;

public class PostLabelsAdapter extends PostListAdapter {

    public PostLabelsAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 16 = label row
        if(viewType == 16) {
            View view = inflateItem(R.layout.item_dt_labels, parent, false);
            holder =new PostLabelViewHolder(view, getFragment());
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PostLabelViewHolder)
            ((PostLabelViewHolder) holder).bind((Post) getItem(position));
        else{
            super.onBindViewHolder(holder, position);
            if(holder instanceof PostViewHolder2){
                // Set in both branches because holders are recycled: a holder first bound at
                // position 0 would otherwise keep zero height at later positions.
                if(position==0){
                    ViewGroup.LayoutParams layoutParams=((PostViewHolder2) holder).statusTopLine
                            .getLayoutParams();
                    layoutParams.height = 0;
                    ((PostViewHolder2) holder).statusTopLine.setLayoutParams(layoutParams);
                }else if(position!=0){
                    ViewGroup.LayoutParams layoutParams=((PostViewHolder2) holder).statusTopLine
                            .getLayoutParams();
                    // 8dp converted to pixels for the screen density.
                    layoutParams.height = DensityUtils.dpToPx(getContext(), 8);
                    ((PostViewHolder2) holder).statusTopLine.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
