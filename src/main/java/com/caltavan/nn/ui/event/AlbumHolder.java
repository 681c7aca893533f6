/*
 * Carries a single ClubAlbum reference that can be read, and replaced after construction, through
 * its getter and setter.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.ClubAlbum;

public class AlbumHolder {

    public ClubAlbum getAlbum() {
        return album;
    }

    public void setAlbum(ClubAlbum album) {
        this.album = album;
    }

    private ClubAlbum album;

    public AlbumHolder(ClubAlbum album) {
        this.album = album;
    }
}
