/*
 * Response holding one Message as data, read through getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Message;

public class MessageResponse extends Response {

    private Message data;

    public Message getData() {
        return data;
    }
}
