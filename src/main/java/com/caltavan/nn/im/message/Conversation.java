package com.caltavan.nn.im.message;

import android.content.Context;

/**
 * One row of a conversation list. Pinned conversations sort first, then the most recent.
 */
public abstract class Conversation implements Comparable<Conversation> {

    public abstract String getIdentifier();

    public abstract String getName();

    public abstract String getFaceUrl();

    /** Summary of the last message. */
    public abstract CharSequence getLastMessage();

    /** Seconds since the epoch; 0 without messages. */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract boolean isTop();

    /** Opens the chat. */
    public abstract void open(Context context);

    @Override
    public int compareTo(Conversation other) {
        if (isTop() != other.isTop()) {
            return isTop() ? -1 : 1;
        }
        long diff = other.getLastMessageTime() - getLastMessageTime();
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
}
