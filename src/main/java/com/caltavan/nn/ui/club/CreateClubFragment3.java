/*
 * Shows a club passed in through the fragment arguments as an inherited preview, lets the user
 * edit it, and submits it as a multipart form. When the club's isEdit value is 1, the basic info,
 * the first team, the description, the honors and the icon can each be edited; every editor writes
 * into the shared club field and then calls bindClub to redraw the preview. Changing the icon runs
 * in a fixed order: a permission check, then the image picker, then a square crop, and finally the
 * cropped file is displayed and its path stored on the club. submitClub sends the club's fields,
 * any local image files and the teams as JSON.
 */
package com.caltavan.nn.ui.club;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.club.createclub.ClubPreviewFragment;
import com.caltavan.nn.ui.club.createclub.CreateClubFragment1;
import com.caltavan.nn.ui.club.createclub.CreateClubFragment2;
import com.caltavan.nn.ui.talentmarket.TransferOptionFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Relies on ClubPreviewFragment for the views, the club field and the bind methods, and on
 * EasyPermissions callbacks for the icon permissions.
 */
public class CreateClubFragment3 extends ClubPreviewFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Stores the club under the "club" key, which onCreate reads back, and opens this fragment in
     * a delegate activity so the parent fragment can receive a result.
     */
    public static void start(Fragment parent, Club club){
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        DelegateFragmentActivity.startFragmentForResult(parent, CreateClubFragment3.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setMode(-1);
        // Without arguments, club keeps whatever value the base class holds, and onViewCreated
        // renders that value.
        if(bundle != null){
            club = (Club)bundle.getSerializable("club");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The club is rendered here rather than in onCreate because the preview views only exist
        // once the view has been created.
        refreshClub(club);
    }

    @Override
    protected void updateHeader(TextView header, TemplateTitle title) {
        // The inherited header text is hidden, and the title bar shows only a back arrow that
        // calls goBack, with an empty more text.
        header.setVisibility(View.GONE);
        title.setCanBack(true);
        title.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setMoreText("");
    }

    @Override
    public void bindClub(Club club) {
        // The base class fills in the preview first; the code below then sets the visibility and
        // state of the edit controls on top of it.
        super.bindClub(club);

        if(!TextUtils.isEmpty(club.getHonors())){
            clubHonorsEdit.setVisibility(View.VISIBLE);
        }else{
            clubHonorsEdit.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(club.getDes())){
            clubDesEdit.setVisibility(View.VISIBLE);
        }else{
            clubDesEdit.setVisibility(View.GONE);
        }

        submit.setVisibility(View.VISIBLE);

        // Any isEdit value other than 1 locks the screen: the submit button shows a fixed pending
        // label, cannot be clicked and turns the disabled colour, and the edit controls are
        // hidden.
        if(club.getIsEdit() != 1){
            editBasicMessage.setVisibility(View.GONE);
            submit.setText("审核中...");
            submit.setClickable(false);
            clubDesEdit.setVisibility(View.GONE);
            clubHonorsEdit.setVisibility(View.GONE);
            submit.setBackgroundColor(getColorById(R.color.color_disable));

            clubIconText.setVisibility(View.GONE);
        }else{
            editBasicMessage.setVisibility(View.VISIBLE);
            clubHonorsEdit.setVisibility(View.VISIBLE);
            submit.setText("提交审核");
            submit.setClickable(true);
            clubIconText.setVisibility(View.VISIBLE);
            clubDesEdit.setVisibility(View.VISIBLE);
            submit.setBackgroundColor(getColorById(R.color.color_primary));
        }
    }

    @Override
    protected void bindTeam(int position, ClubTeam team, View parent) {
        super.bindTeam(position, team, parent);
        // Only the team at position 0 gets an edit button, and only when the club is editable;
        // saving in the editor redraws the whole preview with the returned club.
        if(position == 0 && club.getIsEdit() == 1){
            parent.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateClubFragment2.showForSignUp(getActivity(), club, new CreateClubFragment2.OnClubSavedListener() {
                        @Override
                        public void onClubSaved(Club club) {
                            bindClub(club);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onViewClicked(View v) {
        // Clicks are ignored entirely unless isEdit is 1, which matches the locked state set in
        // bindClub.
        if(club.getIsEdit() == 1) { // 可编辑模式
            switch (v.getId()) {
                case R.id.submit:
                    submitClub();
                    break;
                case R.id.club_icon:
                // Tapping either the icon or its label starts the permission-guarded image picker.
                case R.id.club_icon_text:
                    submitSignUp();
                    break;
                case R.id.edit_basic_message:
                    // Opens the basic info editor as an overlay and redraws the preview with the
                    // club it returns.
                    CreateClubFragment1.showAsOverlay(getActivity(), club, new CreateClubFragment1.OnClubSavedListener() {
                        @Override
                        public void onClubSaved(Club club) {
                            bindClub(club);
                        }
                    });
                    break;
                case R.id.des_empty:
                case R.id.club_des_edit:
                    showDescEditor();
                    break;
                case R.id.club_honors_edit:
                case R.id.honors_empty:
                    showHonorsEditor();
                    break;
            }
        }
    }

    private void showDescEditor(){
        // The editor starts with the description currently shown. Confirming writes the input into
        // club, redraws the preview and pops the editor; going back pops it without saving. In
        // both cases the keyboard is hidden before the pop.
        final ClubProfileFragment editor = ClubProfileFragment.showHistory(getActivity(), clubDes.getText().toString());
        editor.setMoreAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                club.setDes(editor.getInputText());
                bindClub(club);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        editor.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void showHonorsEditor(){
        TransferOptionFragment.Options options = new TransferOptionFragment.Options();
        options.label = "主要荣誉";
        options.hint = "俱乐部主要荣誉主要是对于您所在的俱乐部获得成绩的描述。例如“2017年王者荣耀NEST全国冠军”，两条荣誉之间可用换行区隔。";
        options.maxLength = 0;
        options.alwaysEnableMore = true;
        options.singleLine = false;
        // Converts a 200 dp limit on the editor height into pixels for the current screen density.
        options.maxHeight = DensityUtils.dpToPx(getContext(), 200.0F);
        // Seeds the editor with the honors currently displayed, so editing starts from the
        // existing text.
        options.text = clubHonors.getText().toString();
        options.hideNumber = true;
        TransferOptionFragment optionFragment = TransferOptionFragment.showInFragmentActivity(getActivity(), options);
        // A final copy, so that the anonymous listeners below can capture it.
        final TransferOptionFragment finalOptionFragment = optionFragment;
        optionFragment.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalOptionFragment.goBack();
            }
        });
        // Confirming stores the input as the club's honors even when it is empty, redraws the
        // preview and closes the editor.
        optionFragment.setMoreAction(new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                String text = finalOptionFragment.getInputText();
                club.setHonors(text);
                bindClub(club);
                finalOptionFragment.goBack();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode){
            // Code 1 expects a list of paths in the "datas" extra. Only the first path is used,
            // cropped at 500×500 with a 1:1 aspect ratio; an empty or missing list does nothing.
            case 1:
                if(null != data) {
                    ArrayList<String> photos = data.getStringArrayListExtra("datas");
                    if (photos != null && !photos.isEmpty()) {
                        String path = photos.get(0);
                        Uri uri = Uri.fromFile(new File(path));
                        getImagePicker().cropImageWithAspect(uri, 500, 500, 1, 1);
                    }
                }
                break;
            case 2:
                // Code 2 reads its image location from the picker itself rather than from the
                // intent, and crops it only when the result is RESULT_OK.
                Uri uri = getImagePicker().getOutputUri();
                if(resultCode == Activity.RESULT_OK && uri != null){
                    getImagePicker().cropImageWithAspect(uri, 500, 500, 1, 1);
                }
                break;
            case 3:
                if(null != data) {
                    // Code 3 carries the cropped image. Its file path is shown centre-cropped in
                    // the icon view and stored as the club icon, which submitClub later uploads as
                    // a file if the path exists.
                    Uri data_uri = data.getData();
                    if(data_uri != null){
                        String path = data_uri.getPath();
                        Glide.with(this)
                                .load(new File(path))
                                .centerCrop()
                                .into(clubIcon);
                        club.setIcon(path);
                    }
                }
                break;
        }
    }

    private static final int REQUEST_CODE_PERMISSION = 101;
    // EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private PhotoHelper imagePicker;

    /**
     * Created on first use and then kept, so the same helper that started a pick or crop is the
     * one asked for its output location in handleActivityResult.
     */
    private PhotoHelper getImagePicker(){
        if(imagePicker == null){
            imagePicker = PhotoHelper.from(this);
        }
        return imagePicker;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For REQUEST_CODE_PERMISSION the annotated submitSignUp rerun opens the picker, once every
        // requested permission is granted.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            getImagePicker().pickSingleImageFromFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A simple denial does nothing. Only a permission denied with "don't ask again" leads to a
        // dialog that points the user to the app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION)
    public void submitSignUp(){
        // Both camera and storage permissions are needed; the picker opens at once if both are
        // already granted.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getImagePicker().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足，您要授权么?", REQUEST_CODE_PERMISSION, perms);
        }
    }

    @Override
    protected void submitClub(){
        // With no club, nothing is sent and no callback fires.
        if(club != null){
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("name", club.getName());
            params.put("established_at", club.getEstablishedAt());
            Location location = club.getLocation();
            if(location != null){
                params.put("city_id", location.getCityId());
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
                params.put("address", location.getAddress());
            }

            params.put("introduction", club.getIntroduction());

            // If the icon string names an existing local file, such as a freshly cropped image,
            // the file is uploaded; otherwise the string itself is sent as a plain field.
            File clubIconFile = new File(club.getIcon());
            if(clubIconFile.exists()){
                params.put("icon", clubIconFile);
            }else{
                params.put("icon", club.getIcon());
            }

            // Empty honors or description are left out of the request instead of being sent as
            // blank fields.
            if(!TextUtils.isEmpty(club.getHonors())){
                params.put("honors", club.getHonors());
            }
            if(!TextUtils.isEmpty(club.getDes())){
                params.put("des", club.getDes());
            }

            List<ClubTeam> teams = club.getTeams();
            try {
                if (!isCollectionEmpty(teams)) {
                    int teamCount = teams.size();
                    for (int i = 0; i < teamCount; i++) {
                        List<ClubMember> members = teams.get(i).getMembers();
                        if (!isCollectionEmpty(members)) {
                            int memberCount = members.size();
                            for (int j = 0; j < memberCount; j++) {
                                // Builds the key from the team and member indexes; for example,
                                // team 1, member 2 gives "icon12". The key is stored on the member
                                // before the Gson call below, so the teams JSON carries the same
                                // key as the uploaded file part.
                                String key = String.format("icon%s%s", i, j);
                                ClubMember clubMember = members.get(j);
                                clubMember.setKey_icon(key);
                                if (clubMember != null) {
                                    String iconPath = clubMember.getIcon();
                                    if (!TextUtils.isEmpty(iconPath)) {
                                        File iconFile = new File(iconPath);
                                        if (iconFile.exists()) {
                                            // A member's icon is attached only if it names an
                                            // existing local file; other values travel only inside
                                            // the teams JSON.
                                            params.put(key, iconFile);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception in the loop is only logged, and the request is still sent with
                // whatever parameters were added before it.
                Log.i("CreateClubFragment3", e.getMessage());
            }

            if(teams != null){
                // Serialising the teams after the loop means every member's key_icon is already
                // set in the JSON.
                String teams_json = new Gson().toJson(teams);
                String teams_args = "teams";
                Log.i("teams_json", teams_json);
                params.put(teams_args, teams_json);
            }

            // Sends the parameters as a form POST and parses the reply into Response.
            RequestBuilder.create(this)
                    .post("http://club.example/club/top/create")
                    .setParams(params)
                    .setResponseClass(Response.class)
                    .send(new ResultCallback<Response>(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // The callback can arrive after the fragment is detached, so the toast
                            // is shown only while it is still added and has a context.
                            if(isAdded()){
                                ToastUtils.show(getContext(), error.getMessage());
                            }
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> req, Response response) {
                            super.onFormSuccess(req, response);
                            if(isAdded()){
                                // On success the host activity is finished and goBack is called;
                                // on failure the server's message is shown and the screen stays
                                // open for another try.
                                if(response.isSuccess()){
                                    getActivity().finish();
                                    goBack();
                                    ToastUtils.show("提交成功");
                                }else{
                                    ToastUtils.show(getContext(), response.getMessage());
                                }
                            }
                        }
                    });
        }
    }
}
