/*
 * Wraps a Message behind a private constructor reached only through of(); getType and getNum
 * delegate to the message, so a null message makes both throw NullPointerException.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Message;

public class MessageWrapper {

    public int getType(){
        return this.message.getType();
    }

    public int getNum(){
        return this.message.getNum();
    }

    public Message getMessage() {
        return message;
    }

    private Message message;

    private MessageWrapper(Message message){
        this.message = message;
    }

    public static MessageWrapper of(Message message){
        return new MessageWrapper(message);
    }
}
