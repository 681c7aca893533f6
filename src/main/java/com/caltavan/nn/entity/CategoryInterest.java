/*
 * Holds one interest category with its id and name, and the Interest list inside it.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣分类, with its interests
 */
public class CategoryInterest implements Serializable {

    private int id;

    private String name;

    /**
     * No setter; null until filled by deserialization or reflection.
     */
    private List<Interest> interests;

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

    public List<Interest> getInterests() {
        return interests;
    }
}
