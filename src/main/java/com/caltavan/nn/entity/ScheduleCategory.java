/*
 * Serializable schedule category made of an int id, a name and a colour string, with a static
 * factory for the default category used before the user picks one. Equality and hashing use the id
 * only.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 活动分类 (colour is hex without '#')
 */
public class ScheduleCategory implements Serializable {

    private int id;

    private String name;

    private String colour;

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

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }
    /**
     * 默认分类, used by a new schedule until one is picked; id 0 lets the server use its default.
     */
    public static ScheduleCategory getDefultCategory() {
        ScheduleCategory category = new ScheduleCategory();
        category.setName("默认");
        category.setColour("4ed5c7");
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScheduleCategory)) return false;
        // Same id means equal even when name or colour differ, so a category whose id is still 0,
        // such as the one from getDefultCategory, equals any other category with id 0.
        return id == ((ScheduleCategory) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals, so categories hash by id in sets and maps.
        return id;
    }
}
