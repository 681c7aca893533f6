/*
 * Read-only reward record: an id and a status, gold and take_gold amount strings, two User fields
 * named user and take_user, and the Post it refers to.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 打赏记录
 */
public class RewardGold implements Serializable {

    private int id;

    private int status;

    private String gold;

    /**
     * take_gold and take_user use their JSON keys as field names, so Gson maps them without
     * annotations.
     */
    private String take_gold;

    private User user;

    private User take_user;

    private Post post;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getGold() {
        return gold;
    }

    public String getTake_gold() {
        return take_gold;
    }

    public User getUser() {
        return user;
    }

    public User getTake_user() {
        return take_user;
    }

    public Post getPost() {
        return post;
    }
}
