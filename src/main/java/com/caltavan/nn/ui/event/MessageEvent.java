package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Message;

/**
 * Posted on the EventBus after a chat message was sent and stored: the open chat shows it and the
 * main screen counts it in the message badge. getType forwards to the message.
 */
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getType() {
        return message.getType();
    }
}
