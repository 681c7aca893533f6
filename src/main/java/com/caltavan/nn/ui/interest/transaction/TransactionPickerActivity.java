package com.caltavan.nn.ui.interest.transaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caltavan.nn.R;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public class TransactionPickerActivity extends PhotoPickerActivity {

    private TransactionPickerFragment pickerFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        boolean originalEnabled = getIntent().getBooleanExtra("ORIGINAL_ENABLED", false);


        // Drops the fragment held in the inherited field before the replacement below, so the
        // container ends up holding only this activity's fragment.
        getSupportFragmentManager().beginTransaction().remove(a).commit();

        // Reuse the fragment if it is already attached, otherwise create it
        pickerFragment = (TransactionPickerFragment) getSupportFragmentManager().findFragmentByTag("tag2");
        if (pickerFragment == null) {
            pickerFragment = TransactionPickerFragment
                    .newInstance(showCamera, showGif, previewEnabled, f, c,g_3,originalEnabled,i_3, j);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, pickerFragment, "tag2")
                    .commit();
            // Runs the commit now rather than later, so the fragment is attached before it is used
            // below.
            getSupportFragmentManager().executePendingTransactions();
        }
        a = pickerFragment;
        pickerFragment.a().a(new me.iwf.photopicker.c.a_2() {


            @Override
            public boolean a(int position, me.iwf.photopicker.b.a_2 photoItem, boolean isCheck, int selectedItemCount) {

                // Checking adds one and unchecking subtracts one. For example, 2 selected plus a
                // new check gives 3; with c at 9 and 9 selected, the count stays 9.
                int updatedCount = (isCheck ? -1 : 1) + selectedItemCount;
                updatedCount = updatedCount>TransactionPickerActivity.this.c?TransactionPickerActivity.this.c:updatedCount;
                boolean flag=TransactionPickerActivity.this.a(position, photoItem, isCheck, selectedItemCount);

                pickerFragment.updateSelectedCount(updatedCount);
                return flag;


            }
        });



    }


    /**
     * Returns the selected photo paths to the caller and closes the picker.
     */
    @Override
    public void a() {


        Intent intent = new Intent();
        ArrayList<String> list = pickerFragment.a().a();
        intent.putStringArrayListExtra("datas", list);
        // An empty selection sets no data URI, so get(0) is never reached.
        if (list.size()>0){
            intent.setData(Uri.fromFile(new File(list.get(0))));
        }

        intent.putExtra("originals",h);
        setResult(RESULT_OK,intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


}
