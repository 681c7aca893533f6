/*
 * Shows one user's profile. When that user is the signed-in one, the page lets them edit the
 * nickname, sex, province and city, introduction, avatar and background; for anyone else it shows
 * a read-only view with an editable note. Text and choice edits are written into the shared user
 * object as they happen, while cropped image paths are kept in extras, and submitProfile sends all
 * of them in one queued request. An image change goes through a permission check, a source dialog,
 * picking or taking a photo, and a crop step whose result returns through onActivityResult. Saving
 * a note posts it on its own, then updates the local database and broadcasts the user via
 * EventBus.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AddressAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.MessageDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Address;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserRef;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.PermissionHelper;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置个人信息
 */
public class UserInfoFragment extends BaseFragment implements DialogInterface.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Argument key under which start stores the user and from which onCreate reads it.
     */
    public static final String USER_KEY = "user";

    /**
     * bgImageView is only looked up on the self-editing layout, which is why bindUser checks it
     * for null.
     */
    private ImageView avatarView, bgImageView;//头像 背景图
    private TextView nameView, sexView, addressView;//姓名 性别 地址
    private EditText introView;//简介
    private EditText noteEdit;//备注
    /**
     * noteEdit and commitNoteButton are only found when viewing another user, so they stay null on
     * one's own profile.
     */
    private View commitNoteButton;

    private User user;//展示的用户

    private PermissionHelper permissionHelper;//权限帮助类
    private PhotoHelper imageSelector;//获取图片帮助类

    /**
     * Set in onClick before the picker is used. It is read when the image result arrives, to
     * choose the crop size and the extras key for the path.
     */
    private boolean isEditingIcon;//是否是编辑头像

    /**
     * Holds the cropped file paths under "icon" and "bg_img". submitProfile attaches a file only
     * for a key that holds a non-empty path.
     */
    protected Bundle extras = new Bundle();//保存提交时所需要的信息
    /**
     * Indexed by the user's sex value. The order matches the items of the sex choice dialog, whose
     * chosen index is stored as the sex.
     */
    private int[] sexLabels = new int[]{
            R.string.user_sex_secret,
            R.string.user_sex_man,
            R.string.user_sex_wman
    };
    /**
     * Shared by the EasyPermissions request and the AfterPermissionGranted annotation, so the
     * annotated method runs again once this request is fully granted.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);//申请权限处理类(处理成功or获取失败时的方法)

        Bundle args = getArguments();//获取上一层的数据
        if (args != null) {
            user = (User) args.getSerializable(USER_KEY);
            // If the argument is the signed-in user, the session's own instance replaces it, so
            // edits made here land on the session user object.
            if (UserSession.isCurrentUser(user))//若需要获取当前用户
                user = UserSession.getCurrentUser();//获取当前用户
        }

        //封装实体
        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("nickname", user.getNickname());
    }

    //创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView;

        //加载视图
        if (UserSession.isCurrentUser(user)) {//如果是本人
            // The layout depends on whether the shown user is the signed-in one. Only the
            // other-user layout supplies the note field and its commit button.
            rootView = inflater.inflate(R.layout.ui_userinfo_setting, container, false);
        } else {
            rootView = inflater.inflate(R.layout.ui_userinfo_other, container, false);

            noteEdit = rootView.findViewById(R.id.user_note);
            commitNoteButton = rootView.findViewById(R.id.commit_note);
            commitNoteButton.setOnClickListener(this);
        }

        //获取控件
        avatarView = rootView.findViewById(R.id.image);
        nameView = rootView.findViewById(R.id.name);//昵称
        sexView = rootView.findViewById(R.id.sex);//性别
        addressView = rootView.findViewById(R.id.address);//地址
        introView = rootView.findViewById(R.id.introduction);

        //添加监听器
        if (UserSession.isCurrentUser(user)) {//如果是当前用户
            bgImageView = rootView.findViewById(R.id.user_bg);//个人背景

            rootView.findViewById(R.id.user_head).setOnClickListener(this);//头像
            rootView.findViewById(R.id.commit).setOnClickListener(this);//完成

            avatarView.setOnClickListener(this);

            rootView.findViewById(R.id.user_sex).setOnClickListener(this);//性别
            sexView.setOnClickListener(this);

            rootView.findViewById(R.id.user_address).setOnClickListener(this);//地址
            addressView.setOnClickListener(this);

            //修改昵称
            showNicknameChangeHint(rootView);

            rootView.findViewById(R.id.user_bg_relative_layout).setOnClickListener(this);//背景

            //监听输入文本
            final TextView numberView = rootView.findViewById(R.id.number);
            introView.addTextChangedListener(new TextWatcher() {//对输入变化进行监听
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows how many of the 70 allowed characters remain, and turns the counter
                    // red below zero. Example: 75 characters gives 70 − 75 = −5, shown in red. The
                    // text is still accepted while typing, and submitProfile rejects it later.
                    int number = 70;//设定最大输入数70
                    if (s == null) number = 70;

                    else number = (70 - s.length());//获取还能输入的字数

                    if (number < 0) numberView.setTextColor(0xffe35f47);//颜色
                    else numberView.setTextColor(0xffd0d0d0);

                    numberView.setText(String.valueOf(number));//剩余输入字数
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
        } else {//如果是别人
            noteEdit.setText(user.getNote());//设置别人备注
            // Another user's introduction is shown but cannot be edited.
            introView.setEnabled(false);//不可编辑别人的介绍
        }

        rootView.findViewById(R.id.close).setOnClickListener(this);//关闭（back）

        // Runs after every view has been looked up, because bindUser writes into them.
        bindUser(user);//绑定用户信息

        return rootView;
    }

    //更改昵称
    private void showNicknameChangeHint(View rootView) {
        //获取免费更改昵称次数
        int libNum = AppPrefs.getFreeChangeNicknameNum();
        String price = AppPrefs.getPayChangeNickname();
        int libChoose = libNum - user.getChangeNicknameTime();//获取可以免费更改昵称次数
        // The free changes left are the configured free count minus the changes already made,
        // floored at zero. For example, 3 free and 5 used gives −2, which is shown as 0. The hint
        // text also shows the compact-formatted price of a paid change.
        int payChoose = libChoose < 0 ? 0 : libChoose;//免费更改昵称次数

        //显示文本
        ((TextView) rootView.findViewById(R.id.user_change_nickname_hit)).setText(getString(R.string.user_change_nickname_hit,
                CommonUtils2.formatCompactNumber(price), payChoose));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    //处理点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Avatar and background both go through requestPickPermissions, and isEditingIcon records
        // which of the two the later image result is for.
        switch (v.getId()) {
            case R.id.user_head://更改头像（个人）
            case R.id.image://头像
                requestPickPermissions();//申请权限
                isEditingIcon = true;
                break;
            case R.id.user_bg_relative_layout://更改背景图
                isEditingIcon = false;
                requestPickPermissions();//申请权限
                break;
            case R.id.user_sex://性别
            case R.id.sex://性别
                //更改性别的dialog
                final String[] sexItems = new String[]{
                        getString(R.string.user_sex_secret),
                        getString(R.string.user_sex_man),
                        getString(R.string.user_sex_wman)
                };
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());//创建builder
                b.setTitle(R.string.user_sex_title);//设置标题
                //设置item
                b.setSingleChoiceItems(sexItems, user.getSex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfoFragment.this.user.setSex(which);//设置性别
                        sexView.setText(sexItems[which]);
                        dialog.dismiss();
                    }
                });
                b.setNegativeButton(R.string.dialog_cancel, null);
                b.create().show();
                break;
            case R.id.address://地址选择
            case R.id.user_address://地址
                showAddressDialog();
                break;
            case R.id.commit://完成（更改）
                // Commit goes through the nickname check, which may ask to confirm a paid change
                // before submitProfile runs.
                saveNickname();
                break;
            case R.id.commit_note://保存备注按钮
                saveNote();
                break;
        }
    }

    //保存备注
    private void saveNote() {
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());//加载dialog
        loadingDialog.show();
        // readInputsToUser also copies the nickname and introduction into the user object,
        // although only the note is posted.
        readInputsToUser();//读取输入用户信息，并赋给用户实例
        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("note", noteEdit.getText().toString());//请求参数

        ApiRequester.create(getActivity()).postResponse("http://club.example/user/setting/note", params, new ResultCallback<Response>(getActivity()) {//请求
            @Override
            public void onErrorResponse(VolleyError error) {//请求错误
                super.onErrorResponse(error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showError(getActivity(), error);
            }

            //成功
            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                //检查fragment是否被加载到activity中
                if (!isAdded()) return;

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                //响应数据处理
                if (response.isSuccess()) {
                    ToastUtils.show(getActivity(), "设置成功");

                    // The local note is updated only after the server reports success.
                    user.setNote(noteEdit.getText().toString());//设置备注
                    //将备注存入数据库，并更新页面关联用户信息
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            //与当前用户的关联信息，更新备注
                            User user = DatabaseHelper.getUserDao().getUser(UserInfoFragment.this.user.getId());
                            if (user != null) {
                                user.setNote(UserInfoFragment.this.user.getNote());
                            }

                            //更新与当前用户关联的消息
                            MessageDao messageDao = DatabaseHelper.getNoticeDao();
                            // Looks up the message linking this user with the signed-in user so
                            // that its stored note matches the new one. It is saved back only if
                            // such a message exists.
                            Message message = messageDao.getMessageInGroup(UserInfoFragment.this.user.getId(), UserSession.getCurrentUserId());
                            if (message != null) {
                                message.setNote(UserInfoFragment.this.user.getNote());
                                messageDao.saveMessage(message);
                            }
                            // Posts the updated user from inside the background task so that
                            // subscribers can refresh their copies.
                            EventBus.getDefault().post(new CurrentUserRef(UserInfoFragment.this.user));

                            return null;
                        }
                    });

                } else {
                    ToastUtils.show(getActivity(), response.getMessage());
                }
            }
        });
    }

    /**
     * Creates the PhotoHelper on first use and reuses it afterwards. onClick(DialogInterface, int)
     * relies on imageSelector having been set here before the source dialog is shown.
     */
    private void openImagePicker() {
        //显示选择图片来源的对话框
        if (imageSelector == null) {
            imageSelector = PhotoHelper.from(this).showListDialog(
                    0, R.array.picture_selected_add, this);
        } else {
            imageSelector.showListDialog(0, R.array.picture_selected_add, this);
        }
    }

    /**
     * 提交当前所有设置
     */
    private void saveNickname() {
        CharSequence modifiedName = nameView.getText();
        if (TextUtils.isEmpty(modifiedName)) {
            showToastMessage(getString(R.string.code_custom_usr001));
        } else {//若昵称没问题可提交
            // The paid-change confirmation appears only when the nickname actually changed and no
            // free changes remain. An unchanged name, or any free change left, submits directly.
            int remainChances = user.getFreeChangeNicknameNum();//获取免费更改次数
            if (!String.valueOf(modifiedName).equals(user.getNickname()) && remainChances == 0) {//若免费更改次数用完了
                String price = AppPrefs.getPayChangeNickname();//更改手续费

                //更改昵称dialog
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setMessage(getString(R.string.user_change_nickname_dialog_hit,
                        CommonUtils2.formatCompactNumber(price)));//设置dialog message
                // Here the negative button carries the confirm label and submits, while the
                // positive button only closes the dialog.
                b.setNegativeButton("确定", new DialogInterface.OnClickListener() {//确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//关闭dialog
                        submitProfile();//提交个人资料
                    }
                });
                b.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//关闭dialog
                    }
                });
                b.create().show();//显示dialog
            } else {
                submitProfile();//提交个人资料
            }
        }
    }

    //提交个人信息
    private void submitProfile() {
        readInputsToUser();//更新用户
        // The introduction limit is checked after the inputs are read. For example, 71 characters
        // stops the submit with a toast, and nothing is sent.
        if (user.getProfile().length() > 70) {//若超过70字限制
            ToastUtils.show(getContext(), "简介不能超过70字");
        } else {//可以更新
            //封装表单
            RequestParams params = RequestParams.create();
            params.put("nickname", user.getNickname());
            params.put("province", user.getProvince());
            params.put("city", user.getCity());
            params.put("sex", user.getSex());
            params.put("profile", user.getProfile());
            // The request signature is the MD5 of the new nickname.
            params.setSignature(Md5Utils.md5String(user.getNickname()));

            //照片
            if (!TextUtils.isEmpty(extras.getString("icon")))
                params.put("icon", new File(extras.getString("icon")));
            // Each image is attached only if a crop result stored its path in extras earlier;
            // otherwise the field is left out of the request.
            if (!TextUtils.isEmpty(extras.getString("bg_img")))
                params.put("bg_img", new File(extras.getString("bg_img")));

            //请求
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.example/user/setting/change_profile", params,
                    new UserController(user)));
            //正常更新后的操作
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // The request has already been queued through the app-wide manager with a
                // UserController holding this user. The page closes 500 ms later only when a
                // network is available; otherwise it stays open.
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                }, 500);
            }
        }
    }

    /**
     * 选择省市
     */
    private void showAddressDialog() {
        // Returns silently when the address tree cannot be loaded, so no dialog appears.
        final Address rootAddress = DatabaseHelper.loadAddressTree();//获取地址树
        if (rootAddress == null) {
            return;
        }

        //加载视图
        View view = inflateLayoutStandalone(R.layout.dialog_address);
        final ListView parentView = view.findViewById(R.id.address_parent);//省 市listview
        final ListView childView = view.findViewById(R.id.address_child);
        // Fixes the province list at 152 dp, converted to pixels for the screen density.
        parentView.getLayoutParams().height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());//设置listview的高度

        //设置省份
        final List<Address> childs = rootAddress.getChilds();//获取所有省
        final AddressAdapter parentAdapter = new AddressAdapter(getActivity());//省份适配器
        parentAdapter.setItems(childs);
        int selectedIndex = parentAdapter.findPosition(user.getProvince());
        // An unknown province falls back to the first one, and that province's cities are then
        // listed.
        if (selectedIndex < 0) selectedIndex = 0;
        parentAdapter.setSelectedPosition(selectedIndex);
        parentView.setAdapter(parentAdapter);

        //设置城市
        final Address selectedParent = rootAddress.getChilds().get(selectedIndex);//获取默认选中的省份
        final List<Address> parentChilds = selectedParent.getChilds();//获取该省份下的所有市
        final AddressAdapter childAdapter = new AddressAdapter(getActivity());//城市适配器
        childAdapter.setItems(parentChilds);
        selectedIndex = childAdapter.findPosition(user.getCity());
        childAdapter.setSelectedPosition(selectedIndex);
        childView.setAdapter(childAdapter);

        //对话框
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setView(view);//设置视图
        // The dialog can only be closed through its two buttons.
        b.setCancelable(false);//不可取消
        b.setTitle(R.string.user_address_selected_title);//设置标题
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //提交按钮
        b.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the ids go into the user object, while the names feed the label. Nothing is
                // sent until the profile is submitted.
                Address parent = parentAdapter.getSelectedItem();//选择的省
                Address child = childAdapter.getSelectedItem();//选择的市
                final String parentAreaName = parent.getArea_name();//省份
                final String childAreaName = child.getArea_name();//城市
                user.setProvince(parent.getId());//赋给用户实例，方便提交
                user.setCity(child.getId());
                addressView.setText(parentAreaName + " " + childAreaName);//更改address显示
            }
        });

        //生成对话框
        final AlertDialog dialog = b.create();
        // Sets the window height attribute to 152 dp in pixels before the dialog is shown.
        dialog.getWindow().getAttributes().height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());//设置地址高度

        //为选择省份添加选择事件
        parentAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {//为省份选择添加监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a province replaces the city list with that province's cities and marks
                // the first one, so the confirm button reads a city of the current province.
                Address selectedParent = (Address) parentAdapter.getItem(position);//获取点击的item
                List<Address> newChild = selectedParent.getChilds();//获取该省下的城市列表
                childAdapter.clear();//清空适配器
                childAdapter.setItems(newChild);
                childAdapter.setSelectedPosition(0);
                childAdapter.notifyDataSetChanged();//更新视图
            }
        });
        //为城市选择添加监听
        childAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        dialog.show();
    }

    //将输入的信息存到user实例中（昵称和介绍）
    private void readInputsToUser() {
        // Copies the current nickname and introduction text into user. saveNote and submitProfile
        // both call this before building their requests.
        String name = nameView.getText().toString();
        user.setNickname(name);//昵称
        String profile = introView.getText().toString();
        user.setProfile(profile);//简介
    }

    //选择从相册抽取或者拍摄照片 (选择更改头像、背景dialog)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 of the source dialog picks from the gallery. Item 1 checks the camera permission
        // first and takes a photo only when it is granted; on denial nothing happens.
        switch (which) {
            case 0://相册
                imageSelector.pickSingleImageFromFragment();
                break;
            case 1://拍照
                permissionHelper.setMessageResId(R.string.permission_camera);
                permissionHelper.checkPermission(Manifest.permission.CAMERA, new PermissionHelper.PermissionListener() {
                    @Override
                    public void onGranted() {
                        imageSelector.takePhotoFromFragment();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
        }
    }

    //activityResult请求结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gives the permission helper the result first, then lets the image flow handle the same
        // request code.
        permissionHelper.onActivityResult(requestCode, resultCode, data);

        handleImageResult(requestCode, resultCode, data);//处理activityResult
    }

    //处理activityResult
    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        // The image flow runs in two steps. A picked image (case 1) or a captured one (case 2) is
        // sent to cropping at 640×640 for the avatar or 750×750 for the background. The crop
        // result (case 3) is then stored in extras and previewed.
        switch (requestCode) {
            case 1://选择照片
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("datas");//获取选择照片路径
                    // An empty selection ends handling without cropping, and only the first path
                    // is used.
                    if (paths == null || paths.isEmpty()) return;
                    String pic = paths.get(0);//照片地址

                    //对头像|背景图进行处理
                    if (isEditingIcon) {//若编辑头像
                        imageSelector.cropImage(Uri.fromFile(new File(pic)), 640, 640);
                    } else {//编辑背景
                        imageSelector.cropImage(Uri.fromFile(new File(pic)), 750, 750);
                    }
                }
                break;
            case 2://快速拍照
                // The camera result carries no data, so the output uri kept by the helper is used,
                // and only on RESULT_OK.
                Uri outputUri = imageSelector.getOutputUri();//照片
                //处理照片
                if (resultCode == Activity.RESULT_OK && outputUri != null) {
                    //对头像|背景图进行处理
                    if (isEditingIcon) {
                        imageSelector.cropImage(outputUri, 640, 640);
                    } else {
                        imageSelector.cropImage(outputUri, 750, 750);
                    }
                }
                break;
            case 3://修剪照片
                if (data != null) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        // The crop path is kept in extras for upload in submitProfile and shown at
                        // once. The user object itself is not changed here.
                        String cropImePath = resultUri.getPath();//修剪照片

                        if (isEditingIcon) {//若编辑头像
                            extras.putString("icon", cropImePath);
                            Glide.with(this).load(new File(cropImePath)).into(avatarView);
                        } else {//编辑背景
                            extras.putString("bg_img", cropImePath);
                            Glide.with(this).load(new File(cropImePath)).centerCrop().into(bgImageView);
                        }
                    }
                }
                break;
        }
    }

    //将用户信息绑定到UI
    private void bindUser(User user) {
        nameView.setText(user.getNickname());//设置昵称
        int sex = user.getSex();
        // A negative sex value is shown with the first label.
        if (sex < 0) sex = 0;//性别（0:保密，1:男，2:女）
        sexView.setText(getString(sexLabels[sex]));
        addressView.setText(user.getAddress());//设置地址
        introView.setText(user.getProfile());//设置个人简介

        //设置头像|背景
        if (avatarView != null) {
            ImageLoader.loadImage(this, avatarView, user.getIcon());
        }
        if (bgImageView != null) {
            ImageLoader.loadImage(this, bgImageView, user.getBgImg());
        }
    }

    /**
     * 启动个人信息页面，用于设置或查看牛友信息
     */
    public static void start(Fragment sender, User user) {
        // Passes this class's name under "fname" together with the user, and opens the page
        // through DelegateFragmentActivity expecting a result.
        Bundle args = new Bundle();
        args.putSerializable(USER_KEY, user);
        args.putString("fname", UserInfoFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(sender, args);
    }

    /**
     * Copies nickname, province, city, county, sex, profile and icon from one user to another. The
     * background image and the note are not copied.
     */
    public static final void copyUserFields(User from, User to) {
        to.setNickname(from.getNickname());
        to.setProvince(from.getProvince());
        to.setCity(from.getCity());
        to.setCounty(from.getCounty());
        to.setSex(from.getSex());
        to.setProfile(from.getProfile());
        to.setIcon(from.getIcon());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied. When all permissions are granted, it also reruns the annotated
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For REQUEST_CAMERA_PERMISSION the annotated requestPickPermissions rerun opens the
        // picker, once every requested permission is granted.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            openImagePicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied. An ordinary
        // denial leaves the screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    public void requestPickPermissions() {
        // The camera and both storage permissions are needed together. With all granted the picker
        // opens at once; otherwise they are requested, and the picker opens on the annotated
        // rerun.
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_CAMERA_PERMISSION, perms);
        }
    }
}
