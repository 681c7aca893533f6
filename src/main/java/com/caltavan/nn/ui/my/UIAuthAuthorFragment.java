/*
 * Lets a signed-in user submit a name, a card number and a photo of either an identity card or a
 * student card for author verification. When the view is created, it restores a previously picked
 * photo path from AppPrefs, fetches any details already on the server and fills the form with
 * them. The shared cardType field is set from a popup and steers the hints, the validation toasts
 * and the uploaded type value. Picking a photo first passes a runtime permission check. The result
 * then arrives in onActivityResult, is scaled on a background thread and shown on the UI thread,
 * and submit uploads it with the form.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.UserMeta;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserMetaResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.AuthAuthorPopupWindow;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult reach this fragment.
 */
public class UIAuthAuthorFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private static final int permissionRequestCode = 101;
    @Bind(R.id.user_name)
    public EditText mUserName;
    @Bind(R.id.user_id_card)
    public EditText mUserIDCard;
    @Bind(R.id.btn_submit)
    public TextView mBtnSubmit;
    @Bind(R.id.user_id_card_picture)
    public ImageView mUserIDCardPicture;
    @Bind(R.id.user_id_card_type_text_view)
    public TextView user_id_card_type_text_view;
    @Bind(R.id.load_rule)
    TextView loadRule;
    private Dialog progressDialog;
    /**
     * Local path of the scaled copy of the picked photo. submit refuses to upload while it is
     * empty, and it is restored per user from AppPrefs.
     */
    private String identityPicturePath;

    /**
     * Stays 0 until the user picks from the popup. Position 1 is treated as a student card and any
     * other value as an identity card. submit sends cardType + 1, so 1 becomes type 2.
     */
    private int cardType = 0;

    public static void launch(Fragment fragment) {
        // Opens this fragment inside DelegateFragmentActivity as a for-result launch with an empty
        // argument bundle.
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthAuthorFragment.class, new Bundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed clone applies NR_Theme_AuthAuthor to this layout only,
        // leaving the host activity's theme untouched.
        LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.NR_Theme_AuthAuthor));
        View view = layoutInflater.inflate(R.layout.ui_auth_step_author, container, false);
        ButterKnife.bind(this, view);

        // ButterKnife has bound mBtnSubmit by this point, so updateAuthStatus can already disable
        // it. A current user must exist, because its id builds the preference key.
        User user = UserSession.getCurrentUser();
        updateAuthStatus(user);
        // The key is the user id followed by "path", so user 42 reads "42path". An empty stored
        // value, which fillUserMeta writes, leaves the field null.
        String identityPicturePath = AppPrefs.getString(user.getId() + "path");
        if (identityPicturePath != null && !identityPicturePath.isEmpty()) {//防止第一次读取为空名称不存在
            this.identityPicturePath = identityPicturePath;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_author));
        // The request starts only after the title bar is set up. fillUserMeta later checks getView
        // in case the view is gone by the time the response arrives.
        loadUserMeta();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which is why the asynchronous callbacks check getView or
        // mUserIDCardPicture before touching views.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close, R.id.user_id_card_type})
    @Override
    public void onClick(View v) {
        // Only the card-type view has a case here; a click on close is acted on solely by
        // super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_id_card_type:
                final AuthAuthorPopupWindow authAuthorPopupWindow = new AuthAuthorPopupWindow(this, cardType);
                authAuthorPopupWindow.setOnSelectListener(new AuthAuthorPopupWindow.OnSelectListener() {
                    @Override
                    public void onSelect(int position, String content) {
                        // Storing the position here changes which toasts submit shows and which
                        // type it uploads, not only the hint and rule text below.
                        cardType = position;
                        user_id_card_type_text_view.setText(content);
                        if (position == 1) {
                            mUserIDCard.setHint("请输入学生证号");
                            loadRule.setText("1.学生证正面照" + " \n" + "2.图片格式为png,jpg" + " \n" + "3.图片大小不超过2M");
                        } else {
                            mUserIDCard.setHint("请输入身份证号");
                            loadRule.setText("1.身份证正面照" + " \n" + "2.图片格式为png,jpg" + " \n" + "3.图片大小不超过2M");
                        }
                    }
                });
                authAuthorPopupWindow.display();
                break;
        }

    }

    private void showProgress() {
        // A dialog that is already showing is reused rather than replaced, so overlapping requests
        // share one dialog and the first hideProgress call dismisses it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Fetches the details already submitted with a GET, and hides the progress dialog on both the
     * error path and the success path.
     */
    private void loadUserMeta() {
        showProgress();

        String url = "http://club.app.example/writer/top/detail";

        ResultCallback<com.caltavan.nn.entity.response.Response> callback = new ResultCallback<com.caltavan.nn.entity.response.Response>(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                hideProgress();
            }

            @Override
            public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response result) {
                super.onJsonSuccess(request, result);

                if (result.isSuccess()) {
                    // The cast holds because setResponseClass(UserMetaResponse.class) below tells
                    // the request which type to parse into.
                    UserMetaResponse response = (UserMetaResponse) result;

                    fillUserMeta(response.getData());
                } else {
                    showToastMessage(result.getMessage());
                }

                hideProgress();
            }
        };

        RequestBuilder.create(this).get(url).setResponseClass(UserMetaResponse.class).send(callback);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Checks run in the order name, card number, photo. The first empty one shows its toast
        // and returns before any dialog or request is started.
        String userName = mUserName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showToastRes(R.string.user_auth_hit_name);
            return;
        }

        String userIDCard = mUserIDCard.getText().toString();
        if (TextUtils.isEmpty(userIDCard)) {
            // The toast follows the selected card type: cardType 1 asks for a student card number,
            // and anything else asks for an identity card number.
            if (cardType == 1) {
                showToastRes(R.string.user_auth_hit_id_card_number_2);
            } else {
                showToastRes(R.string.user_auth_hit_id_card_number);
            }
            return;
        }

        if (TextUtils.isEmpty(identityPicturePath)) {
            if (cardType == 1) {
                showToastRes(R.string.user_auth_hit_student_card);
            } else {
                showToastRes(R.string.user_auth_hit_id_card_picture);
            }
            return;
        }

        showProgress();
        String url = "https://club.app.example/writer/top/identityFileName";
        RequestParams params = RequestParams.create();
        // The server type is one-based: cardType 0 sends 1 and cardType 1 sends 2.
        params.put("type", cardType + 1);
        params.put("name", userName);
        params.put("identity_card", userIDCard);
        params.put("userfile", new File(identityPicturePath));
        // The signature is the MD5 of the card number alone, computed from the same string sent as
        // identity_card.
        String signature = Md5Utils.md5String(userIDCard);
        params.setSignature(signature);

        ResultCallback<com.caltavan.nn.entity.response.Response> callback = new ResultCallback<com.caltavan.nn.entity.response.Response>(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                hideProgress();
            }

            @Override
            public void onFormSuccess(FormRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response result) {

                super.onFormSuccess(request, result);

                // On success, the user's writer step is set to 2 locally, which makes
                // updateAuthStatus disable the submit button with its pending label.
                if (result.isSuccess()) {
                    User user = UserSession.getCurrentUser();
                    UserHelper.setWriterStepSecond(user, 2);
                    updateAuthStatus(user);
                } else {
                    showToastMessage(result.getMessage());
                }

                hideProgress();
            }
        };

        RequestBuilder.create(this).post(url).setParams(params).send(callback);
    }

    private void fillUserMeta(UserMeta userMeta) {
        // Skips filling when the view is already destroyed or the server returned no data.
        if (getView() == null || userMeta == null) {
            return;
        }

        mUserName.setText(userMeta.getName());
        mUserIDCard.setText(userMeta.getIdentity_card());

        // A server-side image is only displayed. It does not set identityPicturePath, so submit
        // still needs a locally picked or restored photo path.
        if (!TextUtils.isEmpty(userMeta.getIdentity_card_img())) {
            final int color = getResources().getColor(R.color.color_image_placeholder);

            Glide.with(this).load(userMeta.getIdentity_card_img())
                    .placeholder(new ColorDrawable(color))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .centerCrop()
                    .into(mUserIDCardPicture);
        } else {
            // With no image on the server, the stored path for this user is cleared so the next
            // onCreateView restores nothing. The in-memory path is left as it is.
            AppPrefs.putString(UserSession.getCurrentUser().getId() + "path", "");
        }
    }

    private void updateAuthStatus(User user) {
        // Only the step-two state changes the button, and nothing re-enables it, so once disabled
        // it stays disabled for the life of this view.
        if (mBtnSubmit != null && UserHelper.isWriterStepSecondTwo(user)) {
            mBtnSubmit.setText("认证中");
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setTextColor(getColorById(R.color.color_red));
        }
    }

    @OnClick(R.id.btn_id_card_picture)
    public void selectorIDCardPicture() {
        pickIdCardPicture();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. The result is dropped when the view is unbound or no
        // data came back.
        switch (requestCode) {
            case 1:
                if (mUserIDCardPicture == null || data == null) {
                    return;
                }

                handlePickedImage(data);

                break;
        }
    }

    private void handlePickedImage(final Intent data) {
        // Copies the picked image off the main thread, then shows it and remembers its path
        bolts.Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String path = null;
                // Only the first entry of the datas extra is used; with no entries, path stays
                // null.
                ArrayList<String> datas = data.getStringArrayListExtra("datas");
                if (datas != null && !datas.isEmpty()) {
                    String sourceFile = datas.get(0);
                    path = CommonUtils.saveScaledImage(getActivity(), sourceFile);
                }
                return path;
            }
        }).continueWith(new bolts.Continuation<String, Void>() {
            @Override
            public Void then(bolts.Task<String> task) throws Exception {
                String path = task.getResult();
                // Runs on the UI thread, so the views can be touched here. The path is written to
                // AppPrefs even when it is null.
                AppPrefs.putString(UserSession.getCurrentUser().getId() + "path", path);
                if (path != null && mUserIDCardPicture != null) {

                    Glide.with(UIAuthAuthorFragment.this).load(new File(path))
                            .placeholder(new ColorDrawable(0xffefefef))
                            .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                            .centerCrop()
                            .into(mUserIDCardPicture);
                }

                // Assigned even when null, so a pick that produced no file makes submit ask for a
                // photo again.
                identityPicturePath = path;
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }


    /*
    *以下是6.0动态权限获取
    *
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied, and once all are granted, it calls the @AfterPermissionGranted
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //当权限被匹配
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //当权限拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown only when a permission was permanently denied, since the system prompt can no
            // longer be raised; other denials do nothing.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(permissionRequestCode)
    public void pickIdCardPicture() {
        // All four permissions are checked together, so the picker opens only when every one is
        // granted. Otherwise they are requested under permissionRequestCode, and this method runs
        // again after a full grant.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // Already have permission, do the thing
            PhotoHelper.from(this).pickSingleImageFromFragment();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", permissionRequestCode, perms);
        }
    }
}
