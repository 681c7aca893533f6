/*
 * Creates the library photo picker fragment with album-specific arguments and restyles two of its
 * views. The done button reads 上传 (upload), and the count badge switches background when the count
 * is exactly 100.
 */
package com.caltavan.nn.ui.club.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltavan.nn.R;

import java.util.ArrayList;

public class AlbumPickerFragment extends me.iwf.photopicker.fragment.PhotoPickerFragment {

    /**
     * The column count goes under "count" and the preselected paths under "origin".
     * AlbumPickerBuilder writes these options under "column" and "ORIGINAL_PHOTOS" instead.
     */
    public static AlbumPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> original, boolean originalEnable, boolean interestAlbum, boolean interestAlbumIsNull) {
        Bundle args = new Bundle();

        args.putBoolean("ORIGINAL_ENABLED", originalEnable);
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnable);
        args.putInt("count", column);
        args.putInt("MAX_COUNT", maxCount);
        args.putStringArrayList("origin", original);
        args.putBoolean("INTEREST_ALBUM", interestAlbum);
        args.putBoolean("INTEREST_ALBUM_IS_NULL", interestAlbumIsNull);
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doneView.setText("上传");
    }

    @Override
    public void showSelectedCount(int count) {
        super.showSelectedCount(count);
        // Only a count of exactly 100 gets photo_num_bg; 99 and 101 both fall back to the primary
        // circle shape.
        if (count == 100) {
            countView.setBackgroundResource(R.drawable.photo_num_bg);
        } else {
            countView.setBackgroundResource(R.drawable.__picker_shape_circle_primary);
        }
    }
}
