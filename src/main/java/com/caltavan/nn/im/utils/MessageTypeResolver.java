package com.caltavan.nn.im.utils;

/**
 * Packs a message type and its list position into one RecyclerView view type (Cantor pairing), so
 * ChatAdapter.createMessageHolder can decode both back: level = type + position, viewType =
 * level * (level + 1) / 2 + position.
 */
public class MessageTypeResolver {

    public static long getViewType(long messageType, int position) {
        long level = messageType + position;
        return level * (level + 1) / 2 + position;
    }
}
