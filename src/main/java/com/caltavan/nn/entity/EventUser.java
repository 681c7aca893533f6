/*
 * Pairs a participating User with a comment string, both read only through getters.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 赛事参与者
 */
public class EventUser implements Serializable {

    private User user;

    private String comment;

    public User getUser() {
        return user;
    }

    public String getComment() {
        return comment;
    }
}
