/*
 * Carries one upload progress step: a code, the index and count within the batch, the uploaded url
 * and photo, and the album_id and interest_id it targets. Each field has a plain getter and
 * setter.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 相册照片上传进度 (posted on the event bus while a batch uploads)
 */
public class AlbumPhotoRequest implements Serializable {

    private int code;

    /**
     * Nothing here checks that index stays below count or that either is positive.
     */
    private int index;

    private int count;

    private String url;

    private int album_id;

    private int interest_id;

    /**
     * Null until setPhoto is called.
     */
    private ClubAlbumPhoto photo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(int interest_id) {
        this.interest_id = interest_id;
    }

    public ClubAlbumPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(ClubAlbumPhoto photo) {
        this.photo = photo;
    }
}
