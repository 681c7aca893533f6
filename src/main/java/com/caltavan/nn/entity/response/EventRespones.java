/*
 * Response holding a single Event as data, exposed through an overriding getData and a setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Event;

public class EventRespones extends Response {
    private Event data;

    @Override
    public Event getData() {
        return data;
    }

    public void setData(Event data) {
        this.data = data;
    }
}
