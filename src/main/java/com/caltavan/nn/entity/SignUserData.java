package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 签到记录 (who signed, what they wrote and sent, the gold they got); type is set by the list:
 * 1 title of a day, 2 top of the day, 0 other
 */
public class SignUserData implements Serializable {

    private int type;

    private String day;

    private String gold;

    private String max_gold;

    private int is_max;

    private User user;

    private String content;

    private String url;

    private String created_at;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMax_gold() {
        return max_gold;
    }

    public int getIs_max() {
        return is_max;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
