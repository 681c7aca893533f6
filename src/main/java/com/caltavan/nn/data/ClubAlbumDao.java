/*
 * ClubAlbum storage by id. DatabaseHelper.getClubAlbumDao returns an AlbumDao for it.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.ClubAlbum;

public interface ClubAlbumDao {
    public ClubAlbum getById(int id);

    public void save(ClubAlbum album);
}
