// Stand-in for PhotoPicker (me.iwf.photopicker, the fork this app was built with): hosts the picker fragment in the view with id "container" and returns the checked paths under "datas".
package me.iwf.photopicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

public class PhotoPickerActivity extends AppCompatActivity implements OnItemCheckListener {
    protected PhotoPickerFragment pickerFragment;
    protected int maxCount = PhotoPicker.DEFAULT_MAX_COUNT;
    protected int columnNumber = PhotoPicker.DEFAULT_COLUMN_NUMBER;
    protected ArrayList<String> originalPhotos;
    protected boolean showGif;
    /** Whether the user asked to send the original images. */
    protected boolean original;
    protected boolean interestAlbum;
    protected boolean interestAlbumIsNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        columnNumber = intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, PhotoPicker.DEFAULT_COLUMN_NUMBER);
        originalPhotos = intent.getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        showGif = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        boolean showCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        boolean previewEnabled = intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        interestAlbum = intent.getBooleanExtra(PhotoPicker.EXTRA_INTEREST_ALBUM, false);
        interestAlbumIsNull = intent.getBooleanExtra(PhotoPicker.EXTRA_INTEREST_ALBUM_IS_NULL, false);

        // The library's picker inflates its own layout with a toolbar and a done action. This stub
        // shows only a bare container holding the fragment, with no toolbar or done button.
        FrameLayout container = new FrameLayout(this);
        int id = getResources().getIdentifier("container", "id", getPackageName());
        container.setId(id != 0 ? id : View.generateViewId());
        setContentView(container);

        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled, columnNumber,
                    maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), pickerFragment, "tag")
                    .commitNow();
        }
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount) {
                boolean allowed = PhotoPickerActivity.this.onItemCheck(position, photo, isCheck, selectedItemCount);
                if (allowed) {
                    int count = maxCount <= 1 ? (isCheck ? 0 : 1) : selectedItemCount + (isCheck ? -1 : 1);
                    pickerFragment.setSelectedCount(count);
                }
                return allowed;
            }
        });
    }

    /**
     * Decides whether a tap may change a photo: with one photo allowed, a new one replaces the
     * checked one; otherwise no more than maxCount may be checked.
     */
    @Override
    public boolean onItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount) {
        if (isCheck) {
            return true;
        }
        if (maxCount <= 1) {
            pickerFragment.getPhotoGridAdapter().clearSelection();
            return true;
        }
        if (selectedItemCount >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Returns the checked paths under KEY_SELECTED_PHOTOS ("datas") and closes the picker. */
    public void onDone() {
        ArrayList<String> paths = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths);
        if (!paths.isEmpty()) {
            intent.setData(Uri.fromFile(new File(paths.get(0))));
        }
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }
}
