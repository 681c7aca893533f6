/*
 * Declares callbacks reporting a photo's long press, checked state and deletion, each tagged with
 * an int type.
 */
package com.caltavan.nn.ui.club.album;

import com.caltavan.nn.entity.ClubAlbumPhoto;

public interface PhotoActionListener {


    void onPhotoLongPress(int type, boolean selected, ClubAlbumPhoto photo);

    void onPhotoChecked(int type, boolean selected, ClubAlbumPhoto photo);

    void onPhotoDeleted(int type);

}
