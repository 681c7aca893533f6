package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Message;

/**
 * Posted on the EventBus after a chat message was sent and stored: the open chat shows it and the
 * main screen counts it in the message badge.
 */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * The event's kind: the open chat adds a letter of kind 0 or 4 (one that came in); the letter
     * of this event was sent from that chat, which shows it already.
     */
    public int getType() {
        return -1;
    }
}
