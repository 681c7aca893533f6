/*
 * Lets a user create a club chatroom or edit an existing one's name, description and icon, then
 * posts the form to the chat server. onCreate picks the mode: an "identify" argument loads an
 * existing group from GroupManager, while startWithClub passes only a club and a type, leaving
 * conversation null, which is creation mode. onViewCreated fills and wires the form, and submit
 * validates it, sends it, and on success either creates the IM group and fetches its details or
 * modifies the existing group. An icon comes from takePhoto, the permission callbacks, pickImage
 * and onActivityResult, which set iconFile for the next submit.
 */
package com.caltavan.nn.ui.club.chatroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.cache.ClubCache;
import com.caltavan.nn.entity.ChatroomInfo;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ChatroomInfoResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.im.utils.FileUtils;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 编辑聊天室信息
 */
public class ChatroomEditFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Group id from the arguments; when non-empty, onCreate switches the screen to edit mode.
     */
    String identify;
    /**
     * Set only by startWithClub; getChatroomType reads it only while creating.
     */
    String type;
    TextView nameView;
    TextView contentView;
    ImageView iconView;
    ImageView cameraView;

    /**
     * Null while creating, and isCreating is based on exactly that.
     */
    GroupItem conversation;
    Club club;
    /**
     * Stays null until a picked image is cropped; submit sends an "icon" part only when it is
     * non-null.
     */
    File iconFile = null;

    /**
     * Opens the screen in edit mode; DelegateFragmentActivity chooses the fragment class from the
     * "fname" entry.
     */
    public static void startWithId(Activity c, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("identify", id);
        bundle.putString("fname", ChatroomEditFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(c, bundle);
    }

    /**
     * Opens the screen in creation mode, started for a result from the calling fragment.
     */
    public static void startWithClub(Fragment c, Club club, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("type", type);
        bundle.putString("fname", ChatroomEditFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(c, bundle);
    }

    private boolean isCreating() {
        return conversation == null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            identify = bundle.getString("identify");
            type = bundle.getString("type");
            club = (Club) bundle.getSerializable("club");
        }
        // In edit mode the club comes from the found group, overriding any club argument, and
        // ClubCache's copy replaces it when one exists.
        if (!TextUtils.isEmpty(identify)) {
            conversation = GroupManager.getInstance().findGroup(identify);
            club = conversation.getClub();
            Club temp = ClubCache.getInstance().getClub(club);
            if (temp != null) {
                club = temp;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View v = inflater.inflate(R.layout.im_chatroom_info, container, false);
        nameView = v.findViewById(R.id.name);
        contentView = v.findViewById(R.id.content);
        iconView = v.findViewById(R.id.image);
        cameraView = v.findViewById(R.id.camera);
        // The camera tap goes to onClick, which starts takePhoto.
        cameraView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TemplateTitle title = view.findViewById(R.id.templateTitle);
        // club is dereferenced here, so onCreate must have set it, either from the arguments or
        // from the found group.
        applyClubColourToTitle(title, club.getColour());

        final TextView contentLengthView = view.findViewById(R.id.content_length);

        if (isCreating()) {
            title.setTitleText("创建聊天室");
        } else {
            title.setTitleText("设置聊天室信息");
            nameView.setText(conversation.getName());
            contentView.setText(conversation.getSubtitle());
            Glide.with(this)
                    .load(conversation.getFaceUrl())
                    .asBitmap().into(iconView);
        }

        contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 100; for example 120 characters display -20 in
                // the over-limit colour, and 80 display 20 in the normal colour.
                int length = 100 - contentView.getText().length();
                if (length < 0) {
                    contentLengthView.setTextColor(0xffe35f47);
                } else {
                    contentLengthView.setTextColor(0xffd0d0d0);
                }
                contentLengthView.setText(String.valueOf(length));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                goBack();
            }
        });
        // The title's text action is the submit button; the read-only case below removes it again.
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                submit();
            }
        });

        if (conversation != null) {
            // Groups whose custom "type" value is "1" become read-only: both fields are disabled,
            // the camera is hidden and submit is unreachable.
            if ("1".equals(conversation.getCustomValue("type"))) {
                nameView.setEnabled(false);
                contentView.setEnabled(false);
                cameraView.setVisibility(View.GONE);
                title.setMoreText("");
                title.setMoreTextAction(null);
            }
        }
    }

    /**
     * Returns 3 for a public room and 2 otherwise. In edit mode it compares the IM group type with
     * "Public" ignoring case; while creating it compares the type argument with "public" exactly,
     * so a null type gives 2.
     */
    public int getChatroomType() {
        int type = 3;
        if (conversation != null) {
            if (!"Public".equalsIgnoreCase(conversation.getGroupDetail().getGroupType())) {
                type = 2;
            }
        } else {
            if (!"public".equals(this.type)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Checks the name first, then the description, and stops at the first empty one with a toast,
     * before any request is built.
     */
    void submit() {
        String name = nameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeText(getActivity(), "请输入聊天室名称").show();
            return;
        }

        String content = contentView.getText().toString();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.makeText(getActivity(), "请输入聊天室说明").show();
            return;
        }
        RequestParams params = RequestParams.create();
        // Only edit requests carry the room id; creation requests leave it out.
        if (conversation != null) {
            params.put("id", conversation.getIdentifier());
        }
        params.put("club_id", club.getId());
        params.put("type", getChatroomType());
        params.put("name", name);
        params.put("description", content);

        if (iconFile != null) {
            params.put("icon", iconFile);
        }
        // The callbacks below run later, on the response, after goBack further down has already
        // run.
        RequestBuilder.create(Niuren.getContext())
                .post("http://app-server.example/club/chat/set")
                .setParams(params)
                .setResponseClass(ChatroomInfoResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The failure toast is chosen by mode, since isCreating is re-read when
                        // the response arrives.
                        if (isCreating()) {
                            ToastUtils.show("聊天室创建失败");
                        } else {
                            ToastUtils.show("聊天室设置失败");
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);

                        if (result.isSuccess()) {
                            // The data is cast to ChatroomInfo to match ChatroomInfoResponse; a
                            // null payload shows no toast at all.
                            ChatroomInfo info = (ChatroomInfo) result.getData();
                            if (info != null) {
                                final String id = info.getId();
                                if (isCreating()) {
                                    // The new group's id comes from the server, then its details
                                    // are fetched from the IM SDK so GroupManager and
                                    // ConversationManager learn about it. Only the first detail
                                    // entry is used, and an SDK error is ignored.
                                    // the room's IM group, which the chat server made under the room's id
                                    GroupManager.createChatroomGroup(id, getChatroomType(), name, content, info.getFaceUrl(), club, null, new Runnable() {
                                        @Override
                                        public void run() {
                                            TIMGroupManagerExt.getInstance().getGroupDetailInfo(Arrays.asList(id), new TIMValueCallBack() {
                                                @Override
                                                public void onError(int i, String s) {

                                                }

                                                @Override
                                                public void onSuccess(Object o) {
                                                    handleGroupDetails((List<TIMGroupDetailInfo>) o);
                                                }

                                                public void handleGroupDetails(List<TIMGroupDetailInfo> result) {
                                                    if (result != null && result.size() > 0) {
                                                        ToastUtils.show("聊天室创建成功");
                                                        TIMGroupDetailInfo groupDetail = result.get(0);
                                                        GroupManager.getInstance().addGroup(groupDetail);
                                                        ConversationManager.getInstance().addConversation(groupDetail.getGroupId());
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    ToastUtils.show("聊天室设置成功");
                                    // In edit mode the IM group gets the submitted name and
                                    // description plus the server's icon URL, then its
                                    // conversation is added again.
                                    GroupManager.modifyChatroomGroup(id, name, content, info.getFaceUrl(), new Runnable() {
                                        @Override
                                        public void run() {
                                            ConversationManager.getInstance().addConversation(id);
                                        }
                                    });
                                }
                            }
                        } else {
                            // On a server-reported failure the server's message is put in front of
                            // the mode-specific toast.
                            if (isCreating()) {
                                ToastUtils.show(result.getMessage() + ",聊天室创建失败");
                            } else {
                                ToastUtils.show(result.getMessage() + ",聊天室设置失败");
                            }
                        }
                    }
                });
        // The screen closes as soon as the request is sent, without waiting for the answer, so the
        // response toasts do not pass getActivity.
        goBack();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the camera view is handled; other clicks are passed only to the base class.
        switch (v.getId()) {
            case R.id.camera:
                takePhoto();
                return;
            default:
                return;
        }
    }

    private static final int REQUEST_PICK_IMAGE = 200;

    /**
     * Asks for one image with cropping enabled, with no camera entry and no GIFs, under
     * REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        PhotoHelper.createPhotoPickerBuilder()
                .setShowCamera(false)
                .setPhotoCount(1)
                .setCropEnabled(true)
                .setShowGif(false)
                .start(getActivity(), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns paths in the "datas" extra; only the first one is used, since
                // one photo was requested.
                ArrayList<String> paths = data.getStringArrayListExtra("datas");
                if (paths != null && !paths.isEmpty()) {
                    String path = paths.get(0);
                    File file = new File(path);
                    if (file.exists()) {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // Decoding only the bounds fills outWidth without loading the pixels.
                        o.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, o);
                        // Rejected only when the file is empty and no width could be read; for
                        // example a zero-byte file gives outWidth 0 and shows the toast.
                        if (file.length() == 0 && o.outWidth == 0) {
                            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            // Crops the picked image to 165 by 165, and the returned file becomes
                            // the icon for the next submit.
                            iconFile = PhotoHelper.cropImageToFile(this,
                                    Uri.fromFile(new File(path)), 165, 165);
                        }
                    } else {
                        Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 3) {
            // result of the crop step
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Copies the cropped result into the cache, then previews the same URI in the icon
                // view.
                FileUtils.copyToCache(getActivity(), data.getData());
                final Uri uri = data.getData();
                Glide.with(this)
                        .load(uri)
                        .into(iconView);
            } else {
                // Any result other than OK with data counts as a failed crop.
                Toast.makeText(getActivity(), "裁减失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by requestPermissions and the AfterPermissionGranted annotation, so one grant both
     * reaches the callbacks and re-runs takePhoto.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied,
        // and re-runs takePhoto once every permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For REQUEST_CAMERA_PERMISSION the annotated takePhoto rerun opens the picker, once every
        // requested permission is granted.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            pickImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial just leaves
        // the screen as it was.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    public void takePhoto() {
        // Opening the picker needs camera access plus read and write access to external storage;
        // if any one is missing, all three are requested again.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            pickImage();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_CAMERA_PERMISSION, perms);
        }
    }
}
