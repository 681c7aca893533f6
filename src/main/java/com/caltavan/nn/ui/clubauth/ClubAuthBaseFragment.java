/*
 * Routes picker results and runtime permission results to hooks that subclasses implement.
 * onActivityResult filters results, and dispatchActivityResult branches on the request code: 1
 * hands a list of paths from the "datas" extra to onImagesSelected, 2 resolves the PhotoHelper
 * output uri into a path for onImageSelected, and 3 passes a picked file's uri to onFileSelected.
 * requestCameraPermission opens the picker through the lazily created PhotoHelper once camera and
 * storage permissions are held, and asks for them otherwise. EasyPermissions calls it again after
 * a full grant, and a permanent denial brings up the app settings dialog.
 */
package com.caltavan.nn.ui.clubauth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.PhotoHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class ClubAuthBaseFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Created on first use and then kept, so the output uri read for request code 2 comes from the
     * same helper whose pickImage started the capture.
     */
    private PhotoHelper imageHelper;
    protected static final int PERMISSION_REQUEST_CODE = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are dropped, except for a completed request code 2, which reads
        // the helper's output uri rather than the intent.
        if (data != null || (requestCode == 2 && resultCode == Activity.RESULT_OK)) {
            dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing by default. Receives request code 3 results with the raw uri path, not a path
     * resolved by DocumentPathResolver.
     */
    protected void onFileSelected(String filePath, Uri uri) {

    }

    /**
     * Codes 1 and 3 read the intent, which onActivityResult has already checked is non-null.
     * Unknown request codes fall through with no effect.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // several images picked
                ArrayList<String> images = data.getStringArrayListExtra("datas");
                onImagesSelected(images);
                return;
            case 2:
                // single image written to the helper's output uri
                Uri uri = getImageHelper().getOutputUri();
                String filePath = DocumentPathResolver.getFilePath(getContext(), uri);
                onImageSelected(filePath, uri);
                return;
            case 3:
                // file picked
                Uri fileUri = data.getData();
                if (fileUri != null) {
                    onFileSelected(fileUri.getPath(), fileUri);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected PhotoHelper getImageHelper() {
        if (imageHelper == null) {
            imageHelper = PhotoHelper.from(this);
        }
        return imageHelper;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is opened by requestCameraPermission once every required permission is granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a "don't ask again" denial shows the settings dialog. An ordinary denial is
        // ignored, and the next call asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    protected void requestCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // Already have permission, do the thing
            getImageHelper().pickImage();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", PERMISSION_REQUEST_CODE, perms);
        }
    }

    /**
     * 选择单张图片时调用
     */
    protected abstract void onImageSelected(String filePath, Uri uri);

    /**
     * 选择多张图片时调用
     */
    protected abstract void onImagesSelected(ArrayList<String> images);
}
