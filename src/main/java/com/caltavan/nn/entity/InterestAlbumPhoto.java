/*
 * Describes one interest album photo: a url string, int width, height and size, a gold string, a
 * comment count and a creation time. It also links to the User, the InterestAlbum and the Interest
 * it belongs to, and all fields are read only through getters.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 兴趣相册照片
 */
public class InterestAlbumPhoto implements Serializable {

    private int id;

    private String url;

    private int width;

    private int height;

    private int size;

    private String gold;

    /**
     * comment_num and created_at use their JSON keys as field names, so Gson maps them with no
     * annotation.
     */
    private int comment_num;

    private String created_at;

    private User user;

    private InterestAlbum album;

    private Interest interest;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public String getGold() {
        return gold;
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

    public InterestAlbum getAlbum() {
        return album;
    }

    public Interest getInterest() {
        return interest;
    }
}
