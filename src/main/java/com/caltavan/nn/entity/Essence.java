/*
 * Holds one banner entry that Gson reads from JSON. Every field is private and has only a getter,
 * so values come only from Gson or Java deserialisation.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 精华 (banner of the club words page)
 */
public class Essence implements Serializable {

    private int type;

    /**
     * Gson fills this from the JSON key t_id, and its getter is spelled gettId.
     */
    @SerializedName("t_id")
    private int tId;

    private String title;

    private String icon;

    private String colour;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getColour() {
        return colour;
    }
    public int gettId() {
        return tId;
    }
}
