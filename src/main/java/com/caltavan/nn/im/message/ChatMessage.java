package com.caltavan.nn.im.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter.MessageViewHolder;
import com.caltavan.nn.im.utils.TimeFormatter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * One row of the chat list around an IM message. The common row (R.layout.item_message) has a
 * left panel for others' messages and a right panel for one's own, each with an avatar and a
 * bubble (leftMessage / rightMessage) that the subclass fills, plus the centred time line
 * (systemMessage). MessageFactory picks the subclass for a received message.
 */
public abstract class ChatMessage {

    protected TIMMessage message;
    protected Context context;
    /** The time line shows when the previous message is missing or more than 5 minutes older. */
    private boolean showTime = true;
    private String errorDesc;
    private CharSequence cachedSummary;

    public TIMMessage getMessage() {
        return message;
    }

    public Context getContext() {
        return context;
    }

    /** The kind of row, packed with the position into the adapter's view type. */
    public long getMessageType(int position) {
        return 0;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int messageType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    public abstract void bindView(MessageViewHolder holder, Context context);

    /** Text for the conversation list. */
    public abstract CharSequence getSummary();

    public CharSequence getCachedSummary() {
        return cachedSummary;
    }

    public void setCachedSummary(CharSequence summary) {
        cachedSummary = summary;
    }

    public void setPreviousMessage(TIMMessage previous) {
        showTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /** Group name card, else nickname, else the sender id. */
    public String getSenderName() {
        String name = "";
        if (message.getSenderGroupMemberProfile() != null) {
            name = message.getSenderGroupMemberProfile().getNameCard();
        }
        if (TextUtils.isEmpty(name) && message.getSenderProfile() != null) {
            name = message.getSenderProfile().getNickName();
        }
        return TextUtils.isEmpty(name) ? getSender() : name;
    }

    /** Deletes the message from the local history. */
    public void remove() {
        new TIMMessageExt(message).remove();
    }

    /** Keeps a copy of the message's file; text messages have none. */
    public void save() {
    }

    public void release() {
    }

    /**
     * Resets a row for this message: the panel of the sender's side, the time line, the sender
     * name in groups, the avatar, empty bubbles and the error text.
     */
    protected void prepareHolder(MessageViewHolder holder) {
        boolean self = isSelf();
        if (holder.leftPanel != null) holder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        if (holder.rightPanel != null) holder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);
        if (holder.leftMessageLayout != null) holder.leftMessageLayout.removeAllViews();
        if (holder.rightMessageLayout != null) holder.rightMessageLayout.removeAllViews();
        if (holder.systemMessage != null) {
            holder.systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
            holder.systemMessage.setText(TimeFormatter.format(message.timestamp()));
        }
        if (holder.senderName != null) {
            boolean group = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
            holder.senderName.setVisibility(group && !self ? View.VISIBLE : View.GONE);
            holder.senderName.setText(getSenderName());
        }
        if (holder.rightDesc != null) {
            holder.rightDesc.setVisibility(TextUtils.isEmpty(errorDesc) ? View.GONE : View.VISIBLE);
            holder.rightDesc.setText(errorDesc);
        }
        TIMUserProfile profile = message.getSenderProfile();
        String faceUrl = profile == null ? null : profile.getFaceUrl();
        if (TextUtils.isEmpty(faceUrl) && !self) {
            FriendInfo friend = FriendshipManager.getInstance().getFriend(getSender());
            faceUrl = friend == null ? null : friend.getFaceUrl();
        }
        android.widget.ImageView avatar = self ? holder.rightAvatar : holder.leftAvatar;
        if (avatar != null) {
            if (TextUtils.isEmpty(faceUrl)) {
                avatar.setImageResource(R.color.color_image_placeholder);
            } else {
                Glide.with(avatar.getContext()).load(faceUrl).asBitmap()
                        .placeholder(R.color.color_image_placeholder).into(avatar);
            }
        }
    }

    /**
     * A revoked message shows only "… 撤回了一条消息" in the time line; returns true then, and the
     * caller draws nothing more.
     */
    protected boolean isRecalled(MessageViewHolder holder) {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        if (holder.leftPanel != null) holder.leftPanel.setVisibility(View.GONE);
        if (holder.rightPanel != null) holder.rightPanel.setVisibility(View.GONE);
        if (holder.systemMessage != null) {
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText((isSelf() ? "你" : getSenderName()) + " 撤回了一条消息");
        }
        return true;
    }

    /** The row is reset and its send state shown. */
    protected void bindCommon(MessageViewHolder holder) {
        prepareHolder(holder);
        updateStatusView(holder);
    }

    /** The bubble of the sender's side. */
    protected RelativeLayout getContentLayout(MessageViewHolder holder) {
        return isSelf() ? holder.rightMessageLayout : holder.leftMessageLayout;
    }

    /** Progress while sending, the error icon after a failed send. */
    public void updateStatusView(MessageViewHolder holder) {
        TIMMessageStatus status = message.status();
        if (holder.sendingProgress != null) {
            holder.sendingProgress.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        }
        if (holder.sendErrorIcon != null) {
            holder.sendErrorIcon.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        }
    }

    protected static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
