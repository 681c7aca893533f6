/*
 * Final registration screen. A new user fills in a nickname, profile text, avatar, sex and region,
 * and submits them with the phone and password carried in the fragment arguments. A Bundle copy of
 * those arguments (args) is the shared store: the sex and address dialogs, the default-avatar
 * loader and the image pick/crop results write into it, and submitRegister reads from it to build
 * the request. Choosing an avatar goes through a permission check, then the gallery or the camera,
 * then a crop step whose result replaces the avatar. A successful response stores the returned
 * user and login data, posts events and finishes the host activity.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AddressAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.AccountNum;
import com.caltavan.nn.entity.Address;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.Placeholder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.utils.PhotoHelper;
import org.greenrobot.eventbus.EventBus;
import org.ixrovio.transform.CropCircleTransformation;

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

/**
 * Also receives EasyPermissions callbacks so the avatar flow can react to permission results.
 */
public class UIRegist4FragmentV2 extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    public static final String ARG_USER = "user";

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.name)
    EditText name;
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
    @Bind(R.id.user_summary)
    EditText user_summary;


    /**
     * Copy of the arguments plus every value chosen on this screen; the keys read or written here
     * are phone, password, icon, sex, province and city.
     */
    private Bundle args;
    /**
     * Blank User that only tracks the current sex, province and city so the dialogs can preselect
     * them; the request is built from args, not from this object.
     */
    private User user;
    private PhotoHelper photoHelper;
    /**
     * Avatar file, set by the default-icon loader or by the crop result, whichever ran last.
     */
    private File iconFile;

    /**
     * Adds a new instance into the container of the given fragment's activity and puts it on the
     * back stack, so Back returns to the previous step. commitAllowingStateLoss lets the
     * transaction go through even after the activity's state has been saved.
     */
    public static void open(Fragment fragment, Bundle arg) {
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment newFragment = Fragment.instantiate(fragment.getActivity(), UIRegist4FragmentV2.class.getName(), arg);
        transaction.add(R.id.container, newFragment, "regist4");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is a fresh Bundle filled from the arguments rather than the arguments themselves,
        // so later puts stay local. With no arguments it stays empty, and phone and password then
        // read as null.
        args = new Bundle();
        user = new User();
        Bundle temp = getArguments();
        if (temp != null) {
            args.putAll(temp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_user_info_v3, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("完善我的资料");
        // The shared layout's delete-friend button has no role on this screen.
        deleteFriend.setVisibility(View.GONE);
        // Gives a new user an avatar up front, so icon is normally set even if they never pick
        // one.
        loadRandomDefaultIcon();
        user_summary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from a 70-character budget. For example, 75 characters give 70 - 75
                // = -5, shown in the first color, while 40 characters give 30 in the second color.
                // Only the label changes: input is not cut, and submit does not check the length.
                int size = s == null ? 70 : 70 - s.length();
                if (size < 0) {
                    txtNumber.setTextColor(0xFFE35F47);
                } else {
                    txtNumber.setTextColor(0xFFD0D0D0);
                }
                txtNumber.setText(String.valueOf(size));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Request code 101 ties this method to EasyPermissions. When the user grants all three
     * permissions from the system prompt, the annotation makes the library call this method again,
     * and it then takes the hasPermissions branch and opens the picker.
     */
    @AfterPermissionGranted(101)
    public void requestIconPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getPhotoHelper().pickSingleImageFromFragment();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", 101, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what dispatches to onPermissionsGranted,
        // onPermissionsDenied and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog, since the system prompt can no
        // longer appear. An ordinary denial does nothing, and tapping select_icon asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    /**
     * The index chosen in the dialog is used directly as the sex value, following the order of the
     * three strings in items. user.getSex() is the preselected index, so it has to lie in 0..2.
     */
    private void showSexDialog() {
        final String[] items;
        items = new String[]{getString(R.string.user_sex_secret), getString(R.string.user_sex_man), getString(R.string.user_sex_wman)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.user_sex_title);
        builder.setSingleChoiceItems(items, user.getSex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                user.setSex(which);
                // Stored both in user, for the next preselection, and in args, for submission.
                args.putInt("sex", which);
                sexTv.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

    private void showAddressDialog() {
        // Two-level picker: the root's children fill the left list, and the children of the
        // selected entry fill the right list. When no tree loads, nothing is shown.
        Address address = DatabaseHelper.loadAddressTree();
        if (address == null) {
            return;
        }
        View content = inflateLayoutStandalone(R.layout.dialog_address);
        ListView address_parent = content.findViewById(R.id.address_parent);
        ListView address_child = content.findViewById(R.id.address_child);
        // 152 dp converted to pixels with the screen density; for example, 304 px at density 2.0.
        address_parent.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
        List<Address> parentList = address.getChilds();
        final AddressAdapter parentAdapter = new AddressAdapter(getActivity());
        parentAdapter.setItems(parentList);
        // Preselects the user's current province, then shows that province's children with the
        // current city preselected.
        int position = parentAdapter.findPosition(user.getProvince());
        parentAdapter.setSelectedPosition(position);
        address_parent.setAdapter(parentAdapter);
        Address selectItem = address.getChilds().get(position);
        List<Address> childList = selectItem.getChilds();
        final AddressAdapter childAdapter = new AddressAdapter(getActivity());
        childAdapter.setItems(childList);
        childAdapter.setSelectedPosition(childAdapter.findPosition(user.getCity()));
        address_child.setAdapter(childAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(content);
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
                Address parentSelect = parentAdapter.getSelectedItem();
                Address childSelect = childAdapter.getSelectedItem();
                String parentName = parentSelect.getArea_name();
                String childName = childSelect.getArea_name();
                // Ids, not names, go into user and args; the names only reach the label, joined by
                // a space.
                user.setProvince(parentSelect.getId());
                user.setCity(childSelect.getId());
                args.putInt("province", parentSelect.getId());
                args.putInt("city", childSelect.getId());
                addressTv.setText(parentName + " " + childName);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
        // Picking another parent swaps in that parent's child list and selects its first entry, so
        // the confirmed city belongs to the shown province.
        parentAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Address> childList = ((Address) parentAdapter.getItem(position)).getChilds();
                childAdapter.clear();
                childAdapter.setItems(childList);
                childAdapter.setSelectedPosition(0);
                childAdapter.notifyDataSetChanged();
            }
        });
        // Left empty; confirming reads whatever childAdapter reports as selected.
        childAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        dialog.show();
    }

    /**
     * Created on first use and then reused, so the helper whose output URI is read for request 2
     * is the same one that started the capture.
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
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.close, R.id.user_address, R.id.user_sex, R.id.commit, R.id.select_icon})
    public void onClick(View v) {
        // One handler for all the clicks wired by the view binder, told apart by view id.
        switch (v.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.select_icon:
                requestIconPermissions();
                break;
            case R.id.user_address:
                showAddressDialog();
                break;
            case R.id.user_sex:
                showSexDialog();
                break;
            case R.id.commit:
                submitRegister();
                break;
            default:
                break;
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes form a chain: 1 (gallery) and 2 (camera) each start a 640x640 crop,
        // and 3 (crop result) sets the avatar. For example, picking a photo returns code 1, a crop
        // is started, and its result comes back as code 3.
        switch (requestCode) {
            case 3: // cropped image
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The cropped file's path becomes both icon in args and iconFile,
                        // replacing any default avatar, and is shown with a circular crop.
                        String path = uri.getPath();
                        args.putString("icon", path);
                        iconFile = new File(path);
                        Glide.with(this).load(iconFile).bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())}).into(userIcon);
                    }
                }
                break;
            case 1: // image picked from the gallery
                if (data != null) {
                    // Only the first picked path is used.
                    ArrayList<String> picPaths = data.getStringArrayListExtra("datas");
                    if (picPaths != null && !picPaths.isEmpty()) {
                        String picPath = picPaths.get(0);
                        getPhotoHelper().cropImage(Uri.fromFile(new File(picPath)), 640, 640);
                    }
                }
                break;
            case 2: // photo taken with the camera
                Uri path = getPhotoHelper().getOutputUri();
                // The image is read from the helper's output URI rather than from data, and only
                // on RESULT_OK.
                if (resultCode == Activity.RESULT_OK && path != null) {
                    getPhotoHelper().cropImage(path, 640, 640);
                }
                break;
        }
    }

    private void loadDefaultIcon(final int resId) {
        // Copies the raw resource into user_icon.png in Glide's photo cache directory off the main
        // thread, so submitRegister can send it as a file. Then, on the UI thread, it records the
        // file path as icon and shows the resource with a circular crop.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                InputStream in = null;
                FileOutputStream out = null;
                Boolean flag = null;
                try {
                    in = getResources().openRawResource(resId);
                    File rootCacheFolder = Glide.getPhotoCacheDir(Niuren.getInstance());
                    iconFile = new File(rootCacheFolder, "user_icon.png");
                    if (!iconFile.getParentFile().getParentFile().exists()) {
                        iconFile.getParentFile().mkdirs();
                    }
                    // 8 KB buffer: read returns -1 at end of stream, and only the bytes actually
                    // read are written.
                    byte[] temp = new byte[8 * 1024];
                    out = new FileOutputStream(iconFile);
                    int read;
                    while ((read = in.read(temp)) != -1) {
                        out.write(temp, 0, read);
                    }
                    // flag stays null when an IOException is thrown during the copy.
                    flag = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close.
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
                return flag;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (isAdded() || !getActivity().isFinishing()) {
                    if (task.getResult()) {
                        // args gets the cache file path, which is what is uploaded; the image
                        // shown is loaded from the resource id.
                        args.putString("icon", iconFile.getAbsolutePath());
                        getGlideRequests().load(resId).bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())}).into(userIcon);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadRandomDefaultIcon() {
        // Picks one of the first three entries of the user_icon array. Math.random() is in [0, 1),
        // so for example 0.72 * 3 = 2.16 truncates to index 2. An entry that is not a resource
        // gives id 0.
        TypedArray array = getResources().obtainTypedArray(R.array.user_icon);
        if (array != null) {
            double random = Math.random();
            int index = (int) (random * 3);
            int resId = array.getResourceId(index, 0); // 随机获取头像
            loadDefaultIcon(resId);
        }
    }

    private RequestManager getGlideRequests() {
        return Glide.with(this);
    }

    /**
     * 注册
     */
    private void submitRegister() {
        // The nickname is the only required field; when it is empty, a message is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(name.getText())) {
            showToastMessage(getString(R.string.code_custom_usr001));
        } else {
            RequestParams params = RequestParams.create();
            params.put("phone", args.getString("phone"));
            params.put("password", args.getString("password"));
            params.put("nickname", name.getText().toString());
            // The icon is attached as a File only when a path was stored, either by the default
            // loader or by the crop result.
            if (!TextUtils.isEmpty(args.getString("icon"))) {
                params.put("icon", new File(args.getString("icon")));
            }
            if (!TextUtils.isEmpty(user_summary.getText())) {
                params.put("profile", user_summary.getText().toString());
            }
            // getInt gives 0 for keys never set, so a sex, province or city the user never chose
            // is sent as 0.
            params.put("province", args.getInt("province"));
            params.put("city", args.getInt("city"));
            params.put("sex", args.getInt("sex"));
            Log.e("TEST", "register");
            // The response is parsed as UserResponse, which the success branch casts back to.
            RequestBuilder.create(this).post("https://club.app.example/user/account/regist_step3").setResponseClass(UserResponse.class)
                    .setParams(params).send(new ResultCallback<Response>(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!UIRegist4FragmentV2.this.isAdded()) return;
                }

                @Override
                public void onFormSuccess(FormRequest<Response> request, Response response) {
                    super.onFormSuccess(request, response);
                    // Order on success: persist the user, save the login tokens and id,
                    // auto-login, notify other screens through EventBus, record the account, then
                    // close the host activity. The close is guarded because the fragment may
                    // already be detached.
                    if (response.isSuccess()) {
                        User user = ((UserResponse) response).getUser();
                        DatabaseHelper.getUserDao().saveUser(user);
                        AppPrefs.saveLogin(response.getIm_user_sign(), response.getToken(), user.getId());
                        Niuren.autoLogin();
                        EventBus.getDefault().post(UserAction.ofTypeOne(user));
                        EventBus.getDefault().post(new Placeholder());
                        saveAccount(user);
                        showToastMessage("注册成功");
                        if (UIRegist4FragmentV2.this.getActivity() != null) {
                            UIRegist4FragmentV2.this.getActivity().finish();
                        }
                    } else {
                        // A failed response is turned into a message by Code.parse.
                        showToastMessage(Code.parse(UIRegist4FragmentV2.this.getActivity(), response));
                    }
                }
            });
        }
    }

    private void saveAccount(final User user) {
        // Records this account with type 0 and the current time in milliseconds as text. The DAO
        // save runs on a new thread so the database write stays off the main thread.
        final AccountNum account = new AccountNum();
        account.setType(0);
        account.setId(user.getId());
        account.setIcon(user.getIcon());
        account.setNickname(user.getNickname());
        account.setDate(String.valueOf(System.currentTimeMillis()));
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                DatabaseHelper.getAccountNumDao().save(account);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields set by the binder, matching its unbind.
        ButterKnife.unbind(this);
    }
}
