/*
 * Lists conversations in a RecyclerView that a Builder sets up with a Context, a Glide
 * RequestManager and the conversation list. Each row shows a display name, an avatar, the last
 * message, its formatted time and an unread badge. For group IM conversations, getDisplayName can
 * add the member count and the club name from GroupManager. Tapping a row opens the conversation.
 * When the row view is a SwipeItemLayout, it gets the swipe menu listener when it is created and
 * its position on every bind.
 */
package com.caltavan.nn.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.caltavan.nn.R;
import com.caltavan.nn.im.message.Conversation;
import com.caltavan.nn.im.ui.SwipeItemLayout;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.utils.DrawableUtils;
import com.tencent.imsdk.TIMConversationType;
import com.caltavan.nn.im.utils.TimeFormatter;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {

    private RequestManager requestManager;

    private final Context context;
    /**
     * Held by reference; a null list yields zero rows.
     */
    private List<Conversation> conversations;

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        bindConversation(holder, position);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConversationViewHolder(parent, viewType);
    }

    /**
     * build() checks nothing, and binding dereferences the RequestManager, so it must be set.
     */
    public static class Builder {
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRequestManager(RequestManager requestManager) {
            this.requestManager = requestManager;
            return this;
        }

        public Builder setConversations(List<Conversation> conversations) {
            this.conversations = conversations;
            return this;
        }

        public ConversationAdapter build() {
            return new ConversationAdapter(context, requestManager, conversations);
        }

        Context context;
        RequestManager requestManager;
        List<Conversation> conversations;
    }

    /**
     * Attached only in createConversationViewHolder, so it must be set before rows are created; a
     * later call does not reach holders that already exist.
     */
    private SwipeItemLayout.SwipeListener swipeListener;

    public void setMenuItemClickListener(SwipeItemLayout.SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private ConversationAdapter(Context context, RequestManager requestManager, List<Conversation> conversations) {
        this.requestManager = requestManager;
        this.context = context;
        this.conversations = conversations;
    }

    public Context getContext() {
        return context;
    }

    public Conversation getConversation(int position) {
        return conversations.get(position);
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind and read at click time, so recycled holders open the row they
         * currently show.
         */
        public int position;

        public ImageView avatar;
        public TextView nameText;
        public TextView lastMessageText;
        public TextView messageTimeText;
        public TextView unreadNumText;

        public ConversationViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            avatar = itemView.findViewById(R.id.avatar);
            lastMessageText = itemView.findViewById(R.id.last_message);
            messageTimeText = itemView.findViewById(R.id.message_time);
            unreadNumText = itemView.findViewById(R.id.unread_num);
        }
    }

    public ConversationViewHolder createConversationViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.im_item_conversation_friends, parent, false);
        final ConversationViewHolder holder = new ConversationViewHolder(itemView);

        // The click listener sits on the inner R.id.item view, not on the whole row, so the swipe
        // layout around it can still handle its own touches.
        View item = holder.itemView.findViewById(R.id.item);
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = getConversation(holder.position);
                conversation.open(getContext());
            }
        });

        // for v-swipe
        if (holder.itemView instanceof SwipeItemLayout) {
            ((SwipeItemLayout) holder.itemView).setOnMenuItemClickListener(swipeListener);
        }

        return holder;
    }

    public void bindConversation(ConversationViewHolder holder, int position) {
        // The SwipeItemLayout gets the same position so its menu clicks can identify the row.
        holder.position = position;
        // for v-swipe
        if (holder.itemView instanceof SwipeItemLayout) {
            ((SwipeItemLayout) holder.itemView).position = position;
        }

        Conversation conversation = getConversation(position);
        holder.nameText.setText(getDisplayName(conversation));
        // A null or empty face URL shows the default chat-room icon; otherwise the URL is loaded
        // as a bitmap, with the placeholder colour shown while it loads.
        if (TextUtils.isEmpty(conversation.getFaceUrl())) {
            // 默认头像
            requestManager.load(R.drawable.ic_chatroom_default).placeholder(R.color.color_image_placeholder)
                    .into(holder.avatar);
        } else {
            requestManager.load(conversation.getFaceUrl()).asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .into(holder.avatar);
        }
        // 最后一条消息
        CharSequence lastMessage = conversation.getLastMessage();
        holder.lastMessageText.setText(lastMessage);

        // 时间
        holder.messageTimeText.setText(TimeFormatter.format(conversation.getLastMessageTime()));

        // 未读消息
        long unReadNum = conversation.getUnreadNum();
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its layout space.
        if (unReadNum <= 0) {
            holder.unreadNumText.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadNumText.setVisibility(View.VISIBLE);

            String unreadStr = String.valueOf(unReadNum);
            // The badge for 1 to 9 uses point1, and 10 or more uses point2, both tinted with the
            // primary colour. For example, 5 shows "5", 42 shows "42" and 150 shows "99+" on
            // point2.
            if (unReadNum < 10) {
                Drawable background = DrawableUtils.tint(getContext().getResources().getDrawable(R.drawable.point1),
                        getContext().getResources().getColor(R.color.color_primary));
                holder.unreadNumText.setBackground(background);
            } else {
                Drawable background = DrawableUtils.tint(getContext().getResources().getDrawable(R.drawable.point2),
                        getContext().getResources().getColor(R.color.color_primary));
                holder.unreadNumText.setBackground(background);

                if (unReadNum > 99) {
                    unreadStr = "99+";
                }
            }

            holder.unreadNumText.setText(unreadStr);
        }
    }

    /**
     * Off by default, while showInterest is on. Both flags are read only during binding, so
     * changing them takes effect on the next bind.
     */
    private boolean showMemberCount;
    private boolean showInterest = true;

    /** Group rows show the member count after the name, as "name(12)". */
    public void setShowMemberCount(boolean showMemberCount) {
        this.showMemberCount = showMemberCount;
    }

    /** Club chat-room rows show the club's name after the room name (on by default). */
    public void setShowInterest(boolean showInterest) {
        this.showInterest = showInterest;
    }

    /**
     * Only an ImConversation of group type whose group GroupManager knows gets suffixes. For
     * example, "Runners" with 12 members and club "Trail", with both flags on, gives "Runners(12)
     * · Trail". Every other conversation keeps its plain name.
     */
    private String getDisplayName(Conversation conversation) {
        String name = conversation.getName();
        if (conversation instanceof ImConversation
                && ((ImConversation) conversation).getConversationType() == TIMConversationType.Group) {
            GroupItem group = GroupManager.getInstance().findGroup(conversation.getIdentifier());
            if (group != null) {
                if (showMemberCount) {
                    name = name + "(" + group.getMemberNum() + ")";
                }
                String clubName = group.getCustomValue(GroupItem.GroupInfoKeys.INTEREST_NAME);
                // An empty or missing club name adds no " · " suffix.
                if (showInterest && !TextUtils.isEmpty(clubName)) {
                    name = name + " · " + clubName;
                }
            }
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }
}
