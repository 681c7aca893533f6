/*
 * Extends the library photo picker so that photos picked for a club album go on to the club's
 * album screens. onCreate reads the club, album and flags from the intent and removes the base
 * class's picker fragment. It then installs an AlbumPickerFragment under its own tag and points
 * the inherited field at it, so base-class code works with the new fragment. onDone either hands
 * the selected paths to the album screen, asks the user where to upload, or falls back to the base
 * behaviour when inAlbum is set.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class AlbumPhotoPickerActivity extends PhotoPickerActivity {

    private AlbumPickerFragment pickerFragment;

    private Club club;
    private ClubAlbum album;
    /**
     * From the "inAlbum" extra, false by default; when true, onDone uses the library's own finish
     * flow.
     */
    private boolean inAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        club = (Club) getIntent().getSerializableExtra("INTEREST");
        album = (ClubAlbum) getIntent().getSerializableExtra("ALBUM");
        inAlbum = getIntent().getBooleanExtra("inAlbum", false);
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        boolean originalEnabled = getIntent().getBooleanExtra("ORIGINAL_ENABLED", false);
        // Removes the fragment added by the base onCreate, so only the album fragment remains in
        // the container.
        getSupportFragmentManager().beginTransaction().remove(super.pickerFragment).commitAllowingStateLoss();
        // Reuses a fragment already restored under "tag2", as after the activity is recreated,
        // instead of adding a second one.
        pickerFragment = (AlbumPickerFragment) getSupportFragmentManager().findFragmentByTag("tag2");
        if (pickerFragment == null) {
            pickerFragment = AlbumPickerFragment.newInstance(showCamera, showGif, previewEnabled, columnNumber,
                    maxCount, originalPhotos, originalEnabled, interestAlbum, interestAlbumIsNull);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag2")
                    .commitAllowingStateLoss();
            // Runs the transaction at once so the fragment is attached before its grid adapter is
            // used below.
            getSupportFragmentManager().executePendingTransactions();
        }
        super.pickerFragment = pickerFragment;
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new me.iwf.photopicker.event.OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, me.iwf.photopicker.entity.Photo photo, boolean checked, int selectedItemCount) {
                // The count is the opposite of checked: checked true gives selectedItemCount - 1,
                // false gives + 1. For example, 3 selected and unchecked gives 4, lowered to
                // maxCount when maxCount is smaller.
                int count = checked ? selectedItemCount - 1 : selectedItemCount + 1;
                count = count > AlbumPhotoPickerActivity.this.maxCount ? AlbumPhotoPickerActivity.this.maxCount : count;
                // The activity's own onItemCheck decides whether the check is allowed, and its
                // result is returned; the fragment's counter is updated either way.
                boolean selected = AlbumPhotoPickerActivity.this.onItemCheck(position, photo, checked, selectedItemCount);
                pickerFragment.setSelectedCount(count);
                return selected;
            }
        });
    }

    /**
     * When inAlbum is false and the inherited interestAlbumIsNull flag is set, the user chooses
     * where the photos go. When that flag is clear, the photos go straight to the album screen,
     * and a new empty ClubAlbum is used if no album came with the intent.
     */
    @Override
    public void onDone() {
        if (!inAlbum) {
            final ArrayList<String> paths = super.pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
            if (interestAlbumIsNull) {
                showChoiceDialog(paths);
            }else {
                if (album == null) {
                    album = new ClubAlbum();
                }
                UISingleAlbumHomeFragment.start(this, club, album, paths);
                finish();
            }

        } else {
            super.onDone();
        }
    }

    private Context asContext() {
        return this;
    }

    /**
     * Item 0 sends the paths to the album screen with the current album, which can be null on this
     * path. Item 1 opens the album chooser in view-album mode with the paths. Both close the
     * picker; Cancel only dismisses the dialog and leaves the picker open.
     */
    private void showChoiceDialog(final ArrayList<String> paths) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"直接上传", "选择相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        UISingleAlbumHomeFragment.start(AlbumPhotoPickerActivity.this, club, album, paths);
                        finish();
                        break;
                    case 1:
                        UISelectAlbumFragment.start(asContext(), club, UISelectAlbumFragment.MODE_VIEW_ALBUM, paths);
                        finish();
                }
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();

    }
}
