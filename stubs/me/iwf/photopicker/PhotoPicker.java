// Stand-in for PhotoPicker (me.iwf.photopicker, the fork this app was built with): the builder that opens PhotoPickerActivity with the chosen options as extras.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * The builder stores each chosen option in a Bundle under the EXTRA_ keys. getIntent points one
 * reused Intent at PhotoPickerActivity and copies the Bundle into it. Turning multi-select off
 * writes a photo count of 1 under the same key that setPhotoCount uses, so whichever of the two is
 * called last sets the count.
 */
public class PhotoPicker {
    public static final int DEFAULT_MAX_COUNT = 9;
    public static final int DEFAULT_COLUMN_NUMBER = 3;
    /** Result extra: the picked file paths (ArrayList<String>). */
    public static final String KEY_SELECTED_PHOTOS = "datas";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_GRID_COLUMN = "column";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String EXTRA_ORIGINAL_ENABLED = "ORIGINAL_ENABLED";
    public static final String EXTRA_INTEREST_ALBUM = "INTEREST_ALBUM";
    public static final String EXTRA_INTEREST_ALBUM_IS_NULL = "INTEREST_ALBUM_IS_NULL";
    public static final String EXTRA_MULTI_SELECT = "MULTI_SELECT";
    public static final String EXTRA_CROP_ENABLED = "CROP_ENABLED";
    public static final String EXTRA_FREE_CROP = "FREE_CROP";
    public static final String EXTRA_COMPRESS = "COMPRESS";
    public static final String EXTRA_SHOW_VIDEO = "SHOW_VIDEO";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        protected Bundle mPickerOptionsBundle = new Bundle();
        protected Intent mPickerIntent = new Intent();

        public Intent getIntent(Context context) {
            mPickerIntent.setClass(context, PhotoPickerActivity.class);
            mPickerIntent.putExtras(mPickerOptionsBundle);
            return mPickerIntent;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(getIntent(context), requestCode);
        }

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPickerOptionsBundle.putInt(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            mPickerOptionsBundle.putInt(EXTRA_GRID_COLUMN, columnCount);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            mPickerOptionsBundle.putStringArrayList(EXTRA_ORIGINAL_PHOTOS, selected);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mPickerOptionsBundle.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mPickerOptionsBundle.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPickerOptionsBundle.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setOriginalEnabled(boolean originalEnabled) {
            mPickerOptionsBundle.putBoolean(EXTRA_ORIGINAL_ENABLED, originalEnabled);
            return this;
        }

        public PhotoPickerBuilder setInterestAlbum(boolean interestAlbum) {
            mPickerOptionsBundle.putBoolean(EXTRA_INTEREST_ALBUM, interestAlbum);
            return this;
        }

        public PhotoPickerBuilder setInterestAlbumIsNull(boolean interestAlbumIsNull) {
            mPickerOptionsBundle.putBoolean(EXTRA_INTEREST_ALBUM_IS_NULL, interestAlbumIsNull);
            return this;
        }

        /** Whether more than one photo may be picked (the photo count still caps it). */
        public PhotoPickerBuilder setMultiSelect(boolean multiSelect) {
            mPickerOptionsBundle.putBoolean(EXTRA_MULTI_SELECT, multiSelect);
            if (!multiSelect) {
                mPickerOptionsBundle.putInt(EXTRA_MAX_COUNT, 1);
            }
            return this;
        }

        /** Kept for the caller; the stand-in picker returns the images uncropped. */
        public PhotoPickerBuilder setCropEnabled(boolean cropEnabled) {
            mPickerOptionsBundle.putBoolean(EXTRA_CROP_ENABLED, cropEnabled);
            return this;
        }

        /** Kept for the caller; the stand-in picker returns the images uncropped. */
        public PhotoPickerBuilder setFreeCrop(boolean freeCrop) {
            mPickerOptionsBundle.putBoolean(EXTRA_FREE_CROP, freeCrop);
            return this;
        }

        /** Kept for the caller; the stand-in picker returns the images as they are. */
        public PhotoPickerBuilder setCompress(boolean compress) {
            mPickerOptionsBundle.putBoolean(EXTRA_COMPRESS, compress);
            return this;
        }

        /** Kept for the caller; the stand-in picker offers images only. */
        public PhotoPickerBuilder setShowVideo(boolean showVideo) {
            mPickerOptionsBundle.putBoolean(EXTRA_SHOW_VIDEO, showVideo);
            return this;
        }
    }
}
