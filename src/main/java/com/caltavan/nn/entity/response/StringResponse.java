/*
 * Response subclass whose payload is a single String, exposed through getData.
 */
package com.caltavan.nn.entity.response;

public class StringResponse extends Response {

    private String data;

    @Override
    public String getData() {
        return data;
    }


}
