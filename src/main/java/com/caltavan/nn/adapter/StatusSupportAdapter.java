/*
 * Post list whose rows use item_status_suppor and UserPostViewHolder, built with the fragment when
 * there is one and otherwise with the activity. Each row gets bottom spacing except the last, and
 * its status text shows the post's gold string.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserPostViewHolder;
import com.caltavan.nn.entity.Post;

public class StatusSupportAdapter extends PostListAdapter {

    public StatusSupportAdapter(Activity context) {
        super(context);
    }

    public StatusSupportAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_status_suppor, parent, false);
        return getFragment() != null ? new UserPostViewHolder(getFragment(), view) : new UserPostViewHolder(getActivity(), view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserPostViewHolder) {
            ((UserPostViewHolder) holder).bind((Post) getItem(position));
            // Padding is set on every bind because a recycled holder can move between the last and
            // other positions. Only the last row has no bottom gap; the others get margin from
            // PostListAdapter.
            if (position == getItemCount() - 1)
                holder.itemView.setPadding(0, 0, 0, 0);
            else
                holder.itemView.setPadding(0, 0, 0, margin);

            // Some layouts lack the status view, leaving it null, in which case no text is set.
            TextView statusText = ((UserPostViewHolder) holder).statusText;
            if (statusText != null) {
                statusText.setText(((Post) getItem(position)).getGoldStr());
            }
        }
    }
}
