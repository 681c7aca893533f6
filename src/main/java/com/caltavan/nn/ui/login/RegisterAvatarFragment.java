/*
 * Runs the last registration step, which collects an avatar icon, a background image and a
 * nickname, then posts them as a form together with the phone and password carried in the fragment
 * arguments. When the view is created, a random bundled icon and background are copied into
 * Glide's photo cache directory on a background thread, and their paths are stored in params under
 * "icon" and "bg_img". Tapping either image checks the camera and storage permissions and shows a
 * pick-or-shoot dialog; the crop result then overwrites the same key. The shared flag pickingIcon,
 * set in onClick before the picker opens, decides which key and view each later activity result
 * updates. A successful submit stores the user and login data, posts an event and finishes the
 * activity.
 */
package com.caltavan.nn.ui.login;

import bolts.Continuation;
import bolts.Task;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.utils.PhotoHelper;

import org.greenrobot.eventbus.EventBus;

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

public class RegisterAvatarFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Holds the arguments from the earlier steps plus the "icon" and "bg_img" file paths written
     * later; submitRegistration reads all of it.
     */
    protected Bundle params = new Bundle();
    private ImageView bgImageView;
    private ImageView iconPreview;

    private PhotoHelper photoPicker;
    
    private ImageView iconView;
    private ImageView bgView;
    /**
     * Written on the Bolts background thread in saveDefaultImage and read again on the UI thread
     * in its continuation.
     */
    private File bgImageFile;
    private File iconFile;
    /**
     * True when the current pick targets the icon and false for the background. It must keep its
     * value until the crop result arrives, because all three request codes in handlePickResult
     * read it.
     */
    private boolean pickingIcon;
    /**
     * Adds the step on top of R.id.container instead of replacing it and records a back-stack
     * entry, so Back returns to the previous step; commitAllowingStateLoss does not throw if the
     * activity state was already saved.
     */
    public static void open(Fragment from, Bundle params) {
        FragmentManager manager = from.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = Fragment.instantiate(from.getActivity(), RegisterAvatarFragment.class.getName(), params);
        transaction.add(R.id.container, fragment, "regist4");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Copies the mappings into this fragment's own bundle, so later putString calls leave
            // the arguments bundle unchanged.
            params.putAll(args);
        }
    }

    private void loadRandomBackground() {
        TypedArray list = getResources().obtainTypedArray(R.array.user_bg);
        if (list != null) {
            // Math.random() is in [0, 1), so the index ranges from 0 to 9; for example, 0.57 *
            // 10.0 = 5.7 truncates to index 5.
            int index = (int) (Math.random() * 10.0);
            int resId = list.getResourceId(index, 0);
            saveDefaultImage(resId, "bg_image");
        }
    }

    private void loadRandomIcon() {
        TypedArray list = getResources().obtainTypedArray(R.array.user_icon);
        if (list != null) {
            // The same scheme with a factor of 3 gives an index from 0 to 2; for example, 0.9 *
            // 3.0 = 2.7 gives 2.
            int index = (int) (Math.random() * 3.0);
            int resId = list.getResourceId(index, 0);
            saveDefaultImage(resId, "icon");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateLayout(R.layout.ui_register4, null, false);
        View view = root.findViewById(R.id.submit);
        view.setOnClickListener(this);
        iconView = root.findViewById(R.id.user_icon);
        bgView = root.findViewById(R.id.user_bg);
        bgImageView = root.findViewById(R.id.user_background);
        // Uses the same id as iconView, so both fields refer to one view.
        iconPreview = root.findViewById(R.id.user_icon);


        // The title label and the icon hit area forward to onClick, where they behave like the
        // images they belong to.
        root.findViewById(R.id.user_bg_title).setOnClickListener(this);
        root.findViewById(R.id.user_icon_hit).setOnClickListener(this);

        bgView.setOnClickListener(this);
        iconView.setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBarWithoutText(view);
        // Both copies run asynchronously, and each time the view is created they replace the
        // "icon" and "bg_img" paths once the copy finishes.
        loadRandomBackground();
        loadRandomIcon();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted/onPermissionsDenied calls and
        // runs any @AfterPermissionGranted method with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Created lazily on first use and reused after that.
     */
    public PhotoHelper getPhotoPicker() {
        if (this.photoPicker == null) {
            this.photoPicker = PhotoHelper.from(this);
        }
        return this.photoPicker;
    }

    /**
     * Calls the photoPicker field directly, not getPhotoPicker(), so it depends on
     * showPictureDialog having assigned the field before the dialog is shown.
     */
    final DialogInterface.OnClickListener pictureDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: {// 选择本地照片
                    photoPicker.pickSingleImageFromFragment();
                    break;
                }
                case 1: {// 拍照
                    photoPicker.takePhotoFromFragment();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                submitRegistration();
                break;
            case R.id.user_bg:
            case R.id.user_bg_title:
                // The flag is set before pickImage so the activity results that arrive later know
                // which image they belong to.
                pickingIcon = false;
                pickImage();
                break;
            case R.id.user_icon_hit:
            case R.id.user_icon:
                pickingIcon = true;
                pickImage();
                break;
        }
    }

    /**
     * On the first call, photoPicker is assigned whatever showListDialog returns; both branches
     * show the same list dialog with pictureDialogListener.
     */
    private void showPictureDialog() {
        if (photoPicker == null) {
            photoPicker = getPhotoPicker().showListDialog(R.string.user_head_upload_title,
                    R.array.picture_selected_add, pictureDialogListener);
        } else {
            getPhotoPicker().showListDialog(R.string.user_head_upload_title,
                    R.array.picture_selected_add, pictureDialogListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePickResult(requestCode, resultCode, data);
    }

    /**
     * Results from the gallery (code 1) and the camera (code 2) both lead to cropImage, whose
     * output comes back as code 3. The icon is cropped to 640x640 and the background to 750x750.
     * The gallery branch checks only data, while the camera branch checks RESULT_OK and the
     * helper's output Uri.
     */
    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // 选择图片的结果
                if (data != null) {
                    // The "datas" extra is a list of file paths; only the first is cropped, and a
                    // null or empty list ends handling.
                    ArrayList<String> images = data.getStringArrayListExtra("datas");
                    if (images == null || images.isEmpty()) {
                        return;
                    }
                    if (pickingIcon) {
                        photoPicker.cropImage(Uri.fromFile(new File(images.get(0))), 640, 640);
                    }else {
                        photoPicker.cropImage(Uri.fromFile(new File(images.get(0))), 750, 750);
                    }
                }
                break;
            }
            case 2: {
                // 拍照的结果
                Uri uri = getPhotoPicker().getOutputUri();
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    if (pickingIcon) {
                        getPhotoPicker().cropImage(uri, 640, 640);
                    }else {
                        getPhotoPicker().cropImage(uri, 750, 750);
                    }
                }
                break;
            }
            case 3: {
                // 图片裁剪结果
                if (data != null) {
                    Uri uri = com.soundcloud.android.crop.Crop.getOutput(data); // the crop screen answers in EXTRA_OUTPUT
                    if (uri != null) {
                        // The cropped file's path replaces the default image path under the same
                        // key that submitRegistration reads.
                        String path = uri.getPath();
                        if (pickingIcon) {
                            params.putString("icon", path);
                            Glide.with(this)
                                    .load(new File(path))
                                    .into(iconView);
                        }else {
                            params.putString("bg_img", path);
                            Glide.with(this)
                                    .load(new File(path))
                                    .into(bgView);
                        }

                    }
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Copies the raw resource into a fixed file in Glide's photo cache directory: user_icon.png
     * for type "icon" and bg_image.jpg for any other type, so repeated calls overwrite the same
     * file. The Callable returns true on success or null on an IOException. The continuation runs
     * on the UI thread, records the path and shows the resource in the matching preview.
     */
    public void saveDefaultImage(final int resId, final String type) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Stays null on failure, not false; Boolean.TRUE.equals in the continuation treats
                // null as failure.
                Boolean success = null;
                InputStream in = getResources().openRawResource(resId);
                FileOutputStream out = null;
                File filesDir = Glide.getPhotoCacheDir(Niuren.getInstance());
                if (type.equals("icon")) {
                    iconFile = new File(filesDir, "user_icon.png");
                    if (!iconFile.getParentFile().getParentFile().exists()) {
                        iconFile.getParentFile().mkdirs();
                    }
                }else {
                    bgImageFile = new File(filesDir, "bg_image.jpg");
                    if (!bgImageFile.getParentFile().getParentFile().exists()) {
                        bgImageFile.getParentFile().mkdirs();
                    }
                }
                try {
                    if (type.equals("icon")) {
                        // Copies in 8 KB chunks until read returns -1; for example, a 20000-byte
                        // resource is written as 8192 + 8192 + 3616 bytes.
                        byte[] buff = new byte[8192];
                        out = new FileOutputStream(iconFile);
                        int len;
                        while ((len = in.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                    }else {
                        byte[] buff = new byte[8192];
                        out = new FileOutputStream(bgImageFile);
                        int len;
                        while ((len = in.read(buff)) != -1) {
                            out.write(buff, 0, len);
                        }
                    }
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so an exception closing the input
                    // still lets the output close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return success;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // The fragment may have been detached or the activity may be finishing while the
                // copy ran; in that case all UI and params updates are skipped.
                if (!isAdded() || getActivity().isFinishing()) {
                    return null;
                }
                boolean success = Boolean.TRUE.equals(task.getResult());
                if (success) {
                    if (type.equals("icon")) {
                        params.putString("icon", iconFile.getAbsolutePath());
                        // The preview loads from the resource id, not from the copied file; only
                        // the file path goes into params.
                        getImageRequests().load(resId)
                                .fitCenter()
                                .into(iconPreview);
                    }
                    else {
                        params.putString("bg_img", bgImageFile.getAbsolutePath());
                        getImageRequests().load(resId)
                                .fitCenter()
                                .into(bgImageView);
                    }

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Glide.with(fragment) ties the loads to this fragment's lifecycle.
     */
    private RequestManager getImageRequests() {
        return Glide.with(this);
    }

    /**
     * Requires a nickname. Phone and password come from earlier steps, and icon and background are
     * attached as files only when a path is present. The submit button stays disabled while the
     * request is in flight and is enabled again on a network error or an unsuccessful response.
     */
    private void submitRegistration() {
        final View root = getView();
        EditText nickname = root.findViewById(R.id.nickname);
        Editable nickTxt = nickname.getText();
        if (TextUtils.isEmpty(nickTxt)) {

            showToastMessage(getString(R.string.code_custom_usr001));
        } else {

            RequestParams param = RequestParams.create();
            param.put("phone", params.getString("phone"));
            param.put("password", params.getString("password"));
            param.put("nickname", nickTxt.toString());

            if (!TextUtils.isEmpty(params.getString("icon"))) {
                param.put("icon", new File(params.getString("icon")));
            }
            if (!TextUtils.isEmpty(params.getString("bg_img"))) {
                param.put("bg_img", new File(params.getString("bg_img")));
            }

            root.findViewById(R.id.submit).setEnabled(false);

            RequestBuilder.create(this).post("https://club.app.example/user/account/regist_step3").setResponseClass(UserResponse.class)
                    .setParams(param)
                    .send(new ResultCallback<Response>(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isAdded()) {
                                root.findViewById(R.id.submit).setEnabled(true);
                            }
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            if (response.isSuccess()) {
                                // The cast holds because the request was built with
                                // setResponseClass(UserResponse.class).
                                User user = ((UserResponse) response).getUser();
                                DatabaseHelper.getUserDao().saveUser(user);
                                // Saves the login data before autoLogin and before the event is
                                // posted, so both run after the token and user id are stored.
                                AppPrefs.saveLogin(response.getIm_user_sign(), response.getToken(), user.getId());
                                Niuren.autoLogin();
                                // 通知用户信息更新
                                EventBus.getDefault().post(UserAction.ofTypeOne(user));

                                showToastMessage("注册成功"); 
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                showToast(Code.parse(getActivity(), response));
                                root.findViewById(R.id.submit).setEnabled(true);
                            }
                        }

                    });


        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions open the app settings dialog; otherwise nothing
        // happens and the user can tap again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    /**
     * All three permissions are needed before the dialog opens; without them a request is made,
     * and a grant runs this method again through the annotation.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImage() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            showPictureDialog();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", PERMISSION_REQUEST_CODE, perms);
        }
    }
}
