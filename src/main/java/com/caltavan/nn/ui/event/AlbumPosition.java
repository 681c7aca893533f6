/*
 * Pairs an int position with a ClubAlbum, and only the position can be read or changed; one
 * constructor stores the album, the other leaves it null.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.ClubAlbum;

public class AlbumPosition {

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    private ClubAlbum album;

    public AlbumPosition() {
    }

    public AlbumPosition(ClubAlbum album) {
        this.album = album;
    }
}
