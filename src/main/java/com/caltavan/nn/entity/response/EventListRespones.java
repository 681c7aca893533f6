/*
 * Response holding a list of Event items as its data; getData narrows the base Object return to
 * List<Event>.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Event;

import java.util.List;

public class EventListRespones extends Response {
    private List<Event> data;

    public void setData(List<Event> data) {
        this.data = data;
    }

    @Override
    public List<Event> getData() {
        return data;
    }
}
