/*
 * Holds one match contact: a type code, a display name and the contact text, all read-only here.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 赛事联系方式 (type 1: phone number, else copied)
 */
public class ClubMatchContact implements Serializable {

    private int type;

    private String name;

    private String contact;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
