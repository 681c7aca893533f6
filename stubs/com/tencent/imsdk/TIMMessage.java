// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): a message: its elements, sender, conversation, time and state.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elements = new ArrayList<>();
    String sender = "";
    transient TIMConversation conversation; // not kept in im.json: the holder sets it (IMHost)
    long timestamp;
    long seq;
    long rand;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;

    public TIMMessage() {
        timestamp = System.currentTimeMillis() / 1000;
        rand = IMHost.RANDOM.nextInt() & 0x7fffffff;
    }

    /** A copy for another holder of the same conversation (same id, sender, time and elements). */
    TIMMessage copyFor(TIMConversation target) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.conversation = target;
        copy.timestamp = timestamp;
        copy.seq = seq;
        copy.rand = rand;
        copy.status = status;
        return copy;
    }

    /** @return 0 when added, 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.length() > 0 && sender.equals(IMHost.get().getLoginUser());
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since 1970; for an unsent message, the time it was made. */
    public long timestamp() {
        return timestamp;
    }

    public long getMsgUniqueId() {
        return seq << 32 | (rand & 0xffffffffL);
    }

    public String getMsgId() {
        return seq + "-" + rand;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public TIMUserProfile getSenderProfile() {
        return sender.isEmpty() ? null : IMHost.get().profile(sender).copy();
    }

    /** The sender's member record in a group conversation, or null. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) {
            return null;
        }
        return IMHost.get().memberSnapshot(conversation.getPeer(), sender);
    }
}
