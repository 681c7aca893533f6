/*
 * Runs one runtime-permission check for a host Activity or Fragment and reports the outcome to a
 * PermissionListener. checkPermission stores the listener, then, by PermissionChecker status,
 * calls onGranted at once, requests the permission, or shows a dialog leading to this app's system
 * settings page. The host must forward onRequestPermissionsResult and onActivityResult here, so
 * the request result reaches the listener and the settings dialog gets dismissed.
 */
package com.caltavan.nn.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

public class PermissionHelper {

    /**
     * The host's result callbacks are matched against these codes, so they must not collide with
     * other request codes the host uses.
     */
    public static final int REQUEST_CODE_SETTINGS   = 100;
    public static final int REQUEST_CODE_PERMISSION = 101;

    /**
     * 有权限和禁用权限之后的回调
     * */
    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    /**
     * There is only one listener slot: each checkPermission or setListener call replaces it, and
     * only the latest listener hears results.
     */
    private PermissionListener listener;

    public Activity activity;
    public Fragment fragment;

    private AlertDialog dialog;

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        // The Activity given to the constructor wins. For a fragment-built helper the Activity is
        // looked up through the fragment on every call, so the fragment must be attached.
        return activity != null ? activity : fragment.getActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Coming back from settings only closes the dialog. Nothing is re-checked and the
            // listener is not told, so the caller has to call checkPermission again to learn the
            // new state.
            case REQUEST_CODE_SETTINGS:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default: break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                handlePermissionResult(permissions, grantResults);
                break;
            default:
                break;
        }

    }

    private void handlePermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read, which matches checkPermission requesting a single
        // permission. An empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyGranted();
        } else {
            notifyDenied();
        }
    }

    public void checkPermission(String permission, PermissionListener listener) {
        this.listener = listener;

        String[] perms = new String[]{permission};
        // DENIED_APP_OP goes to the settings dialog, DENIED starts a normal request, and GRANTED
        // notifies the listener at once.
        switch (PermissionChecker.checkSelfPermission(getActivity(), permission)) {
            case PermissionChecker.PERMISSION_DENIED_APP_OP://无权限 跳设置页
                showSettingsDialog();
                break;
            case PermissionChecker.PERMISSION_DENIED:
                requestPermissionsFrom(perms, REQUEST_CODE_PERMISSION);
                break;
            case PermissionChecker.PERMISSION_GRANTED:
                notifyGranted();
                break;
            default:
                break;
        }
    }

    private void requestPermissionsFrom(@NonNull String[] permissions, int requestCode) {
        // A fragment request returns its result to the fragment's onRequestPermissionsResult;
        // otherwise the Activity receives it.
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private void startIntentForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Must be set to a positive resource id before checkPermission, or the settings dialog never
     * appears.
     */
    private int messageResId;

    public PermissionHelper setMessageResId(int messageResId) {
        this.messageResId = messageResId;
        return this;
    }

    private void showSettingsDialog() {
        // With no message set, a DENIED_APP_OP status shows nothing and calls neither listener
        // method.
        if (messageResId > 0) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(messageResId)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI for this app makes the settings screen open on this
                            // app's details page.
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startIntentForResult(intent, REQUEST_CODE_SETTINGS);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the cancel button reports denial. The settings button leaves
                            // the listener waiting.
                            notifyDenied();
                        }
                    }).create();

            dialog.show();
        }
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    private void notifyGranted() {
        if (null != listener) {
            listener.onGranted();
        }
    }

    private void notifyDenied() {
        if (null != listener) {
            listener.onDenied();
        }
    }
}
