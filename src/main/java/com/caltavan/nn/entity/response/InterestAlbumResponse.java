/*
 * Response whose payload is a single InterestAlbum, exposed through the overridden getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestAlbum;

public class InterestAlbumResponse extends Response {
    private InterestAlbum data;

    @Override
    public InterestAlbum getData() {
        return data;
    }
}
