package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.ui.base.BaseFragment;

/**
 * Shows event messages as checkable user rows and marks each row's card by read state. Read rows
 * get the white background selector and unread rows get the base selector.
 */
public class EventMessageAdapter extends CheckableUserAdapter {

    public EventMessageAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, so the background set here is the last one applied to the
        // card.
        super.onBindViewHolder(holder, position);
        if (holder instanceof UserViewHolder2) {
            if (getUser(position).isRead()) {
                ((UserViewHolder2) holder).cardLayout.setBackgroundResource(R.drawable.selector_background_white);
            } else {
                ((UserViewHolder2) holder).cardLayout.setBackgroundResource(R.drawable.selector_background_base);
            }
        }
    }
}
