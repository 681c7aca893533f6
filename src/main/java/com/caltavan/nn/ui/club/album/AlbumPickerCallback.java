/*
 * Listener contract for an album photo picker: camera and preview opening, selection count and
 * limit, per-photo upload success or failure with index, URL and size, confirm, cancel, reset, and
 * option toggles.
 */
package com.caltavan.nn.ui.club.album;

public interface AlbumPickerCallback {

    void onCameraOpened();

    void onCameraClosed();

    void onPhotoLimitReached();

    void onPreviewOpened();

    void onPhotoUploaded(int length, int index, String url, int width, int height);

    void onPhotoFailed(int length, int index, String url, int width, int height);

    void onPhotoSelected(int selected);

    void onPickerCancelled();

    void onPickerConfirmed();

    void onPickerReset();

    void onAlbumChanged();

    void onGifToggled();

    void onOriginalToggled();

    void onPreviewToggled();
}
