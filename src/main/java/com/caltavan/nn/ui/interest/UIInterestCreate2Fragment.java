/*
 * Second step of a create-interest flow: lets the user choose an icon and a background image,
 * enter a name, and hands the collected values to UIInterestCreate3Fragment. All data travels in
 * the interestData Bundle, which onCreate seeds from the fragment arguments and which gains
 * "bg_img", "icon" and "name" keys as the user acts. An image pick passes through a permission
 * check, a source dialog (camera or gallery) and onActivityResult. There, request codes 1 and 2
 * start a crop and code 3 delivers the cropped file. The pickingIcon flag, set before each pick,
 * decides whether a crop result becomes the icon or the background.
 */
package com.caltavan.nn.ui.interest;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import tasks.AsyncExecutor;
import tasks.Continuation;

public class UIInterestCreate2Fragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private final static int PERMISSION_REQUEST_CODE = 0x65;
    @Bind(R.id.nickname)
    public EditText editNickname;
    @Bind(R.id.interest_icon)
    public ImageView ivInterestIcon;
    @Bind(R.id.interest_background)
    ImageView interestBackground;

    /**
     * Set in onClick before chooseImage and read in handlePickResult; true sends the next crop to
     * the 128x128 icon, false to the 750x750 background.
     */
    private boolean pickingIcon;
    /**
     * Collects every value sent to the next step: the caller's arguments plus the "bg_img", "icon"
     * and "name" keys written here.
     */
    private Bundle interestData = new Bundle();
    /**
     * Written on the background thread in loadBackground and read on the UI thread in its
     * continuation.
     */
    private File backgroundFile;

    /**
     * Adds a new instance over R.id.container in the host activity with a back-stack entry, so
     * Back returns to the calling fragment; commitAllowingStateLoss lets the commit proceed even
     * after the activity state was saved.
     */
    public static void open(Fragment fragment, Bundle args) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, Fragment.instantiate(fragment.getActivity(), UIInterestCreate2Fragment.class.getName(), args), "create2");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // putAll copies the mappings, so later putString calls change interestData and leave
            // the arguments Bundle untouched.
            interestData.putAll(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ui_create_interest2, container, false);
        ButterKnife.bind(this, v);
        // Picks an index from 0 to 19, e.g. Math.random() of 0.37 gives 7.4, truncated to 7;
        // getResourceId falls back to 0 when that entry has no resource.
        int position = (int) (Math.random() * 20);
        TypedArray ta = getResources().obtainTypedArray(R.array.interest_bg);
        int resId = ta.getResourceId(position, 0);
        loadBackground(resId);
        return v;
    }

    // Copies the raw background resource into the cache directory, then shows it
    public void loadBackground(final int resId) {
        // The copy runs on AsyncExecutor; the continuation is posted to UI_THREAD_EXECUTOR so the
        // view and Glide calls happen on the main thread.
        AsyncExecutor.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                InputStream is = null;
                try {
                    is = getResources().openRawResource(resId);
                    File f = Niuren.getCacheDir();
                    // The file name is fixed, so each call overwrites the previous cached
                    // background.
                    backgroundFile = new File(f, "bg_image.jpg");
                    if (!backgroundFile.getParentFile().getParentFile().exists()) {
                        backgroundFile.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(backgroundFile);
                        byte[] buf = new byte[8192];
                        int len = -1;
                        try {
                            // Copies in 8 KB chunks; read returns -1 at end of stream, which ends
                            // the loop.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            // The finally block below still closes both streams before this true
                            // leaves the method.
                            return true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable t) {
                    throw t;
                }
                // Reached only after an IOException was caught while opening or writing the file;
                // no true result is produced then.
                return null;

            }
        }).then(new Continuation<Boolean, Object>() {
            @Override
            public Object run(AsyncExecutor<Boolean> task) throws Exception {
                // The copy may finish after the fragment was detached or the activity began
                // finishing, and Glide.with(getActivity()) and the bound views need a live host.
                if (isAdded() && !getActivity().isFinishing()) {
                    if (task.getResult()) {
                        // The cached copy's path becomes the default "bg_img" until a cropped
                        // background replaces it in case 3 of handlePickResult; the image shown is
                        // loaded from the resource id, not from the file.
                        interestData.putString("bg_img", backgroundFile.getAbsolutePath());
                        Glide.with(getActivity()).load(resId).e().into(interestBackground);
                    }
                }
                return null;
            }
        }, AsyncExecutor.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references set by the generated binder so the fragment holds no views of the
        // destroyed layout.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call back this fragment and rerun the
        // @AfterPermissionGranted method for this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    @OnClick({R.id.close, R.id.btn_next, R.id.interest_icon, R.id.interest_bg_title, R.id.interest_background})
    public void onClick(View view) {
        // Both the field-bound views and the listener-only views from the binder arrive here;
        // interest_background and interest_bg_title share one branch.
        switch (view.getId()) {
            case R.id.close:
                if (editNickname != null) {
                    // The keyboard is hidden before super.onClick handles the close.
                    ColorUtils.hideKeyboard(editNickname);
                }
                super.onClick(view);
                break;
            case R.id.interest_icon:
                // The flag must be set now because the picked image comes back later in
                // onActivityResult, which reads it to choose crop size and destination key.
                pickingIcon = true;
                chooseImage();
                break;
            case R.id.btn_next:
                validateAndNext();
                break;
            case R.id.interest_background:
            case R.id.interest_bg_title:
                pickingIcon = false;
                chooseImage();
                break;
            default:
                break;
        }
    }

    private void chooseImage() {
        pickImageWithPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to handlePickResult, which switches on the request code
        // alone.
        handlePickResult(requestCode, resultCode, data);
    }

    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        // Per the comments, code 1 is a gallery pick and code 2 a camera shot, both of which start
        // a crop; code 3 is the crop output, whose path is stored and shown.
        switch (requestCode) {
            case 1: {//选择了本地图片
                if (data != null) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("datas");
                    // Only the first selected path is used; a missing or empty "datas" list ends
                    // this case with no effect.
                    if (pathList != null && !pathList.isEmpty()) {
                        String path = pathList.get(0);
                        //拿到图片后裁剪
                        if (pickingIcon) {
                            //头像
                            getImagePicker().crop(Uri.fromFile(new File(path)), 128, 128);
                        } else {
                            //背景图
                            getImagePicker().crop(Uri.fromFile(new File(path)), 750, 750);
                        }
                    }
                }
            }
            break;
            case 2: {//拍了张照片
                Uri cameraUri = getImagePicker().getCameraUri();
                // The camera result carries no path, so the Uri held by the picker is used; a
                // result other than RESULT_OK does nothing.
                if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                    //拿到图片后裁剪
                    if (pickingIcon) {
                        //头像
                        getImagePicker().crop(cameraUri, 128, 128);
                    } else {
                        //背景图
                        getImagePicker().crop(cameraUri, 750, 750);
                    }
                }
            }
            break;
            case 3: {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The Uri path is used directly as a file system path, so this branch
                        // expects a file Uri from the crop step.
                        String filePath = uri.getPath();
                        if (pickingIcon) {
                            // Storing "icon" is what lets the first check in validateAndNext pass.
                            interestData.putString("icon", filePath);
                            Glide.with(this).load(new File(filePath)).into(ivInterestIcon);
                        } else {
                            interestData.putString("bg_img", filePath);
                            Glide.with(this).load(new File(filePath)).f().into(interestBackground);
                        }
                    }
                }
            }
            break;
        }
    }

    private void validateAndNext() {
        // Checks run in order and stop at the first failure with a toast: icon chosen, name length
        // from 2 to 8, then allowed characters.
        if (TextUtils.isEmpty(interestData.getString("icon", ""))) {
            ToastUtils.show(getActivity(), "请选择头像");
            return;
        } else if (TextUtils.isEmpty(editNickname.getText()) || editNickname.getText().length() > 8 || editNickname.getText().length() < 2) {
            ToastUtils.show(getActivity(), "兴趣名称文字长度2-8");
            return;
        }

        // Accepts only hyphen, underscore, ASCII letters and digits, and CJK ideographs from
        // U+4E00 to U+9FA5; e.g. "a_b-1" passes and "a b" fails on the space.
        String regex = "^[-_0-9a-zA-Z\\u4e00-\\u9fa5]+$";
        if (!editNickname.getText().toString().matches(regex)) {
            ToastUtils.show(getActivity(), "兴趣名不能包含特殊字符");
            return;
        }

        // The name is stored only after it passes every check, so the next step receives a
        // validated value.
        interestData.putString("name", editNickname.getText().toString());
        UIInterestCreate3Fragment.open(this, interestData);
    }

    @Override
    public void a(int requestCode, List<String> perms) {

    }

    @Override
    public void b(int requestCode, List<String> perms) {
        // If any refused permission was permanently denied, the system request can no longer be
        // shown, so an AppSettingsDialog is built instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .b("权限不足").a("您需要授予权限吗?").a().a();
        }
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImageWithPermission() {
        // All four permissions must be held before the source dialog opens; if any one is missing,
        // the whole set is requested.
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getImagePicker().showSourceDialog(R.string.user_head_upload_title,
                    R.array.picture_selected_add, sourceDialogListener);
        } else {

            // After the user grants them, @AfterPermissionGranted calls this method again, which
            // then finds the permissions held and shows the dialog.
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?",
                    PERMISSION_REQUEST_CODE, perms);
        }
    }

    private ImagePicker imagePicker;

    /**
     * Created on first use and then reused, so getCameraUri in handlePickResult asks the same
     * picker that opened the camera.
     */
    public ImagePicker getImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.from(this);
        }
        return imagePicker;
    }

    DialogInterface.OnClickListener sourceDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the chosen item's position in R.array.picture_selected_add: 0 opens the
            // camera, 1 the gallery, and any other position is ignored.
            switch (which) {
                case 0://拍照
                    getImagePicker().openCamera();
                    break;
                case 1://从图库选择
                    getImagePicker().openGallery();
                    break;
                default:
                    break;
            }
        }
    };
}
