/*
 * Represents one entry of the discovery feed as Gson parses it. An entry has day and title text,
 * two image fields, an id plus a t_id, a type code and an optional list of today's clubs. Only two
 * fields are interpreted here: is_first through isFirst, and isShow, a display flag that starts
 * true.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 发现列表返回动态消息数据结构
 */
public class FindData implements Serializable {
    private String created_day;

    private String text;

    private int is_first;

    private String day;

    private String title;

    /**
     * Null when "today_clubs" is absent from the JSON.
     */
    @SerializedName("today_clubs")
    private List<Club> todayClubs;

    private int id;

    private int t_id; // type 对应的 id

    private String text_img;

    private String bg_img;

    /**
     * Starts true on each new instance. Gson keeps that value when the JSON has no matching key,
     * because the class's implicit no-argument constructor runs the initializer.
     */
    private boolean isShow = true;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    // 接口返回类型
    private int type;

    public void setCreated_day(String created_day) {
        this.created_day = created_day;
    }

    public String getCreated_day() {
        return created_day;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public int getIs_first() {
        return is_first;
    }

    /**
     * True only when is_first is exactly 1. A value of 0, 2 or anything else gives false.
     */
    public boolean isFirst() {
        return is_first == 1;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodayClubs(List<Club> todayClubs) {
        this.todayClubs = todayClubs;
    }

    public String getTitle() {
        return title;
    }

    public List<Club> getTodayClubs() {
        return todayClubs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getText_img() {
        return text_img;
    }

    public void setText_img(String text_img) {
        this.text_img = text_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
