/*
 * Shows a screen where a group chat's background is chosen either as a preset colour or as a
 * single picture, then stores the choice in the group's custom info on the IM service. The colour
 * path opens ColorPickerFragment for REQUEST_COLOR. The picture path first checks the camera and
 * storage permissions through EasyPermissions, opens the photo picker for REQUEST_PICTURE, and
 * uploads the chosen file. The server's reply supplies the image URL. Both paths end in
 * setChatBackground, which always writes both keys, so saving one kind of background blanks the
 * other.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.MapStringResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lets the user set a chat room background from a preset colour or a picture.
 */
public class ChatBackgroundFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    public static final int REQUEST_COLOR = 1;
    public static final int REQUEST_PICTURE = 2;

    String groupId;
    GroupItem conversation;
    Club club;

    /**
     * Puts the group id under "identify", which onCreate reads back, and this class name under
     * "fname" for DelegateFragmentActivity.
     */
    public static void start(Activity activity, String groupId) {
        Bundle data = new Bundle();
        data.putString("identify", groupId);
        data.putString("fname", ChatBackgroundFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments groupId stays null, and the group lookup below runs with null.
        Bundle b = getArguments();
        if (b != null) {
            groupId = b.getString("identify");
        }

        conversation = GroupManager.getInstance().findGroup(groupId);
        club = conversation.getClub();

        // A cached Club is preferred over the one held by the group item; if the cache returns
        // null, the group's own Club is kept.
        Club cc = ClubCache.getInstance().getClub(club);
        if (cc != null) {
            club = cc;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_chatroom_background, container, false);
        view.findViewById(R.id.selector_color).setOnClickListener(this);
        view.findViewById(R.id.selector_picture).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TemplateTitle titleBar = view.findViewById(R.id.titlebar);
        // The title bar is tinted with the club colour, so club must already be set by onCreate.
        applyClubColourToTitle(titleBar, club.getColour());
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.selector_color:
                // The picker reports back through onActivityResult with REQUEST_COLOR and a
                // "color" extra.
                ColorPickerFragment.start(this, REQUEST_COLOR);
                break;
            case R.id.selector_picture:
                // Goes through the permission check rather than opening the picker directly.
                pickImage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICTURE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the first path is used; the picker is opened for a single photo.
                ArrayList<String> results = data.getStringArrayListExtra("datas");
                if (results != null && !results.isEmpty()) {
                    final String path = results.get(0);
                    File f = new File(path);
                    boolean exists = f.exists();
                    if (exists) {
                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                        // Reads only the image size into bfo without allocating pixel memory, so
                        // even a large photo costs little to check.
                        bfo.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, bfo);
                        // an empty file that cannot be decoded counts as missing
                        exists &= !(f.length() == 0 && bfo.outWidth == 0);
                        if (!exists) {
                            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            // The upload is only sent here; the activity is finished right after,
                            // without waiting for the server's answer.
                            uploadImage(path);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == REQUEST_COLOR) {
            // resultCode is not checked on this path; a non-empty "color" extra alone triggers the
            // change. ColorPickerFragment stores it without the leading '#'.
            final String color = data != null ? data.getStringExtra("color") : null;
            if (!TextUtils.isEmpty(color)) {
                // An empty URL is written next to the colour, clearing any picture background.
                setChatBackground("", color);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    private void uploadImage(final String path) {
        if (!TextUtils.isEmpty(path)) {
            RequestParams params = new RequestParams();
            // Sent as a form request carrying the file itself, the group id and type 1.
            params.put("icon", new File(path));
            params.put("group_id", groupId);
            params.put("type", 1);
            RequestBuilder.create(this)
                    .post("http://club.service.example/common/upload/img")
                    .setParams(params)
                    .setResponseClass(MapStringResponse.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures of the request itself get no handling beyond the
                            // superclass.
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response response) {
                            super.onFormSuccess(request, response);
                            if (response.isSuccess()) {
                                // put() hands back the previous value, the uploaded image url
                                String url = ((Map<String, String>) response.getData()).put("face_url", "");
                                // An empty colour is written, clearing any colour background.
                                setChatBackground(url, "");
                            } else {
                                ToastUtils.show("设置失败," + response.getMessage());
                            }
                        }
                    });
        }
    }

    private void setChatBackground(String url, String color) {
        // Both values are UTF-8 encoded into the group's custom info map, keyed "chatBgImageUrl"
        // and "chatBgColor".
        TIMGroupManagerExt.ModifyGroupInfoParam modifyGroupInfoParam = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        Map<String, byte[]> customInfo = modifyGroupInfoParam.getCustomInfo();
        customInfo.put("chatBgImageUrl", url.getBytes(Charset.forName("UTF-8")));
        customInfo.put("chatBgColor", color.getBytes(Charset.forName("UTF-8")));
        TIMGroupManagerExt.getInstance().modifyGroupInfo(modifyGroupInfoParam, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The numeric error code is dropped; only the SDK's message is shown.
                ToastUtils.show("设置失败," + s);
            }

            @Override
            public void onSuccess() {
                // After the change is saved, the group is registered with ConversationManager
                // under its id.
                ConversationManager.getInstance().addConversation(groupId);
            }
        });
    }

    private void openPicker() {
        // Single selection of one photo with the camera offered and no preview. REQUEST_PICTURE is
        // the code that onActivityResult matches.
        PhotoHelper.createPhotoPickerBuilder()
                .setMultiSelect(false).setPhotoCount(1).setShowCamera(true).setPreviewEnabled(false)
                .start(getActivity(), REQUEST_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions. EasyPermissions then calls onPermissionsGranted or
        // onPermissionsDenied, and reruns pickImage once everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker for PERMISSION_REQUEST_CODE opens through the annotated rerun of pickImage,
        // which happens only once every requested permission is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            openPicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanently denied permissions lead to the dialog that sends the user to the app
        // settings. A plain denial does nothing, and the user can tap again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 101;

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    public void pickImage() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions must be held. If any is missing, the request is made with a
        // rationale and the picker waits for the rerun.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            openPicker();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", PERMISSION_REQUEST_CODE, perms);
        }
    }
}
