/*
 * Callbacks through which AlbumPresenter.update reports bus events to the screen.
 */
package com.caltavan.nn.ui.club.album.manage;

import com.caltavan.nn.entity.ClubAlbum;

public interface AlbumView {

    void showError(String message);

    void onPhotosMoved();

    void onAlbumCreated(ClubAlbum album);

    void onAlbumDeleted(ClubAlbum album);

    void onAlbumRenamed(ClubAlbum album);

    void onPhotosRemoved();

    void onAlbumUpdated(ClubAlbum album);
}
