/*
 * Holds one Message, fixed at construction and exposed through a read-only getter.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Message;

public class MessageHolder {

    public Message getMessage() {
        return message;
    }

    private Message message;

    public MessageHolder(Message message){
        this.message = message;
    }
}
