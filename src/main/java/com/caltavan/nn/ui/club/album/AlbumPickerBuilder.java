package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;

import java.util.ArrayList;

import me.iwf.photopicker.b_2;

/**
 * Adds club and album extras to the photo picker builder.
 */
public class AlbumPickerBuilder extends b_2 {

    public static final String EXTRA_INTEREST = "INTEREST";
    public static final String EXTRA_IN_ALBUM = "inAlbum";
    public static final String EXTRA_ALBUM = "ALBUM";

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each one-letter override forwards to the named setter below, so both ways of calling write
     * the same keys.
     */
    public static class Builder extends b_2.a_2 {

        @Override
        public b_2.a_2 b(ArrayList list) {
            return setOriginalPhotos(list);
        }

        @Override
        public b_2.a_2 c(int column) {
            return setColumn(column);
        }

        @Override
        public b_2.a_2 d(int max) {
            return setMaxCount(max);
        }

        @Override
        public b_2.a_2 h(boolean original) {
            return setOriginalEnabled(original);
        }

        @Override
        public b_2.a_2 i(boolean preview) {
            return setPreviewEnabled(preview);
        }

        @Override
        public b_2.a_2 j(boolean gif) {
            return setGifShown(gif);
        }

        /**
         * setShowGif and setGifShown both write "SHOW_GIF", so whichever is called last wins.
         */
        @Override
        public b_2.a_2 k(boolean showGif) {
            return setShowGif(showGif);
        }

        @Override
        public b_2.a_2 l(boolean interestAlbum) {
            return setInterestAlbum(interestAlbum);
        }

        @Override
        public b_2.a_2 m(boolean interestAlbumIsNull) {
            return setInterestAlbumIsNull(interestAlbumIsNull);
        }

        /**
         * Opens AlbumPhotoPickerActivity, and the result is delivered to the given fragment's
         * onActivityResult.
         */
        public void startForResult(@NonNull Context context, @NonNull Fragment fragment, int code) {
            fragment.startActivityForResult(buildPickerIntent(context), code);
        }

        public void startPickerForResult(@NonNull Context context, @NonNull Fragment fragment, int code) {
            fragment.startActivityForResult(buildIntent(context), code);
        }

        /**
         * Unlike buildPickerIntent, this leaves the target class of b unchanged. Both build
         * methods return the same b and copy a into it again, so a later build keeps what an
         * earlier one set.
         */
        public Intent buildIntent(@NonNull Context context) {
            b.putExtras(a);
            return b;
        }

        public Intent buildPickerIntent(@NonNull Context context) {
            b.setClass(context, AlbumPhotoPickerActivity.class);
            b.putExtras(a);
            return b;
        }

        /**
         * Readers of these extras must use the same keys; the EXTRA_ constants are public so they
         * can.
         */
        public Builder setInterest(Club param) {
            a.putSerializable(EXTRA_INTEREST, param);
            return this;
        }

        public Builder setInAlbum(boolean inAlbum) {
            a.putBoolean(EXTRA_IN_ALBUM, inAlbum);
            return this;
        }

        public Builder setAlbum(ClubAlbum album) {
            a.putSerializable(EXTRA_ALBUM, album);
            return this;
        }

        public Builder setInterestAlbum(boolean interestAlbum) {
            a.putBoolean("INTEREST_ALBUM", interestAlbum);
            return this;
        }

        public Builder setInterestAlbumIsNull(boolean interestAlbumIsNull) {
            a.putBoolean("INTEREST_ALBUM_IS_NULL", interestAlbumIsNull);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            a.putInt("MAX_COUNT", maxCount);
            return this;
        }

        public Builder setColumn(int column) {
            a.putInt("column", column);
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            a.putBoolean("SHOW_GIF", showGif);
            return this;
        }

        public Builder setGifShown(boolean enabled) {
            a.putBoolean("SHOW_GIF", enabled);
            return this;
        }

        public Builder setOriginalPhotos(ArrayList<String> originalPhotos) {
            a.putStringArrayList("ORIGINAL_PHOTOS", originalPhotos);
            return this;
        }

        public Builder setPreviewEnabled(boolean enabled) {
            a.putBoolean("PREVIEW_ENABLED", enabled);
            return this;
        }

        public Builder setOriginalEnabled(boolean enabled) {
            a.putBoolean("ORIGINAL_ENABLED", enabled);
            return this;
        }
    }
}
