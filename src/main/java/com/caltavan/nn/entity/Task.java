/*
 * Serializable task record: type, gold reward as text, an is_complete flag, num and limit counts
 * and a time string. Getters only, so nothing here changes it.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 任务
 */
public class Task implements Serializable {

    private int type;

    private String gold;

    private int is_complete;

    private int num;

    private int limit;

    private String time;

    public int getType() {
        return type;
    }

    public String getGold() {
        return gold;
    }

    public int getIs_complete() {
        return is_complete;
    }

    public int getNum() {
        return num;
    }

    public int getLimit() {
        return limit;
    }

    public String getTime() {
        return time;
    }
}
