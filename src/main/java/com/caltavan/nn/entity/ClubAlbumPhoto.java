/*
 * Holds one album photo: its url, width, height and size, a description, gold as text, a comment
 * count and creation time, plus the user, album and club it belongs to. Only id, url, des, gold
 * and checked have setters; the rest are read-only here.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 相册照片
 */
public class ClubAlbumPhoto implements Serializable {

    private int id;

    private String url;

    private int width;

    private int height;

    private int size;

    private String des;

    private String gold;

    private int comment_num;

    private String created_at;

    private User user;

    private ClubAlbum album;

    private Club club;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Neither height nor width has a setter, so a photo built in code keeps 0 for both.
     */
    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Kept as a String, so any numeric use has to parse it first.
     */
    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    public ClubAlbum getAlbum() {
        return album;
    }

    public Club getClub() {
        return club;
    }
    // 选择照片时的选中状态，不是后台返回的数据
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
