package com.caltavan.nn.ui.interest.transaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.club.album.AlbumPickerFragment;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

public class TransactionPickerActivity extends PhotoPickerActivity {

    private AlbumPickerFragment pickerFragment;

    /**
     * Opens the picker for up to maxCount photos of a goods item; the paths come back under
     * "datas", the first one also as the result's data URI.
     */
    public static void start(Fragment fragment, int maxCount, int requestCode) {
        Intent intent = PhotoPicker.builder().setPhotoCount(maxCount).setShowCamera(true)
                .setPreviewEnabled(true).getIntent(fragment.getContext());
        intent.setClass(fragment.getContext(), TransactionPickerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        boolean originalEnabled = getIntent().getBooleanExtra("ORIGINAL_ENABLED", false);


        // Drops the fragment held in the inherited field before the replacement below, so the
        // container ends up holding only this activity's fragment.
        getSupportFragmentManager().beginTransaction().remove(super.pickerFragment).commit();

        // Reuse the fragment if it is already attached, otherwise create it
        pickerFragment = (AlbumPickerFragment) getSupportFragmentManager().findFragmentByTag("tag2");
        if (pickerFragment == null) {
            pickerFragment = AlbumPickerFragment
                    .newInstance(showCamera, showGif, previewEnabled, columnNumber, maxCount,originalPhotos,originalEnabled,interestAlbum, interestAlbumIsNull);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag2")
                    .commit();
            // Runs the commit now rather than later, so the fragment is attached before it is used
            // below.
            getSupportFragmentManager().executePendingTransactions();
        }
        super.pickerFragment = pickerFragment;
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new me.iwf.photopicker.event.OnItemCheckListener() {


            @Override
            public boolean onItemCheck(int position, me.iwf.photopicker.entity.Photo photoItem, boolean isCheck, int selectedItemCount) {

                // Checking adds one and unchecking subtracts one. For example, 2 selected plus a
                // new check gives 3; with maxCount at 9 and 9 selected, the count stays 9.
                int updatedCount = (isCheck ? -1 : 1) + selectedItemCount;
                updatedCount = updatedCount>TransactionPickerActivity.this.maxCount?TransactionPickerActivity.this.maxCount:updatedCount;
                boolean flag=TransactionPickerActivity.this.onItemCheck(position, photoItem, isCheck, selectedItemCount);

                pickerFragment.setSelectedCount(updatedCount);
                return flag;


            }
        });



    }


    /**
     * Returns the selected photo paths to the caller and closes the picker.
     */
    @Override
    public void onDone() {


        Intent intent = new Intent();
        ArrayList<String> list = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
        intent.putStringArrayListExtra("datas", list);
        // An empty selection sets no data URI, so get(0) is never reached.
        if (list.size()>0){
            intent.setData(Uri.fromFile(new File(list.get(0))));
        }

        intent.putExtra("originals",original);
        setResult(RESULT_OK,intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


}
