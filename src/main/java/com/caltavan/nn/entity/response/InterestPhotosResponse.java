/*
 * Response subclass whose data payload is a list of InterestAlbumPhoto items, read through the
 * overridden getData and replaced through setData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestAlbumPhoto;

import java.util.List;

public class InterestPhotosResponse extends Response {

    private List<InterestAlbumPhoto> data;


    @Override
    public List<InterestAlbumPhoto> getData() {
        return data;
    }

    public void setData(List<InterestAlbumPhoto> data) {
        this.data = data;
    }

}
