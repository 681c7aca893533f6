/*
 * Keeps the post list's behaviour but builds every row, whatever its view type, as a
 * PostHeaderHolder from the status layout.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostHeaderHolder;

public class StatusAdapter extends PostListAdapter {

    public StatusAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_status, parent, false);
        // Uses the fragment-based holder when there is a fragment and falls back to the activity
        // otherwise.
        return getFragment() != null ? new PostHeaderHolder(getFragment(),view) : new PostHeaderHolder(getActivity(),view);
    }
}
