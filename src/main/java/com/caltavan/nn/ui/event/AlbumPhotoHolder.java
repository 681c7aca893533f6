/*
 * Wraps one AlbumPhotoRequest given at construction; there is no setter, so the request can only
 * be read afterwards.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.AlbumPhotoRequest;

public class AlbumPhotoHolder {

    private AlbumPhotoRequest request;

    public AlbumPhotoRequest getRequest() {
        return request;
    }

    public AlbumPhotoHolder(AlbumPhotoRequest request) {
        this.request = request;
    }
}
