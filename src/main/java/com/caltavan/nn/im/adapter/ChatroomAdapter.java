/*
 * Lists chat rooms in a RecyclerView that a Builder sets up with a Context, a Glide RequestManager
 * and a list of rooms. Binding shows each room's name with its member count, optionally
 * highlighting a search keyword, together with its introduction and icon. Tapping a row opens the
 * group chat when GroupManager already knows the group. Otherwise it asks the SDK to join, fetches
 * the self info, adds a conversation, opens the chat and then removes the room from the list on
 * the main thread. Only rooms whose IM type is "Public" can be entered.
 */
package com.caltavan.nn.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ChatroomInfo;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.utils.StringUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.Iterator;
import java.util.List;

public class ChatroomAdapter extends RecyclerView.Adapter<ChatroomAdapter.ChatroomViewHolder> {

    /**
     * Loads room icons during binding, so it must be set through the Builder.
     */
    private RequestManager requestManager;

    private final Context context;
    /**
     * The caller's list, held by reference; joinChatroom and removeChatroomsById remove entries
     * from it.
     */
    List<ChatroomInfo> chatrooms;

    @Override
    public void onBindViewHolder(ChatroomViewHolder holder, int position) {
        bindChatroom(holder, position);
    }

    @Override
    public ChatroomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatroomViewHolder(parent, viewType);
    }

    /**
     * build() checks nothing. A null room list gives zero rows, and a null RequestManager fails at
     * the first bind.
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

        public Builder setChatrooms(List<ChatroomInfo> chatrooms) {
            this.chatrooms = chatrooms;
            return this;
        }

        public ChatroomAdapter build() {
            return new ChatroomAdapter(context, requestManager, chatrooms);
        }

        Context context;
        RequestManager requestManager;
        List<ChatroomInfo> chatrooms;
    }

    private ChatroomAdapter(Context context, RequestManager requestManager, List<ChatroomInfo> chatrooms) {
        this.requestManager = requestManager;
        this.context = context;
        this.chatrooms = chatrooms;
    }

    public Context getContext() {
        return context;
    }

    public ChatroomInfo getChatroom(int position) {
        return chatrooms.get(position);
    }

    public class ChatroomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bindChatroom and read by the click listener, so a reused holder reports the row
         * it currently shows.
         */
        public int position;

        public ImageView icon;
        public TextView nameText;
        public TextView profileText;
        public TextView typeText;

        public ChatroomViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            profileText = itemView.findViewById(R.id.profile);
            typeText = itemView.findViewById(R.id.type);
        }
    }

    public ChatroomViewHolder createChatroomViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.im_chatroom_group_info, parent, false);
        final ChatroomViewHolder holder = new ChatroomViewHolder(itemView);

        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created.
                final ChatroomInfo chatroom = getChatroom(holder.position);
                // Constant-first equals means a null IM type counts as not public instead of
                // throwing.
                if ("Public".equals(chatroom.getIm_type())) {
                    if (GroupManager.getInstance().hasGroup(chatroom.getId())) {
                        ChatActivity.start(context, chatroom.getId(), TIMConversationType.Group);
                    } else {
                        joinChatroom(chatroom);
                    }
                } else {
                    ToastUtils.show("不能进入非公开聊天室");
                }
            }
        });

        return holder;
    }

    /**
     * Flow: applyJoinGroup with an empty reason string, then getSelfInfo, then handleSelfInfo. A
     * failure in either step only shows a toast with the SDK code and description.
     */
    private void joinChatroom(final ChatroomInfo chatroom) {
        // 申请加群
        TIMGroupManager.getInstance().applyJoinGroup(chatroom.getId(), "",
                new ImManager.LoginCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.show("进入聊天室失败 code-" + code + "-" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        TIMGroupManagerExt.getInstance().getSelfInfo(chatroom.getId(), new TIMValueCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                handleSelfInfo((TIMGroupSelfInfo) o);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.show("进入聊天室失败 code-" + code + "-" + desc);
                            }

                            public void handleSelfInfo(TIMGroupSelfInfo old) {
                                // A conversation is added only when GroupManager does not yet know
                                // the group.
                                if (!GroupManager.getInstance().hasGroup(chatroom.getId())) {
                                    ConversationManager.getInstance().addConversation(chatroom.getId());
                                }

                                ChatActivity.startFirst(context, chatroom.getId(), TIMConversationType.Group);

                                // The list change and notifyDataSetChanged are posted to the main
                                // thread, where RecyclerView updates must run; the thread of the
                                // SDK callback is not assumed.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatrooms.remove(chatroom);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Title is name plus member count, e.g. "Chess" with 12 members gives "Chess(12)". A null or
     * empty keyword shows it plain; otherwise StringUtils.highlight marks the keyword in the
     * opaque ARGB colour 0xFF4ED5C7.
     */
    public void bindChatroom(ChatroomViewHolder holder, int position) {
        holder.position = position;

        ChatroomInfo chatroom = getChatroom(position);

        String chatroomTitle = chatroom.getName() + "(" + chatroom.getMemberNum() + ")";
        if (TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(chatroomTitle);
        } else {
            holder.nameText.setText(StringUtils.highlight(0xFF4ED5C7, chatroomTitle, keyword));
        }
        holder.profileText.setText(chatroom.getIntroduction());

        // A non-empty face URL is loaded as a bitmap; otherwise the default room icon is used.
        // Both show the placeholder colour while loading.
        if (!TextUtils.isEmpty(chatroom.getFaceUrl())) {
            requestManager.load(chatroom.getFaceUrl()).asBitmap().placeholder(R.color.color_image_placeholder)
                    .into(holder.icon);
        } else {
            // 默认头像
            requestManager.load(R.drawable.ic_chatroom_default).placeholder(R.color.color_image_placeholder)
                    .into(holder.icon);
        }
    }

    /**
     * Read only during binding. setKeyword does not notify, so the caller must refresh for the new
     * keyword to show.
     */
    String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return chatrooms == null ? 0 : chatrooms.size();
    }

    /**
     * Removes every room with a matching id, not just the first, and returns whether any was
     * removed. For example, ids [a, b, a] with "a" leaves [b] and returns true. It does not notify
     * the adapter. Every room's getId must be non-null because equals is called on it.
     */
    public boolean removeChatroomsById(String chatroomId) {
        if (chatrooms == null || chatrooms.size() == 0) {
            return false;
        }
        boolean result = false;

        for (Iterator<ChatroomInfo> itChatrooms = chatrooms.iterator(); itChatrooms.hasNext(); ) {
            ChatroomInfo itChatroom = itChatrooms.next();

            if (itChatroom.getId().equals(chatroomId)) {
                itChatrooms.remove();
                result = true;
            }
        }

        return result;
    }
}
