/*
 * Shows Post items as sponsor cards, each row built from item_sponsor and bound straight from the
 * list item at its position.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder4;
import com.caltavan.nn.entity.Post;

/**
 * Every row uses item_sponsor with PostViewHolder4. onBindViewHolder casts without checking, which
 * relies on that single type.
 */
public class SponsorAdapter extends BaseListAdapter<Post> {

    public SponsorAdapter(Activity activity) {
        super(activity);
    }

    public SponsorAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.item_sponsor, parent, false);
        // The holder receives the activity even when the adapter was built from a fragment.
        return new PostViewHolder4(getActivity(), v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder4) holder).bind(getItem(position));
    }
}
