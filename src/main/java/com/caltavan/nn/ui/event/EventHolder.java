/*
 * Holds either a list position or an Event, depending on which constructor is used. The other
 * value stays at its default, 0 or null, until its setter is called.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Event;

public class EventHolder {
    private int position;
    private Event event;

    public EventHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public EventHolder(Event event) {
        this.event = event;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
