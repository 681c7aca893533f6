/*
 * Response with a list of EventUser items plus a user_num count; this class offers getters but no
 * setters.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.EventUser;

import java.util.List;

public class EventUserResponse extends Response {
    private List<EventUser> data;
    private int user_num;


    public List<EventUser> getData() {
        return data;
    }

    public int getUser_num() {
        return user_num;
    }
}
