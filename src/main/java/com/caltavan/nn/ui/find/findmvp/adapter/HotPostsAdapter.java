/*
 * Shows a flat list of Club items in one layout, each as a ClubViewHolder bound to the item at its
 * position. It can be built from either an activity or a fragment.
 */
package com.caltavan.nn.ui.find.findmvp.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.ui.find.findmvp.holder.ClubViewHolder;

/**
 * 精品社团列表
 */
public class HotPostsAdapter extends BaseListAdapter<Club> {


    public HotPostsAdapter(Activity activity) {
        super(activity);
    }

    public HotPostsAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.item_bast_interest, parent, false);
        return new ClubViewHolder(view, getContext());
    }

    /**
     * The cast assumes every holder comes from onCreateViewHolder above, which only builds
     * ClubViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClubViewHolder) holder).bind(getItem(position));
    }
}
