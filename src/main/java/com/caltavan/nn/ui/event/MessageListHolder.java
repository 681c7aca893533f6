/*
 * Wraps a list of Message objects. The private constructor leaves the static factory of as the
 * only way to build one, and the list is stored as given, not copied.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Message;

import java.util.List;

public class MessageListHolder {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }

    private MessageListHolder(List<Message> messages) {
        this.messages = messages;
    }

    public static MessageListHolder of(List<Message> messages) {
        return new MessageListHolder(messages);
    }
}
