/*
 * Stores events, with lookup by id, by FindData query or the latest one, bulk saves, replacement
 * of the events tied to a query, and clearing and release.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.FindData;

import java.util.List;

public interface EventDao {
    Event getEvent(int id);
    List<Event> getEvents();
    List<Event> findEvents(FindData findData);
    void saveEvent(Event event);
    void saveEvents(List<Event> events);
    void replaceEvents(List<Event> events, FindData findData);
    void clearEvents();
    void deleteEvent(Event event);

    Event getLatestEvent();

    void clearAll();

    void release();
}
