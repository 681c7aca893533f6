/*
 * Response holding an EventDate through getDate and setDate; getData is not overridden, so it
 * returns null from Response.
 */
package com.caltavan.nn.entity.response;

public class EventsResponse  extends Response {
    private EventDate data;

    public EventDate getDate() {
        return data;
    }

    public void setDate(EventDate data) {
        this.data = data;
    }
}
