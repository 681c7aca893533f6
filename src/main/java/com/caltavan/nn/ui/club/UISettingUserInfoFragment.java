/*
 * Lets the user view and change their nickname and avatar within one club. Once the view exists it
 * fetches the current info by club_id and shows it. Tapping up_icon checks the camera and storage
 * permissions, then opens a picker whose results come back through onActivityResult. Picked or
 * captured images are sent to a 1:1 crop, and a result carrying a file Uri sets iconPath and shows
 * it. Commit checks the nickname, posts it with the optional icon file, then finishes the activity
 * with code 102 without waiting for the response.
 */
package com.caltavan.nn.ui.club;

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
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;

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
     * Read from the arguments; its id is sent as club_id by both the load and the submit requests.
     */
    private Club club;
    private String nickname;
    /**
     * Set only by result code 3; while it is empty, submit sends no icon part.
     */
    private String iconPath;
    private PhotoHelper photoHelper;
    private static final int REQUEST_CODE_PERMISSION = 101;

    public static void start(Fragment context, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putString("fname", UISettingUserInfoFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(context, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_ser_user_info, container, false);
        ButterKnife.bind(this, view);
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
        // Runs after binding because the load callback writes into userIcon and userName.
        title.setText("该CLUB个人信息");
        loadUserInfo();
    }

    private void showUserInfo(User user) {
        if (user != null) {
            // The avatar is drawn with a circular crop, the same way a newly picked icon is shown.
            Glide.with(this)
                    .load(user.getIcon())
                    .bitmapTransform(new org.ixrovio.transform.CropCircleTransformation(getContext()))
                    .into(userIcon);
            userName.setText(user.getNickname());
        }

    }

    @OnClick({R.id.cancel, R.id.commit, R.id.up_icon})
    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through and are ignored.
        switch (v.getId()) {
            case R.id.commit:
                submitUserInfo();
                break;
            case R.id.cancel:
                goBack();
                break;
            case R.id.up_icon:
                pickUserIcon();
                break;
        }
    }

    private void loadUserInfo() {
        RequestParams params = new RequestParams();
        params.put("club_id", club.getId());
        // Errors reach only the base callback, so nothing is shown to the user on failure.
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://api.example/club/setting/get_user_info")
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        // The views are filled only if the fragment is still added, the result
                        // succeeded and the data is not null; otherwise the fields stay as laid
                        // out.
                        if (isAdded()) {
                            if (result.isSuccess()) {
                                User data = (User) result.getData();
                                if (data != null) {
                                    showUserInfo(data);
                                }
                            }
                        }
                    }
                });
    }

    private void submitUserInfo() {

        nickname = userName.getText().toString();

        // Only a lower bound is checked here. For example, a one-character name like "A" shows the
        // length toast and sends nothing.
        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 2) {
            RequestParams params = new RequestParams();
            params.put("club_id", club.getId());
            params.put("nickname", userName.getText().toString());
            if (!TextUtils.isEmpty(iconPath)) {
                // The icon goes as a File part only when a picked image has set iconPath.
                params.put("icon", new File(iconPath));
            }

            RequestBuilder.create(this)
                    .setParams(params)
                    .post("http://api.example/club/setting/set_user_info")
                    .setResponseClass(Response.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            ToastUtils.show("修改失败");
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response result) {
                            super.onFormSuccess(request, result);
                            if (result.isSuccess()) {
                                ToastUtils.show("修改成功");
                            } else ToastUtils.show("修改失败");
                        }
                    });
            // The activity closes as soon as the request is queued, so result code 102 means a
            // submit was sent, not that it succeeded. The callback's toast may appear after this
            // screen is gone.
            getActivity().setResult(102);
            getActivity().finish();
        } else {
            ToastUtils.show(getContext(), "昵称长度限制为2-15字");
        }
    }

    /**
     * Created once and reused, so the helper that starts picking or capturing is the same one
     * queried for getOutputUri later.
     */
    private PhotoHelper getPhotoHelper() {
        if (photoHelper == null) {
            photoHelper = PhotoHelper.from(this);
        }
        return photoHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePickResult(requestCode, resultCode, data);
    }


    /**
     * Request code 1 carries a list of paths under "datas" and is handled whenever data is
     * present. Code 2 crops the helper's output Uri only on RESULT_OK. Code 3 stores the returned
     * Uri's path as iconPath and shows it. Both 1 and 2 request a 640 by 640 crop at a 1:1 aspect.
     */
    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("datas");
                    if (result != null && !result.isEmpty()) {
                        // When several paths come back, only the first is used.
                        String path = result.get(0);
                        getPhotoHelper().cropImageWithAspect(Uri.fromFile(new File(path)), 640, 640, 1, 1);
                    }
                }
                break;
            case 2:
                Uri resultPath = getPhotoHelper().getOutputUri();
                if (resultCode == Activity.RESULT_OK && resultPath != null) {
                    getPhotoHelper().cropImageWithAspect(resultPath, 640,640, 1,1);
                }
                break;
            case 3:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = uri.getPath();
                        if (path != null) {
                            iconPath = path;
                            Glide.with(this)
                                    .load(path)
                                    .bitmapTransform(new org.ixrovio.transform.CropCircleTransformation(getContext()))
                                    .into(userIcon);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs when at least one requested permission was granted. The picker is opened by the
        // annotated method only once all requested permissions are held.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission was permanently denied; any other
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION)
    public void pickUserIcon() {
        // Both permissions are needed before the picker opens. If either is missing, a request is
        // made with the rationale text, and the annotation brings control back here once all are
        // held.
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoHelper().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予这些权限么?", REQUEST_CODE_PERMISSION, perms);
        }
    }
}
