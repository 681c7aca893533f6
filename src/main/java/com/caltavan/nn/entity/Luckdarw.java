/*
 * Holds one lucky-draw result: an id, a description, the creation time as text and an is_win int,
 * each with a plain getter and setter.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 抽奖 返回数据结构
 */
public class Luckdarw implements Serializable{
    private int id;

    private String description;

    private String created_at;

    /**
     * Kept as an int with no boolean helper, so callers compare the number themselves.
     */
    private int is_win;

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_win(int is_win) {
        this.is_win = is_win;
    }

    public int getIs_win() {
        return is_win;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {

        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }
}
