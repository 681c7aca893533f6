package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An item of the event list: a month title (type 20), an event row (22) or a group of events (24)
 */
public class AnalyticEvent implements Serializable {

    private int type;

    private String time;

    private List<Event> events;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
