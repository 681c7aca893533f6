/*
 * Response carrying a list of InterestAlbum; getData returns that list, or null while it is
 * unassigned.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestAlbum;

import java.util.List;

public class InterestAlbunsResponse extends Response {
    List<InterestAlbum> data;

    @Override
    public List<InterestAlbum> getData() {
        return data;
    }
}
