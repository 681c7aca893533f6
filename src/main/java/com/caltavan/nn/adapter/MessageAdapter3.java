/*
 * Shows messages as notice rows, building one MessageViewHolder per row with the fragment.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.MessageViewHolder;
import com.caltavan.nn.entity.Message;

public class MessageAdapter3 extends BaseListAdapter<Message> {

    public MessageAdapter3(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItem(R.layout.item_notice, parent, false);
        return new MessageViewHolder(getFragment(), itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            // The position is set again before every bind because a recycled holder may now show a
            // different index. setPosition returns the holder, which lets the calls chain.
            viewHolder.setPosition(position).bind(getItem(position));
        }
    }
}
