// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): a conversation of the logged-in user with one user (C2C) or one group; a send stores the message in the history the conversation shares with its other side.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    String owner;
    TIMConversationType type = TIMConversationType.C2C;
    String peer = "";
    /** For a group conversation this is the group's history, shared by all its members. */
    List<TIMMessage> history = new ArrayList<>();
    long readSeq;
    transient TIMMessageDraft draft; // not kept in im.json

    /** A C2C conversation with no peer yet, of whoever is logged in when it is used. */
    public TIMConversation() {
    }

    /** A C2C conversation with peer, of whoever is logged in when it is used. */
    public TIMConversation(String peer) {
        this.peer = peer == null ? "" : peer;
    }

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores msg in the conversation (and in the peer's copy of it) and reports it sent. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        IMHost.get().send(this, msg, callback, true);
    }

    /** Sends to whoever is online now without storing; the stand-in has nobody else online. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        IMHost.get().send(this, msg, callback, false);
    }

    @Override
    public String toString() {
        return "TIMConversation{" + type + ":" + peer + "}";
    }
}
