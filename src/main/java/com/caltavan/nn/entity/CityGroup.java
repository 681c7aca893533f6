/*
 * Groups a list of Location entries under one title. The list is stored and returned as the same
 * reference, and both fields stay null until set.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

public class CityGroup implements Serializable{
    private String title;
    private List<Location> group;

    public String getTitle() {
        return title;
    }

    public List<Location> getGroup() {
        return group;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroup(List<Location> group) {
        this.group = group;
    }
}
