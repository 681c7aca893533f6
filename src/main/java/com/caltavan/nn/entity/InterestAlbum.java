/*
 * Describes an interest album with an id, a name, an int number, its owning Interest and a list of
 * latest photos as InterestAlbumPhoto objects.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣相册
 */
public class InterestAlbum implements Serializable {

    private int id;

    private String name;

    private int number;

    private Interest interest;

    /**
     * This list is null when the JSON has no latest_photos key, because Gson leaves absent fields
     * unset.
     */
    private List<InterestAlbumPhoto> latest_photos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public Interest getInterest() {
        return interest;
    }

    public List<InterestAlbumPhoto> getLatest_photos() {
        return latest_photos;
    }
}
