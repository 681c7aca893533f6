/*
 * Extends the photo picker so that picked images feed into the interest album screens. onCreate
 * reads the interest, album and picker options from the intent. It then puts an
 * AlbumPhotoPickerFragment in place of the inherited one and hooks its selection callback, so the
 * fragment's selected count stays current. The overridden a() sends the chosen paths straight to
 * the single-album screen, or, when j is set, through a dialog that also offers album selection;
 * when inAlbum is true it defers to the parent.
 */
package com.caltavan.nn.ui.interest.album;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestAlbum;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class AlbumPhotoPickerActivity extends PhotoPickerActivity {
    private Interest interest;
    private InterestAlbum album;
    private AlbumPhotoPickerFragment photoFragment;
    /**
     * Read from the "inAlbum" extra, defaulting to false; when true, a() falls through to the
     * parent's implementation.
     */
    private boolean inAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interest = (Interest)getIntent().getSerializableExtra("INTEREST");
        album = (InterestAlbum)getIntent().getSerializableExtra("ALBUM");
        inAlbum = getIntent().getBooleanExtra("inAlbum", false);
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        boolean isOriginalEnable = getIntent().getBooleanExtra("ORIGINAL_ENABLED", false);
        // The fragment held in a is removed here, and the album fragment is assigned to a at the
        // end of the setup below.
        getSupportFragmentManager().beginTransaction().remove(a).commit();

        photoFragment = (AlbumPhotoPickerFragment) getSupportFragmentManager()
                .findFragmentByTag("tag2");
        // A fragment already registered under "tag2", as after the activity is recreated, is
        // reused; otherwise a new one is created and committed. executePendingTransactions makes
        // the replace take effect before the listener is attached.
        if (photoFragment == null) {
            photoFragment = AlbumPhotoPickerFragment
                    .newInstance(showCamera, showGif, previewEnabled,f,c, g_3, isOriginalEnable,i_3,j);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, photoFragment, "tag2")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        a = photoFragment;
        photoFragment.a().a(new me.iwf.photopicker.c.a_2() {
            @Override
            public boolean a(final int position, final me.iwf.photopicker.b.a_2 photo, final boolean isChecked, int selectedItemCount) {
                // selection count after this toggle, capped at the maximum
                int newCount = (isChecked ? -1 : 1) + selectedItemCount;
                final int maxCount = newCount > AlbumPhotoPickerActivity.this.c ? AlbumPhotoPickerActivity.this.c : newCount;
                // The return value comes from the parent's a(...), while the fragment's count is
                // updated whatever that returns.
                boolean enabled = AlbumPhotoPickerActivity.this.a(position, photo, isChecked, selectedItemCount);
                photoFragment.updateSelectedCount(maxCount);
                return enabled;
            }
        });
    }

    @Override
    public void a() {
        if (!inAlbum) {
            final ArrayList<String> paths = a.a().a();
            if (j) {
                showUploadChoice(paths);
            } else {
                // On this path a missing album becomes an empty InterestAlbum, so the single-album
                // screen receives a non-null album.
                if (album == null) {
                    album = new InterestAlbum();
                }
                UISingleAlbumHomeFragment.launchFromContext(this, interest, album, paths);
                finish();
            }
            return;
        }
        super.a();
    }

    private Context activityContext() {
        return this;
    }

    private void showUploadChoice(final ArrayList<String> photoPaths) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[] {"直接上传","选择相册"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either list item launches its screen and then finishes this picker. The
                    // neutral button only dismisses the dialog and leaves the picker open.
                    switch (which) {
                        case 0:
                            UISingleAlbumHomeFragment.launchFromContext(AlbumPhotoPickerActivity.this, interest, album, photoPaths);
                            finish();
                            break;
                        case 1:
                            UISelectAlbumFragment.open(activityContext(),interest, 1193047, photoPaths);
                            finish();
                            break;
                        default:
                            break;
                    }
                }

        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }
}
