/*
 * Shows ChatMessage items in a RecyclerView and lets each message create and bind its own view
 * holder. getItemViewType asks MessageTypeResolver for one number built from the message type and
 * the position. createMessageHolder unpacks that number into a list index and a second value, and
 * the message at that index creates the holder. bindMessage stores the adapter and the position in
 * the holder, and onLongClick later uses them to report the message to the registered long-click
 * listener.
 */
package com.caltavan.nn.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.im.message.ChatMessage;
import com.caltavan.nn.im.utils.MessageTypeResolver;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    private final String TAG = "ChatAdapter";

    private Context context;
    /**
     * Held by reference and not copied; callers that change the list must notify the adapter
     * themselves.
     */
    private List<ChatMessage> messages;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        // 可以为不同类型的消息单独处理
        ChatMessage message = getItem(position);
        // The long value from MessageTypeResolver is cast to int, so createMessageHolder receives
        // only its low 32 bits.
        return (int) MessageTypeResolver.getViewType(message.getMessageType(position), position);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    // ====================================================================================
    // 长按监听
    // ====================================================================================

    public interface OnMessageLongClickListener {

        void onItemLongClick(MessageViewHolder holder, ChatMessage message, int position);
    }

    private OnMessageLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnMessageLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Only the left avatar gets the long-click listener. A long press on any other view reports
     * nothing.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        /**
         * Written by bindMessage on every bind, because recycled holders move between rows;
         * onLongClick reads it.
         */
        public int position;

        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;

        public ImageView leftAvatar;
        public ImageView rightAvatar;

        public ProgressBar sendingProgress;
        public ImageView sendErrorIcon;
        public TextView systemMessage;
        public TextView senderName;
        public TextView rightDesc;
        public RelativeLayout leftMessageLayout;
        public RelativeLayout rightMessageLayout;
        public ChatAdapter adapter;

        public MessageViewHolder(View itemView) {
            super(itemView);

            leftMessageLayout = itemView.findViewById(R.id.leftMessage);
            rightMessageLayout = itemView.findViewById(R.id.rightMessage);

            leftPanel = itemView.findViewById(R.id.leftPanel);
            rightPanel = itemView.findViewById(R.id.rightPanel);

            leftAvatar = itemView.findViewById(R.id.leftAvatar);
            rightAvatar = itemView.findViewById(R.id.rightAvatar);

            sendingProgress = itemView.findViewById(R.id.sending);
            sendErrorIcon = itemView.findViewById(R.id.sendError);
            senderName = itemView.findViewById(R.id.sender);
            rightDesc = itemView.findViewById(R.id.rightDesc);
            systemMessage = itemView.findViewById(R.id.systemMessage);

            leftAvatar.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Before the first bind the adapter field is null, so a long click reports nothing.
            if (adapter != null && adapter.itemLongClickListener != null) {
                adapter.itemLongClickListener.onItemLongClick(MessageViewHolder.this,
                        adapter.getItem(position), position);
            }
            // Returns false, so the long click is not marked as consumed.
            return false;
        }
    }

    // viewType 编码了消息位置和类型，这里解出二者
    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        // Finds the largest level L with L(L+1)/2 ≤ viewType. For example, viewType 7: sqrt(57) ≈
        // 7.55, floor 7, minus 1 gives 6, divided by 2 gives 3, so L = 3.
        int level = (int) (Math.floor(Math.sqrt((1 + 8 * viewType)) - 1) / 2);
        // Remainder after the triangular number, from 0 to level. For 7 it is 7 - 6 = 1, so the
        // message at position 1 creates the holder with level - index = 2.
        int index = viewType - (level * level + level) / 2;
        ChatMessage msg = getItem(index);
        return msg.createMessageViewHolder(parent, (level - index));
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        // Set on every bind so onLongClick reaches this adapter and the current row.
        holder.adapter = this;
        holder.position = position;
        // Positions at or beyond the list size are recorded in the holder but not bound.
        if (position < getCount()) {
            ChatMessage msg = getItem(position);
            msg.bindView(holder, getContext());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public int getCount() {
        return getItemCount();
    }

}
