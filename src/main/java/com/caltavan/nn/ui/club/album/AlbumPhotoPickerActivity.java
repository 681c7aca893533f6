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

/**
 * Photo picker that swaps in AlbumPickerFragment and sends the selected paths on to album screens.
 */
public class AlbumPhotoPickerActivity extends PhotoPickerActivity {

    private AlbumPickerFragment pickerFragment;

    private Club club;
    private ClubAlbum album;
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
        // Removes the fragment added by the superclass, then reuses "tag2" after recreation so a
        // second copy is never added.
        getSupportFragmentManager().beginTransaction().remove(a).commitAllowingStateLoss();
        pickerFragment = (AlbumPickerFragment) getSupportFragmentManager().findFragmentByTag("tag2");
        if (pickerFragment == null) {
            pickerFragment = AlbumPickerFragment.newInstance(showCamera, showGif, previewEnabled, f,
                    c, g, originalEnabled, i, j_3);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag2")
                    .commitAllowingStateLoss();
            // Runs the transaction now so the fragment is attached before the listener is set
            // below.
            getSupportFragmentManager().executePendingTransactions();
        }
        a = pickerFragment;
        pickerFragment.a().a(new me.iwf.photopicker.c.a_2() {
            @Override
            public boolean a(int position, me.iwf.photopicker.b.a_2 photo, boolean checked, int selectedItemCount) {
                // The count is the opposite of checked: checked true gives selectedItemCount - 1,
                // false gives + 1. For example, 3 selected and unchecked gives 4, lowered to c
                // when c is smaller.
                int count = checked ? selectedItemCount - 1 : selectedItemCount + 1;
                count = count > AlbumPhotoPickerActivity.this.c ? AlbumPhotoPickerActivity.this.c : count;
                boolean selected = AlbumPhotoPickerActivity.this.a(position, photo, checked, selectedItemCount);
                pickerFragment.setSelectedCount(count);
                return selected;
            }
        });
    }

    @Override
    public void a() {
        // Inside an album the superclass handles the selection. Otherwise the paths go to an album
        // screen or the choice dialog.
        if (!inAlbum) {
            final ArrayList<String> paths = a.a().a();
            if (j_3) {
                showChoiceDialog(paths);
            }else {
                if (album == null) {
                    // An empty ClubAlbum stands in when none was passed.
                    album = new ClubAlbum();
                }
                UISingleAlbumHomeFragment.start(this, club, album, paths);
                finish();
            }

        } else {
            super.a();
        }
    }

    private Context asContext() {
        return this;
    }

    /**
     * Option 0 uploads straight to the current album, and option 1 lets the user choose an album.
     * Both close the picker. Cancel leaves it open.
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
                        UISelectAlbumFragment.start(asContext(), club, 1193047, paths);
                        finish();
                }
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();

    }
}
