/*
 * Lets a user edit a club's introduction text, icon and background image, then send the changes to
 * the server. onCreate reads a serialized Club from the arguments, and onCreateView binds the
 * views, registers on EventBus and fills the views from that club. Tapping the icon or background
 * sets editingIcon and opens a list dialog. Gallery or camera results come back through
 * onActivityResult and go to cropping, and the cropped file's path is kept in pendingPaths and
 * previewed. submit posts the text plus any pending files; on success it broadcasts a
 * ClubStateHolder and leaves, while ClubCard events refresh the assistant avatars as long as the
 * view exists.
 */
package com.caltavan.nn.ui.club;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.ClubCard;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.PermissionHelper;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兴趣圈设置
 */
public class UIInterestSettingFragment extends BaseFragment {
    @Bind(R.id.type)
    public TextView txtType;
    @Bind(R.id.name)
    public TextView textName;
    @Bind(R.id.nickname)
    public TextView editNickname;
    @Bind(R.id.image_icon)
    public ImageView ivInterestIcon;
    @Bind(R.id.image_bg)
    public ImageView ivInterestBG;
    @Bind(R.id.content)
    public EditText editContent;
    @Bind(R.id.assistants)
    public LinearLayout assistants;

    /**
     * Null when no arguments were given; refreshViews and refreshAssistants then leave the views
     * as the layout defines them.
     */
    private Club club;
    /**
     * Chooses the target of the next crop. True means the icon, cropped to 640 and stored under
     * "icon"; false means the background, cropped to 750 and stored under "bg_img". It must keep
     * its value from the tap until the crop result returns.
     */
    private boolean editingIcon;
    public final static String USER_ARGUMENT = "user";
    private PhotoHelper imagePicker;
    /**
     * Local paths of cropped images, keyed "icon" and "bg_img". A later crop for the same target
     * overwrites the earlier path, and submit uploads only the keys that are present.
     */
    private Bundle pendingPaths = new Bundle();
    private PermissionHelper permissionHelper;

    /**
     * Positions in the picture_selected_add list: 0 opens the gallery, and 1 goes through the
     * camera permission check before taking a photo; any other position does nothing.
     */
    DialogInterface.OnClickListener pickerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            switch (i) {
                case 0:
                    imagePicker.pickSingleImageFromFragment();
                    break;
                case 1:
                    checkCameraPermission();
                    break;
            }
        }
    };

    /**
     * Adds the screen into R.id.container of the parent's activity with a back stack entry, so
     * Back removes it. commitAllowingStateLoss lets the commit run even after the activity state
     * has been saved.
     */
    public static void show(Fragment parent, Bundle bundle) {
        FragmentTransaction transaction = parent.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(parent.getActivity(), UIInterestSettingFragment.class.getName(), bundle);
        transaction.add(R.id.container, fragment, "setting");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onRequestPermissionsResult and onActivityResult forward to it and
        // need it to be non-null.
        permissionHelper = new PermissionHelper(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            club = (Club)bundle.getSerializable("club");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_setting, null);
        // Registration is paired with the unregister in onDestroyView, so ClubCard events only
        // arrive while the bound views exist.
        EventBus.getDefault().register(this);
        // Binding has to come before refreshViews, which writes into the bound fields.
        ButterKnife.bind(this, view);
        refreshViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the listener in checkCameraPermission receive onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void refreshViews() {
        if (club != null) {
            // Type 0 shows the first label, and any other value shows the second.
            txtType.setText(club.getType() == 0 ? "公开" : "私密");
            textName.setText(club.getName());
            editNickname.setText(club.getName());
            editContent.setText(club.getContent());
            // A null or empty URL skips loading, which leaves the layout's own image in place.
            if (!TextUtils.isEmpty(club.getIcon())) {
                Glide.with(this).load(club.getIcon()).placeholder(R.color.color_image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(ivInterestIcon);
            }
            if (!TextUtils.isEmpty(club.getBgImg())) {
                Glide.with(this).load(club.getBgImg()).placeholder(R.color.color_image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(ivInterestBG);
            }
            refreshAssistants();
        }
    }

    private void refreshAssistants(){
        if (club != null) {
            // Clearing first means repeated calls, such as those from ClubCard events, replace the
            // avatars instead of appending duplicates.
            assistants.removeAllViews();
            if(!isCollectionEmpty(club.getAssistant())) {
                CircleImageView imageView;
                for (User user : club.getAssistant()) {
                    imageView = new CircleImageView(getActivity());
                    // Each assistant gets a square avatar of 20dp with an 8dp left margin,
                    // converted to pixels for the current screen.
                    int size20 = DensityUtils.dpToPx(getActivity(), 20f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size20, size20);
                    layoutParams.leftMargin = DensityUtils.dpToPx(getActivity(), 8f);
                    imageView.setLayoutParams(layoutParams);
                    assistants.addView(imageView);
                    Glide.with(this).load(user.getIcon()).placeholder(R.color.color_image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(imageView);
                }
            }
        }
    }

    @OnClick({R.id.close, R.id.commit, R.id.icon, R.id.bg, R.id.image_icon, R.id.image_bg, R.id.assistant_layout, R.id.taxes_layout})
    @Override
    public void onClick(View v) {
        // R.id.close has no case in this switch, so any action for it comes from super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit:
                submit();
                break;
            case R.id.icon:
            case R.id.image_icon:
                editingIcon = true;
                openImagePicker();
                break;
            case R.id.bg:
            case R.id.image_bg:
                editingIcon = false;
                openImagePicker();
                break;
            case R.id.assistant_layout:
                UIClubAssistantFragment.start(UIInterestSettingFragment.this, club);
                break;
            case R.id.taxes_layout:
                InterestTaxesFragment.start(this, club);
                break;
        }
    }

    /**
     * The PhotoHelper is created on the first pick and reused after that; handleImageResult also
     * creates one if it is still null.
     */
    private void openImagePicker() {
        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(this).showListDialog(R.string.user_head_upload_title, R.array.picture_selected_add, pickerListener);
        } else {
            imagePicker.showListDialog(R.string.user_head_upload_title, R.array.picture_selected_add, pickerListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission helper sees every result first; then handleImageResult interprets request
        // codes 1 to 3.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
        handleImageResult(requestCode, resultCode, data);
    }

    private void checkCameraPermission() {
        permissionHelper.setMessageResId(R.string.permission_camera);
        PermissionHelper.PermissionListener permissionListener = new PermissionHelper.PermissionListener() {
            @Override
            public void onGranted() {
                // The camera only opens once the permission is granted; onDenied does nothing, so
                // the dialog simply closes.
                imagePicker.takePhotoFromFragment();
            }

            @Override
            public void onDenied() {

            }
        };
        permissionHelper.checkPermission(Manifest.permission.CAMERA, permissionListener);
    }

    // 1: picked from gallery, 2: captured by camera, 3: cropped result
    private void handleImageResult(final int requestCode, final int resultCode, final Intent date) {
        // Gallery (1) and camera (2) results are only sent on to cropping; only the crop result
        // (3) updates the preview and pendingPaths. The gallery branch ignores resultCode and
        // relies on the "datas" list, while the camera branch needs RESULT_OK and an output URI.
        // The picker is null when the fragment was recreated while the gallery or camera was open.
        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(this);
        }
        switch (requestCode) {
            case 1:
                if (date != null) {
                    ArrayList<String> imgPaths = date.getStringArrayListExtra("datas");
                    if (imgPaths != null && !imgPaths.isEmpty()) {
                        String path = imgPaths.get(0);
                        if (editingIcon) {
                            // The icon is cropped at 640 by 640 and the background at 750 by 750;
                            // the camera branch uses the same sizes.
                            imagePicker.cropImage(Uri.fromFile(new File(path)), 640, 640);
                        } else {
                            imagePicker.cropImage(Uri.fromFile(new File(path)), 750, 750);
                        }
                    }
                }
                break;
            case 2:
                Uri outputUri = imagePicker.getOutputUri();
                if (resultCode == Activity.RESULT_OK && outputUri != null) {
                    if (editingIcon) {
                        imagePicker.cropImage(outputUri, 640, 640);
                    } else {
                        imagePicker.cropImage(outputUri, 750, 750);
                    }
                }
                break;
            case 3:
                if (date != null) {
                    Uri uri = com.soundcloud.android.crop.Crop.getOutput(date); // the crop screen answers in EXTRA_OUTPUT
                    if (uri != null) {
                        String p = uri.getPath();
                        if (editingIcon) {
                            // Only the preview and the pending path change here; the server sees
                            // the file only when submit runs.
                            pendingPaths.putString("icon", p);
                            Glide.with(this).load(new File(p)).into(ivInterestIcon);
                        } else {
                            pendingPaths.putString("bg_img", p);
                            Glide.with(this).load(new File(p)).crossFade().into(ivInterestBG);
                        }
                    }
                }
                break;
        }
    }

    private void submit() {
        // The checks run in order: login first, then non-empty content. If either fails, a toast
        // is shown and no request is sent.
        if(!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        if (TextUtils.isEmpty(editContent.getText())) {
            ToastUtils.show(getActivity(), "一句话介绍一下你的CLUB吧!");
            return;
        }
        RequestParams params = RequestParams.create();
        // This needs the club from the arguments; its id identifies which club the server updates.
        params.put("club_id", club.getId());
        params.put("content", editContent.getText().toString());
        // File parts are added only for targets that were cropped. For example, changing only the
        // icon sends club_id, content and icon.
        if (!TextUtils.isEmpty(pendingPaths.getString("icon"))) {
            params.put("icon", new File(pendingPaths.getString("icon")));
        }
        if (!TextUtils.isEmpty(pendingPaths.getString("bg_img"))) {
            params.put("bg_img", new File(pendingPaths.getString("bg_img")));
        }
        RequestBuilder.create(this).post("http://club.example/club/top/set").setParams(params).setResponseClass(ClubResponse.class).send(new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                // The response can arrive after the fragment has been removed; in that case
                // nothing is updated and no toast is shown.
                if (isAdded()) {
                    if (response.isSuccess()) {
                        if (response instanceof ClubResponse) {
                            // Only a ClubResponse replaces club with the server's copy; otherwise
                            // the old club object is posted.
                            club = ((ClubResponse) response).getData();
                        }
                        // The ClubStateHolder event carries the updated club to subscribers before
                        // goBack leaves this screen.
                        EventBus.getDefault().post(new ClubStateHolder(club));
                        goBack();
                    } else {
                        // The code "IST004" gets its own message and is compared ignoring case;
                        // every other failure is turned into text by Code.parse.
                        if ("IST004".equalsIgnoreCase(response.getCode())) {
                            ToastUtils.show(getActivity(), R.string.interest_message_error);
                        } else {
                            showToastMessage(Code.parse(getActivity(), response));
                        }

                    }
                }
            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubCard clubCard) {

        // Events are ignored when the fragment is detached or the event carries no club.
        if (!isAdded() || clubCard.getClub() == null) {
            return;
        }
        // Matching is by club id. Only the assistant list is copied into the local club; its other
        // fields stay as they are.
        if (club != null && club.getId() == clubCard.getClub().getId()) {
            club.setAssistant(clubCard.getClub().getAssistant());
            refreshAssistants();
        }
    }
}
