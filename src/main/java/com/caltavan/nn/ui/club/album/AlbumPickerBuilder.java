/*
 * Configures the photo picker for album uploads. Each setter writes one option into the inherited
 * options Bundle and returns this Builder for chaining, and a build step then copies that Bundle
 * into the inherited picker Intent. buildPickerIntent also points the Intent at
 * AlbumPhotoPickerActivity, while buildIntent keeps its current target. Options must be set before
 * building, because putExtras copies the Bundle's entries at that moment and later setter calls
 * reach the Intent only on the next build.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class AlbumPickerBuilder extends PhotoPicker {

    /**
     * Keys for the club, the in-album flag and the album. The other setters use inline key
     * strings, and several of those strings also appear in AlbumPickerFragment.newInstance.
     */
    public static final String EXTRA_INTEREST = "INTEREST";
    public static final String EXTRA_IN_ALBUM = "inAlbum";
    public static final String EXTRA_ALBUM = "ALBUM";

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The named setters below override the picker builder's own (same extras), and the options
     * PhotoHelper chains before setMaxCount keep this builder's type.
     */
    public static class Builder extends PhotoPicker.PhotoPickerBuilder {

        /**
         * These three route the base picker's setters to this class's keys: selected paths to
         * ORIGINAL_PHOTOS, column count to column, and the maximum to MAX_COUNT. They return the
         * base type, so a chain that continues after them cannot reach setInterest and the other
         * Builder-only setters.
         */
        @Override
        public PhotoPicker.PhotoPickerBuilder setSelected(ArrayList list) {
            return setOriginalPhotos(list);
        }

        @Override
        public PhotoPicker.PhotoPickerBuilder setGridColumnCount(int column) {
            return setColumn(column);
        }

        @Override
        public PhotoPicker.PhotoPickerBuilder setPhotoCount(int max) {
            return setMaxCount(max);
        }

        /**
         * Each flag setter here defers to the base builder and only narrows the return type to
         * Builder, so it can sit anywhere in a chain.
         */
        @Override
        public Builder setMultiSelect(boolean multiSelect) {
            super.setMultiSelect(multiSelect);
            return this;
        }

        @Override
        public Builder setCropEnabled(boolean cropEnabled) {
            super.setCropEnabled(cropEnabled);
            return this;
        }

        @Override
        public Builder setShowVideo(boolean showVideo) {
            super.setShowVideo(showVideo);
            return this;
        }

        @Override
        public Builder setFreeCrop(boolean freeCrop) {
            super.setFreeCrop(freeCrop);
            return this;
        }

        @Override
        public Builder setShowCamera(boolean showCamera) {
            super.setShowCamera(showCamera);
            return this;
        }

        /** Every start opens AlbumPhotoPickerActivity, which reads the club and album extras. */
        @Override
        public Intent getIntent(Context context) {
            return buildPickerIntent(context);
        }

        /**
         * The result comes back to this fragment's onActivityResult under the given request code.
         */
        public void startForResult(@NonNull Context context, @NonNull Fragment fragment, int code) {
            fragment.startActivityForResult(buildPickerIntent(context), code);
        }

        /**
         * Uses whatever class the shared Intent already targets. After any buildPickerIntent or
         * startForResult call on this builder, that target is AlbumPhotoPickerActivity as well.
         */
        public void startPickerForResult(@NonNull Context context, @NonNull Fragment fragment, int code) {
            fragment.startActivityForResult(buildIntent(context), code);
        }

        /**
         * Unlike buildPickerIntent, this leaves the target class of the intent unchanged. Both
         * build methods return the same intent and copy the options into it again, so a later
         * build keeps what an earlier one set.
         */
        public Intent buildIntent(@NonNull Context context) {
            // Extras already in the Intent stay, and keys present in the Bundle overwrite them.
            mPickerIntent.putExtras(mPickerOptionsBundle);
            return mPickerIntent;
        }

        public Intent buildPickerIntent(@NonNull Context context) {
            mPickerIntent.setClass(context, AlbumPhotoPickerActivity.class);
            mPickerIntent.putExtras(mPickerOptionsBundle);
            return mPickerIntent;
        }

        public Builder setInterest(Club param) {
            mPickerOptionsBundle.putSerializable(EXTRA_INTEREST, param);
            return this;
        }

        public Builder setInAlbum(boolean inAlbum) {
            mPickerOptionsBundle.putBoolean(EXTRA_IN_ALBUM, inAlbum);
            return this;
        }

        public Builder setAlbum(ClubAlbum album) {
            mPickerOptionsBundle.putSerializable(EXTRA_ALBUM, album);
            return this;
        }

        public Builder setInterestAlbum(boolean interestAlbum) {
            mPickerOptionsBundle.putBoolean("INTEREST_ALBUM", interestAlbum);
            return this;
        }

        public Builder setInterestAlbumIsNull(boolean interestAlbumIsNull) {
            mPickerOptionsBundle.putBoolean("INTEREST_ALBUM_IS_NULL", interestAlbumIsNull);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            mPickerOptionsBundle.putInt("MAX_COUNT", maxCount);
            return this;
        }

        public Builder setColumn(int column) {
            mPickerOptionsBundle.putInt("column", column);
            return this;
        }

        /**
         * Both GIF setters write SHOW_GIF, so whichever runs last decides.
         */
        public Builder setShowGif(boolean showGif) {
            mPickerOptionsBundle.putBoolean("SHOW_GIF", showGif);
            return this;
        }

        public Builder setGifShown(boolean enabled) {
            mPickerOptionsBundle.putBoolean("SHOW_GIF", enabled);
            return this;
        }

        public Builder setOriginalPhotos(ArrayList<String> originalPhotos) {
            mPickerOptionsBundle.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos);
            return this;
        }

        public Builder setPreviewEnabled(boolean enabled) {
            mPickerOptionsBundle.putBoolean("PREVIEW_ENABLED", enabled);
            return this;
        }

        public Builder setOriginalEnabled(boolean enabled) {
            mPickerOptionsBundle.putBoolean("ORIGINAL_ENABLED", enabled);
            return this;
        }
    }
}
