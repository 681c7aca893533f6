// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): points at one message across copies of it.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageLocator {
    private final long seq;
    private final long rand;
    private final long timestamp;
    private final String sender;
    private final TIMConversationType conversationType;

    public TIMMessageLocator(TIMMessage message) {
        seq = message.getSeq();
        rand = message.getRand();
        timestamp = message.timestamp();
        sender = message.getSender();
        conversationType = message.getConversation() == null ? null : message.getConversation().getType();
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMMessageLocator)) {
            return false;
        }
        TIMMessageLocator other = (TIMMessageLocator) o;
        return seq == other.seq && rand == other.rand && sender.equals(other.sender);
    }

    @Override
    public int hashCode() {
        return (int) (seq * 31 + rand);
    }
}
