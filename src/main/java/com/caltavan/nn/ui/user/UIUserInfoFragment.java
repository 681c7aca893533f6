/*
 * Shows a user's profile and, when that user is the signed-in one, lets them edit nickname,
 * summary, sex, address and avatar and submit the result. onCreate resolves the user from the
 * arguments, and onViewCreated fills the views and switches between edit mode (isAdd true) and
 * read-only mode. Every bound tap goes to onClick. Edits collect in mUser, and the avatar path
 * collects in extras, until commitProfile confirms a paid nickname change where needed and
 * saveProfile posts the form. A successful save broadcasts the new user over EventBus and closes
 * the page. Choosing an avatar runs through pickImage, the permission callbacks and the activity
 * results that crop and store the image.
 */
package com.caltavan.nn.ui.user;

import com.caltavan.nn.utils.Md5Utils;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AddressAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Address;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.profile.listener.ImProfileListener;
import com.caltavan.nn.im.profile.manager.ImManager;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.UserSelection;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMUserProfile;

import org.greenrobot.eventbus.EventBus;
import org.ixrovio.transform.CropCircleTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人资料详情页
 */
public class UIUserInfoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * ButterKnife.bind in onCreateView assigns these views and onDestroyView clears them again, so
     * they are only usable between those two calls.
     */
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.user_summary)
    EditText user_summary;
    @Bind(R.id.number)
    TextView txtNumber;
    @Bind(R.id.address)
    TextView addressTv;
    @Bind(R.id.sex)
    TextView sexTv;
    @Bind(R.id.commit)
    TextView commit;
    @Bind(R.id.delete_friend)
    Button deleteFriend;

    /**
     * Holds local file paths for upload. "icon" is written after a crop result, and saveProfile
     * reads both "icon" and "bg_img" when building the form.
     */
    protected Bundle extras = new Bundle();
    public static final String USER_ARG = "user";
    private User mUser;
    /**
     * True only while the current user is shown. It gates every editing action in onClick and is
     * set again by onViewCreated.
     */
    private boolean isAdd = true;
    /**
     * Comes from the "isFriend" argument and decides whether the delete-friend button shows in
     * read-only mode.
     */
    private boolean isFriend = false;
    private ImManager imManager;

    /**
     * Starts the hosting activity for a result, passing the user and this class name under
     * "fname". Without "isFriend" the flag stays false in onCreate.
     */
    public static void open(Fragment frament,User user){
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_ARG,user);
        bundle.putString("fname", UIUserInfoFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(frament,bundle);
    }

    /**
     * Works like open but also passes isFriend, which only affects the delete button when the user
     * is not the current one.
     */
    public static void openAsFriend(Fragment frament,User user,boolean isFriend){
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_ARG,user);
        bundle.putBoolean("isFriend",isFriend);
        bundle.putString("fname", UIUserInfoFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(frament,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getArguments();
        if (intent != null) {
            // onViewCreated and the click handlers read from mUser, so callers must supply a user
            // under USER_ARG.
            mUser = (User) intent.getSerializable(USER_ARG);
            isFriend = intent.getBoolean("isFriend",false);
            // When the shown user is the signed-in one, the session's current user replaces the
            // deserialized one, so the page starts from the session's data.
            if (UserSession.isCurrentUser(mUser)) {
                mUser = UserSession.getCurrentUser();
            }
        }
        // The listener's profile callback is empty, so the manager serves here only to refresh the
        // IM profile after a save.
        imManager = new ImManager(imListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_user_info_v3, container, false);
        // Binding attaches the views and the onClick routing. It must happen before onViewCreated
        // touches any field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are filled first, and their enabled state and visibility are then adjusted by
        // mode.
        fillFields(mUser);
        if (UserSession.isCurrentUser(mUser)) {
            isAdd = true;
            // A non-zero auth type locks the summary even on the user's own profile, although the
            // counter listener below is still attached.
            if (mUser.getAuthType() != 0) {
                user_summary.setEnabled(false);
                user_summary.setFocusable(false);
            }
            user_summary.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts the characters left from a limit of 70, and the count may go
                    // negative. For example, 75 characters gives -5, shown in the first colour.
                    // saveProfile rejects any summary over 70.
                    int len = s == null ? 70 : 70 - s.length();
                    if(len <0){
                        txtNumber.setTextColor(0xffe35f47);
                    }else{
                        txtNumber.setTextColor(0xffd0d0d0);
                    }
                    txtNumber.setText(String.valueOf(len));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            deleteFriend.setVisibility(View.GONE);
        } else {
            // Read-only mode hides the save button, the counter and the upload hint, and disables
            // both text fields.
            title.setText("TA的资料");
            isAdd = false;
            commit.setVisibility(View.GONE);
            user_summary.setEnabled(false);
            user_summary.setFocusable(false);
            name.setFocusable(false);
            name.setEnabled(false);
            txtNumber.setVisibility(View.GONE);
            // up_icon is not a bound field, so it is looked up through getView, which is non-null
            // inside onViewCreated.
            getView().findViewById(R.id.up_icon).setVisibility(View.GONE);
            if(isFriend){
                deleteFriend.setVisibility(View.VISIBLE);
            }else{
                deleteFriend.setVisibility(View.GONE);
            }
            ImageView authenticationIcon = getView().findViewById(R.id.authentication_icon);
            // The authentication badge is only made visible and loaded when the user carries an id
            // type icon URL.
            String iconUrl = mUser.getIdTypeUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                authenticationIcon.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(iconUrl)
                        .into(authenticationIcon);
            }
        }

    }

    private void fillFields(User user) {
        if (user != null) {
            name.setText(user.getNickname());
            int s = user.getSex();
            // Negative sex values are shown as index 0, the first entry of sexLabels.
            if (s < 0) {
                s = 0;
            }
            sexTv.setText(getString(sexLabels[s]));
            addressTv.setText(user.getAddress());
            user_summary.setText(user.getProfile());
            if(userIcon !=null){
                Glide.with(getContext())
                        .load(user.getIcon()).bitmapTransform(new CropCircleTransformation(getContext()))
                        .into(userIcon);
            }
            String userSummary = user.getProfile();
            // The remaining count is only written when the summary is non-empty. Otherwise
            // txtNumber keeps its layout text until the watcher fires.
            if (!TextUtils.isEmpty(userSummary)) {
                int len = 70 - userSummary.length();
                txtNumber.setText(String.valueOf(len));

            }
        }
    }


    /**
     * Created on first use by getImagePicker.
     */
    private PhotoHelper imagePicker;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so a later callback must not touch views. The save
        // callbacks check isAdded before doing UI work.
        ButterKnife.unbind(this);
        if(imManager!=null){
            imManager = null;
        }
    }

    @Override
    @OnClick({
            R.id.close,
            R.id.commit,
            R.id.select_icon,
            R.id.user_address,
            R.id.user_sex,
            R.id.delete_friend
    })
    public void onClick(View view) {
        // In read-only mode commit, user_address and user_sex do nothing, while select_icon opens
        // the user's current icon full-size when one is set.
        switch (view.getId()) {
            case R.id.delete_friend:
                showDeleteFriendDialog();
                break;
            case R.id.close:
                goBack();
                break;
            case R.id.commit:
                if (isAdd) {
                    commitProfile();
                }
                break;
            case R.id.select_icon:
                if(isAdd){
                    pickImage();
                }else if(mUser!=null){
                    if(!TextUtils.isEmpty(mUser.getIcon())) {
                        UIPhotoActivity.startSingle(getActivity(),
                                mUser.getIcon());
                    }
                }
                break;

            case R.id.user_address:
                if (isAdd) {
                    showAddressDialog();
                }
                break;
            case R.id.user_sex:
                if (isAdd) {
                    showSexDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button acts. The neutral button has a null listener and just closes the
     * dialog.
     */
    private void showDeleteFriendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认删除好友吗?");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFriend();
            }
        });
        builder.setNeutralButton("取消",null);
        builder.create();
        builder.show();
    }

    /**
     * Posts a removal request for mUser's id. On success it broadcasts a UserSelection for the
     * removed user with the value 1, plus the current user, then closes the page.
     */
    private void removeFriend(){
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("to_user_id",mUser.getId());
        RequestBuilder.create(getContext())
                .post("http://api.example/user/friend/remove")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        // A successful reply while still attached dismisses the loading dialog
                        // before the events and toast are sent. A failed reply shows the server's
                        // message instead.
                        if(isAdded() && response.isSuccess()){
                            dismissLoadingDialog();
                            EventBus.getDefault().post(new UserSelection(mUser,1));
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            ToastUtils.show(getContext(),"删除成功");
                            goBack();
                        } else if (isAdded()) {
                            dismissLoadingDialog();
                            ToastUtils.show(getContext(), response.getMessage());
                        }
                    }
                });

    }

    /**
     * Copies the form into mUser and posts it. The old nickname is kept so that any rejection
     * (too-long summary, network error or unsuccessful reply) restores it. The summary text read
     * into mUser is not restored in those cases.
     */
    private void saveProfile() {
        // 把信息统一保存到user对象里面
        final String oldNickname = mUser.getNickname();
        readProfileFields();

        // For example, a 71-character summary stops here with a toast and no request, while
        // exactly 70 passes.
        if(mUser.getProfile().length()>70) {
            mUser.setNickname(oldNickname);
            ToastUtils.show(getContext(),"简介不能超过70字");
            return;
        }

        // Params
        RequestParams params = RequestParams.create();
        params.put("nickname", mUser.getNickname());
        params.put("province", mUser.getProvince());
        params.put("city", mUser.getCity());
        params.put("sex", mUser.getSex());
        params.put("profile", mUser.getProfile());
        // The request signature is the MD5 string of the new nickname from Md5Utils.
        params.setSignature(Md5Utils.md5String(mUser.getNickname()));

        // An avatar is only uploaded after a crop result has stored its path in extras. Otherwise
        // the form carries no icon.
        if (!TextUtils.isEmpty(extras.getString("icon"))) {
            final File avatar = new File(extras.getString("icon"));
            params.put("icon", avatar);
        }

        if (!TextUtils.isEmpty(extras.getString("bg_img"))) {
            final File avatar = new File(extras.getString("bg_img"));
            params.put("bg_img", avatar);
        }

        showMessageDialog("正在保存...");

        // The response class is UserResponse, which is why onFormSuccess can cast a successful
        // reply to read the returned user.
        RequestBuilder.create(getContext())
                .post("http://api.example/user/setting/change_profile")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mUser.setNickname(oldNickname);
                        if (isAdded()) {
                            dismissLoadingDialog();
                            CommonUtils.showError(getContext(), error);
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        // The nickname is rolled back even when the fragment is detached, while
                        // the UI work below needs isAdded.
                        if (!response.isSuccess()) {
                            mUser.setNickname(oldNickname);
                        }
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                ToastUtils.show(getContext(), R.string.user_save_success);
                                // Posting CurrentUserHolder with the server's user lets EventBus
                                // subscribers pick up the new profile. The IM profile is then
                                // refreshed before the page closes.
                                User newUser = ((UserResponse) response).getUser();

                                // 发布最新的User数据
                                EventBus.getDefault().post(new CurrentUserHolder(newUser));
                                refreshImProfile(newUser);
                                dismissLoadingDialog();
                                goBack();
                            } else {
                                dismissLoadingDialog();
                                // Two error codes, compared ignoring case, map to local strings.
                                // Any other code shows the server's message.
                                if ("GLD001".equalsIgnoreCase(response.getCode())) {
                                    ToastUtils.show(getContext(), R.string.code_gld001);
                                } else if ("USR004".equalsIgnoreCase(response.getCode())) {
                                    ToastUtils.show(getContext(), R.string.code_usroo4);
                                } else {
                                    ToastUtils.show(getContext(), response.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    ImProfileListener imListener = new ImProfileListener(){
        @Override
        public void onProfilesLoaded(List<TIMUserProfile> profiles) {

        }
    };

    private void refreshImProfile(User newUser) {
        imManager.refreshProfile();
    }

    /**
     * Writes only the nickname and summary into mUser. Sex, province and city are already set on
     * mUser by their dialogs.
     */
    private void readProfileFields() {
        String nick = name.getText().toString();
        mUser.setNickname(nick);
        String profile = user_summary.getText().toString();
        mUser.setProfile(profile);
    }

    // 提交个人资料
    private void commitProfile() {
        final Editable nicknameEdt = name.getText();
        // An empty nickname is refused with a toast before the rename allowance is checked.
        if (TextUtils.isEmpty(nicknameEdt)) {
            showToastMessage(getString(R.string.code_custom_usr001));
            return;
        } else {
            int freeChangeNum = mUser.getFreeChangeNicknameNum();
            // mUser still holds the old nickname here, because readProfileFields only runs in
            // saveProfile, so this comparison detects a rename. With no free renames left, the
            // user must first confirm the price read from AppPrefs.
            if (!String.valueOf(nicknameEdt).equals(mUser.getNickname())
                    && freeChangeNum == 0) {
                String text = AppPrefs.getPayChangeNickname();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.user_change_nickname_dialog_hit, CommonUtils2.formatCompactNumber(text)));
                // The negative button, labelled to confirm, closes the dialog and saves the
                // profile.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveProfile(); // 保存个人资料
                    }
                });

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling puts the stored old nickname back into the field unless it is
                        // empty, and nothing is saved.
                        String nn = mUser.getNickname();
                        if (!TextUtils.isEmpty(nn)) {
                            name.setText(nn);
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return;
            } else {
                saveProfile();//保存个人资料
            }


        }
    }

    /**
     * Indexes 0, 1 and 2 are the sex values; fillFields reads them and showSexDialog writes them.
     */
    private int[] sexLabels = new int[]{
            R.string.user_sex_secret,
            R.string.user_sex_man,
            R.string.user_sex_wman
    };

    private void showSexDialog() {
        final String strs[] = new String[]{
                getString(R.string.user_sex_secret),
                getString(R.string.user_sex_man),
                getString(R.string.user_sex_wman)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.user_sex_title);
        // The user's sex value preselects the matching item. Picking an item stores its index as
        // the new sex and updates the label at once, and nothing is sent until commit.
        builder.setSingleChoiceItems(strs, mUser.getSex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUser.setSex(which);
                sexTv.setText(strs[which]);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    private void showAddressDialog() {
        // Loads the address tree from the database. With no tree, the tap does nothing.
        final Address root = DatabaseHelper.loadAddressTree();
        if (root == null) {
            return;
        }

        View view = inflateLayoutStandalone(R.layout.dialog_address);

        ListView parent = view.findViewById(R.id.address_parent);
        ListView child = view.findViewById(R.id.address_child);

        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

        // Converts 152 dp to pixels for the device's display metrics, for example 304 px at
        // density 2.0.
        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, this.getResources().getDisplayMetrics());
        layoutParams.height = dimension;

        List<Address> list = root.getChilds();

        final AddressAdapter adapterParent = new AddressAdapter(getActivity());
        adapterParent.setItems(list);

        // The province list selects the entry matching the user's province, and that same index
        // picks the province whose cities fill the child list.
        int index = adapterParent.findPosition(mUser.getProvince());
        adapterParent.setSelectedPosition(index);

        parent.setAdapter(adapterParent);

        Address firstItem = root.getChilds().get(index);
        List<Address> subList = firstItem.getChilds();

        final AddressAdapter adapterChild = new AddressAdapter(getActivity());
        adapterChild.setItems(subList);
        // The city is matched only within that province's cities.
        adapterChild.setSelectedPosition(adapterChild.findPosition(mUser.getCity()));
        child.setAdapter(adapterChild);

        // show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The dialog is not cancelable, so it closes only through its buttons.
        builder.setCancelable(false);

        builder.setTitle(R.string.user_address_selected_title);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected province and city are stored in mUser as ids and shown as their two
                // names joined by a space. Nothing is sent until commit.
                Address parent = adapterParent.getSelectedItem();
                Address child = adapterChild.getSelectedItem();

                String parentStr = parent.getArea_name();
                String childStr = child.getArea_name();

                mUser.setProvince(parent.getId());
                mUser.setCity(child.getId());

                addressTv.setText(parentStr + " " + childStr);
            }
        });


        final AlertDialog d = builder.create();
        final Window w = d.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, this.getResources().getDisplayMetrics());

        // Picking a province swaps the child list to its cities and selects the first, so the
        // positive button reads that city unless another is tapped.
        adapterParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = (Address) adapterParent.getItem(position);
                List<Address> subList = address.getChilds();

                adapterChild.clear();
                adapterChild.setItems(subList);
                adapterChild.setSelectedPosition(0);
                adapterChild.notifyDataSetChanged();
            }
        });

        adapterChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        d.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 carries a list of chosen paths under "datas". The first path is sent
            // to be cropped at 640 by 640.
            case 1: {
                if (data != null) {
                    // Image paths
                    ArrayList<String> paths = data.getStringArrayListExtra("datas");
                    if (paths != null && !paths.isEmpty()) {
                        String path = paths.get(0);
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        getImagePicker().cropImage(uri, 640, 640);
                    }
                }
                break;
            }

            case 2: {
                // Request code 2 has no data to read. The picker's own output uri is cropped, and
                // only when the result is OK.
                Uri outputUri = getImagePicker().getOutputUri();
                if (resultCode == Activity.RESULT_OK) {
                    if (outputUri != null) {
                        getImagePicker().cropImage(outputUri, 640, 640);
                    }
                }
                break;
            }

            case 3: {
                if (data != null) {
                    // Request code 3 is the crop result. Its output path becomes the pending
                    // "icon" upload and is shown circular at once.
                    Uri outputUri = com.soundcloud.android.crop.Crop.getOutput(data); // the crop screen answers in EXTRA_OUTPUT
                    if (outputUri != null) {
                        // Output file
                        String output = outputUri.getPath();
                        extras.putString("icon", output);
                        File file = new File(output);

                        Glide.with(this)
                                .load(file).bitmapTransform(new CropCircleTransformation(getContext()))
                                .into(userIcon);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and rerun the method annotated with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app settings dialog is only offered when some permission was permanently denied. A
        // plain denial just leaves the picker closed.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build().show();
        }
    }

    /**
     * Camera and both storage permissions are required. If any is missing, a request with code 101
     * is made, and once all are granted EasyPermissions calls this method again, which then opens
     * the picker.
     */
    @AfterPermissionGranted(101)
    public void pickImage() {
        // Pick a photo and crop it.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasAllPermissions = EasyPermissions.hasPermissions(getContext(), permissions);
        if (hasAllPermissions) {
            getImagePicker().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", 101, permissions);
        }
    }

    private PhotoHelper getImagePicker() {
        // The picker is created on first use from this fragment and reused for every later pick
        // and crop, so getOutputUri refers to that same instance.
        if (imagePicker == null) {
            imagePicker = PhotoHelper.from(this);
        }
        return imagePicker;
    }
}
