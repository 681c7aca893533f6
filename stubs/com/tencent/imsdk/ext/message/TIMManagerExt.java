// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): the logged-in user's conversation list and local storage.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    private TIMManagerExt() {
    }

    /** Opens the local store of identifier; the in-memory store is always open. */
    public void initStorage(String identifier, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            IMHost.get().fail(callback, IMHost.ERR_INVALID_PARAMETERS, "no identifier");
        } else {
            IMHost.get().succeed(callback);
        }
    }

    /** Conversations holding messages and those of joined groups, newest first. */
    public List<TIMConversation> getConversationList() {
        return IMHost.get().conversationList();
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    /** Removes the conversation from the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return IMHost.get().deleteConversation(type, peer, false);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return IMHost.get().deleteConversation(type, peer, true);
    }
}
