/*
 * Holds a club label's id, name, count and club_label value, plus a select flag that callers
 * toggle with setSelect.
 */
package com.caltavan.nn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 俱乐部标签
 */
public class ClubLabel implements Serializable {

    private int id;

    private String name;

    private int num;

    /**
     * Gson reads this field from the JSON key club_label, not from the field name.
     */
    @SerializedName("club_label")
    private int clubLabel;

    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * num has no setter, so outside deserialization it keeps its default of 0.
     */
    public int getNum() {
        return num;
    }

    public int getClubLabel() {
        return clubLabel;
    }

    public void setClubLabel(int clubLabel) {
        this.clubLabel = clubLabel;
    }

    /**
     * False until setSelect is called or data sets it.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
