/*
 * Holds one club album: its id, name, photo count in number, sort text and created_at, the owning
 * club and user, and a list of its latest photos. Every field has both a getter and a setter.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 俱乐部相册
 */
public class ClubAlbum implements Serializable {

    private int id;

    private String name;

    /**
     * An int stored as given; it is not derived from latest_photos, so the two can differ.
     */
    private int number;

    private String sort;

    private String created_at;

    private Club club;

    private User user;

    /**
     * Null until set; nothing here limits its length.
     */
    private List<ClubAlbumPhoto> latest_photos;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ClubAlbumPhoto> getLatest_photos() {
        return latest_photos;
    }

    public void setLatest_photos(List<ClubAlbumPhoto> latest_photos) {
        this.latest_photos = latest_photos;
    }
    // 选择相册时的选中状态，不是后台返回的数据
    private boolean checked;

    /**
     * False for a new object until setChecked(true) is called.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
