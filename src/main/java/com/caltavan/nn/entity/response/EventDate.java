package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Event;

import java.io.Serializable;
import java.util.List;

/**
 * 一个月的赛事; date is the month they belong to
 */
public class EventDate implements Serializable {

    private String date;

    private List<Event> events;

    public String getDate() {
        return date;
    }

    public List<Event> getEvents() {
        return events;
    }
}
