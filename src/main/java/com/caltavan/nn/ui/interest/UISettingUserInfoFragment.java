/*
 * Edits the user's nickname and avatar for one interest. Once the view exists it fetches the
 * current user info for that interest and shows it. The commit click checks the nickname, sends it
 * with any cropped avatar file, and closes the screen. For the avatar, pickImage checks camera and
 * storage permissions through EasyPermissions before opening the ImagePicker. onImageResult then
 * carries a pick or camera result into a crop, and the crop's output path is kept in iconPath for
 * the next save.
 */
package com.caltavan.nn.ui.interest;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ImagePicker;
import com.caltavan.nn.utils.ToastUtils;

import image.glide.transform.bitmap.CircleBitmapTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UISettingUserInfoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name)
    EditText userName;

    /**
     * Read from the "interest" argument. loadUserInfo and saveUserInfo call getId on it without a
     * null check, so the launch arguments must carry one.
     */
    private Interest interest;
    private ImagePicker imagePicker;
    private String nickname;
    /**
     * Set only by a crop result that has a path; while it is empty, saveUserInfo sends no icon
     * field.
     */
    private String iconPath;

    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Unlike UIReviewUserFragment.start, the fragment class goes into the arguments under "fname"
     * rather than being passed as a parameter, and a null interest is passed through unchecked.
     */
    public static void start(Fragment fragment,Interest interest) {
        Bundle args = new Bundle();
        args.putSerializable("interest",interest);
        args.putString("fname",UISettingUserInfoFragment.class.getName());
        DelegateFragmentActivity.startActivity(fragment, args);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            interest = (Interest) args.getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_ser_user_info,container,false);
        ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("该兴趣个人信息");
        // Loading starts here rather than in onCreate because showUserInfo writes into the bound
        // views, which exist only after onCreateView.
        loadUserInfo();
    }

    private void showUserInfo(User user){
        if (user != null){
            Glide.with(this).load(user.getIcon()).a(new CircleBitmapTransform(getContext())).into(userIcon);
            userName.setText(user.getNickname());
        }
    }

    @Override
    @OnClick({R.id.cancel,R.id.commit,R.id.up_icon})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.commit:
                saveUserInfo();
                break;
            case R.id.up_icon:
                pickImage();
                break;
        }
    }

    private void loadUserInfo(){
        RequestParams params = new RequestParams();
        params.put("interest_id",interest.getId());
        RequestBuilder.with(this).params(params)
                .url("https://api2.service.example/interest/setting/get_user_info")
                .responseType(UserResponse.class)
                .execute(new ApiCallback<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Response> apiResponse, Response response) {
                        super.onSuccess(apiResponse, response);
                        // The data is cast to User, matching the UserResponse type requested. A
                        // failed response or a null user leaves the views as inflated, and errors
                        // get only the base handling.
                        if (response.isSuccess()){
                            User user = (User) response.getData();
                            if (user != null){
                                showUserInfo(user);
                            }
                        }
                    }
                });

    }

    private void saveUserInfo(){
        nickname = userName.getText().toString();
        // The nickname must be non-empty and at least two characters long: "A" shows the length
        // toast and sends nothing, while "Ab" is sent.
        if(!TextUtils.isEmpty(nickname) && nickname.length()>=2) {
            RequestParams params = new RequestParams();
            params.put("interest_id", interest.getId());
            params.put("nickname", userName.getText().toString());
            if (!TextUtils.isEmpty(iconPath)) {
                // The cropped file is attached only when a crop has produced a path.
                params.put("icon", new File(iconPath));
            }
            RequestBuilder.with(this).params(params)
                    .url("https://api2.service.example/interest/setting/set_user_info")
                    .responseType(Response.class)
                    .execute(new ApiCallback<Response>() {
                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            ToastUtils.show("修改失败");
                        }

                        @Override
                        public void onSuccess(ApiResponse<Response> apiResponse, Response response) {
                            super.onSuccess(apiResponse, response);
                            if (response.isSuccess()) {
                                ToastUtils.show("修改成功");
                            } else {
                                ToastUtils.show("修改失败");
                            }
                        }
                    });
            // Result code 102 is set and the activity is finished right after the request is
            // queued, without waiting for either callback, so the caller sees 102 whatever the
            // server answers.
            getActivity().setResult(102);
            getActivity().finish();
        }else {
            ToastUtils.show(getContext(),"昵称长度限制为2-15字");
        }
    }

    /**
     * Created lazily and then reused, so the camera branch of onImageResult queries the same
     * picker that launched the camera.
     */
    private ImagePicker getImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.create(this);
        }
        return imagePicker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to onImageResult, which handles request codes 1, 2
        // and 3 and ignores all others.
        onImageResult(requestCode, resultCode, data);
    }

    private void onImageResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 选择图片
                // Pick results are not checked against resultCode. Only a null intent or an empty
                // "datas" list skips the crop, and only the first path is used.
                if (data != null) {
                    ArrayList<String> datas = data.getStringArrayListExtra("datas");
                    if (datas != null && !datas.isEmpty()) {
                        String path = datas.get(0);
                        getImagePicker().cropImage(Uri.fromFile(new File(path)), 640, 640, 1, 1);
                    }
                }
                break;
            case 2: // 拍照
                Uri uri = getImagePicker().getCameraUri();
                // The camera branch needs both RESULT_OK and a URI from the picker before it
                // starts the crop.
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    getImagePicker().cropImage(uri, 640, 640, 1, 1);
                }
                break;
            case 3: // 裁剪
                if (data != null) {
                    Uri uri1 = data.getData();
                    if (uri1 != null) {
                        String cropPath = uri1.getPath();
                        if (cropPath != null) {
                            // Keeping the path lets the next commit upload it, and the preview
                            // updates at once.
                            iconPath = cropPath;
                            Glide.with(this).load(cropPath).a(new CircleBitmapTransform(getContext())).into(userIcon);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which dispatches to the PermissionCallbacks
        // methods below. Once every permission is granted, it also runs pickImage again through
        // its @AfterPermissionGranted annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only shows the picker's permission tip; requestCode and perms are ignored.
     */
    @Override
    public void a(int requestCode, List<String> perms) {
        getImagePicker().showPermissionTip();
    }

    /**
     * Opens the app settings dialog only when EasyPermissions reports at least one of perms as
     * permanently denied; otherwise it does nothing.
     */
    @Override
    public void b(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Both CAMERA and READ_EXTERNAL_STORAGE are needed before the picker opens. If either is
     * missing, both are requested under PERMISSION_REQUEST_CODE, and the annotation makes
     * EasyPermissions call this method again after they are granted.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImage() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            getImagePicker().showPicker();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予这些权限么?", PERMISSION_REQUEST_CODE, permissions);
        }
    }


}
