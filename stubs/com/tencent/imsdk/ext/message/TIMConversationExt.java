// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): history, unread count, read marks, drafts and revocation of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than lastMsg (the newest when lastMsg is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        if (IMHost.get().getLoginUser() == null) {
            IMHost.get().fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMHost.get().succeed(callback, IMHost.get().messages(conversation, count, lastMsg));
    }

    /** The same as getMessage: all history is local. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, lastMsg, callback);
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return IMHost.get().messages(conversation, (int) Math.min(count, Integer.MAX_VALUE), null);
    }

    public long getUnreadMessageNum() {
        return IMHost.get().unreadCount(conversation);
    }

    /** Marks the messages up to msg read (all of them when msg is null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack callback) {
        if (IMHost.get().setRead(conversation, msg)) {
            IMHost.get().succeed(callback);
        } else {
            IMHost.get().fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    public boolean hasDraft() {
        return IMHost.get().getDraft(conversation) != null;
    }

    public TIMMessageDraft getDraft() {
        return IMHost.get().getDraft(conversation);
    }

    /** Keeps draft with the conversation; null removes it. */
    public void setDraft(TIMMessageDraft draft) {
        IMHost.get().setDraft(conversation, draft);
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        IMHost.get().revoke(conversation, msg, callback);
    }
}
