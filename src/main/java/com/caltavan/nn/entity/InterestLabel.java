/*
 * Describes an interest label with an id and a name, a settable interest_id link, an
 * interest_label value and a select flag that code can toggle.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 兴趣标签
 */
public class InterestLabel implements Serializable {

    private int id;

    private String name;

    /**
     * interest_id has only a setter, so nothing in this class reads it back.
     */
    private int interest_id;

    private int interest_label;

    /**
     * select is a plain boolean that defaults to false when the JSON has no select key.
     */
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

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    public int getInterest_label() {
        return interest_label;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
