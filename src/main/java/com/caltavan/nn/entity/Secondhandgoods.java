/*
 * Serializable second-hand listing holding its name, content, a price kept as text, image strings,
 * location, seller, interest, a status and a creation time. Only status has a setter, so it is the
 * one value callers can change through this class once the object is filled in.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 闲置 (二手物品); is_face 0 means trade face to face is not offered
 */
public class Secondhandgoods implements Serializable {

    private int id;

    private String name;

    private String content;

    /**
     * money stays a String, so no number parsing or rounding happens here.
     */
    private String money;

    private List<String> images;

    private Location location;

    private User user;

    private int user_id;

    private int is_face;

    private Interest interest;

    private int status;

    private String created_at;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public List<String> getImages() {
        return images;
    }

    public Location getLocation() {
        return location;
    }

    public User getUser() {
        return user;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getIs_face() {
        return is_face;
    }

    public Interest getInterest() {
        return interest;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
