/*
 * Response subclass that carries a list of Message entries and an integer reply flag.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Message;

import java.util.List;

public class TalkResponse extends Response {

    private List<Message> data;
    private int can_reply;

    @Override
    public Object getData() {
        return data;
    }

    /**
     * True only when can_reply equals 1; 0 or any other value gives false.
     */
    public boolean canReply() {
        return can_reply == 1;
    }
}
