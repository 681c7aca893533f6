/*
 * Login screen activity with two ways into one server call: account and password, or a third-party
 * platform authorization, both ending in submitLogin. createContentView fills the form from
 * AppPrefs and decrypts the saved password with the account as key. submitLogin writes those
 * values back, encrypted or cleared depending on the remember box. On success it saves the user,
 * stores the session in AppPrefs, posts an EventBus event and records the account on a background
 * thread. Launchers start it for result with request code 1 and an EXTRA_SIGN_IN flag that decides
 * whether it closes after login.
 */
package com.caltavan.nn.ui.login;

import com.caltavan.nn.utils.Md5Utils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.google.gson.GsonBuilder;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.AccountNum;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.ContentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.my.UIAuthPasswordActivity;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.NiuLogger;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class UserLoginFragment extends ContentActivity {
    /**
     * Intent extra key read in onCreate into signIn; when true the screen finishes itself after a
     * successful login.
     */
    public static final String EXTRA_SIGN_IN = "sigin";

    private CheckBox rememberCheckBox;
    private EditText accountInput;
    private EditText passwordInput;

    /**
     * Stays false when the intent carries no extras.
     */
    private boolean signIn = false;

    /**
     * Launches through the fragment's host activity, so the result is delivered to that activity.
     */
    public static void startFromFragment(BaseFragment context, boolean signIn) {
        startLogin(context.getActivity(), signIn);
    }

    public static void startLogin(Activity context, boolean signIn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SIGN_IN, signIn);
        Intent intent = new Intent(context, UserLoginFragment.class);
        intent.putExtras(bundle);
        // Request code 1 is the value callers match in onActivityResult.
        context.startActivityForResult(intent, 1);
    }

    public static void startLoginDefault(Activity context) {
        // The default launch closes the screen after login.
        startLogin(context, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntentExtras();
        if (bundle != null) {
            signIn = bundle.getBoolean(EXTRA_SIGN_IN);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.ui_login, null, false);
        View login = view.findViewById(R.id.user_btn_login);
        login.setOnClickListener(this);

        accountInput = view.findViewById(R.id.account);
        passwordInput = view.findViewById(R.id.password);
        rememberCheckBox = view.findViewById(R.id.user_remember_password);
        view.findViewById(R.id.user_remember_password_txt).setOnClickListener(this);

        TextView registerBtn = view.findViewById(R.id.user_btn_register);
        TextView forgetBtn = view.findViewById(R.id.user_btn_forget_possword);

        TextView license = view.findViewById(R.id.user_license);

        view.findViewById(R.id.log_weixin_btn).setOnClickListener(this);
        view.findViewById(R.id.log_qq_btn).setOnClickListener(this);
        view.findViewById(R.id.log_weibo_btn).setOnClickListener(this);

        registerBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        license.setOnClickListener(this);

        // The password is filled in only when both an account and a password were saved; the
        // stored value is decrypted with the account string as key, pairing with the encryptAes
        // call in submitLogin.
        String account = AppPrefs.getAccount();
        String password = AppPrefs.getPassword();

        if (!TextUtils.isEmpty(account)) {

            if (!TextUtils.isEmpty(password)) {
                rememberCheckBox.setChecked(true);
                String encryUser = CommonUtils2.decryptAes(password, account);
                passwordInput.setText(encryUser);
                // Moves the cursor to the end of the filled-in text.
                passwordInput.setSelection(passwordInput.getText().length());
            }
            accountInput.setText(account);
            accountInput.setSelection(accountInput.getText().length());
        } else {
            // With no saved account the box starts unchecked; with an account but no password it
            // keeps the state it was inflated with.
            rememberCheckBox.setChecked(false);
        }

        return view;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        setupTitleBar(root, "登录青禾");
    }

    private void applyUnderline(TextView tv) {
        Paint textPaint = tv.getPaint();
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_btn_login:
                attemptLogin();
                break;
            case R.id.user_btn_register:
                UserRegistActivity.startFromActivity(this);
                break;
            case R.id.user_btn_forget_possword:
                UIAuthPasswordActivity.startFindPasswordFromActivity(this);
                break;
            case R.id.user_remember_password_txt:
                // The label next to the box toggles it as well, so a tap on either changes the
                // remember choice.
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
                break;
            case R.id.user_license:
                WebViewFragment.open(getActivity(), "file:///android_asset/license.html");
                break;
            case R.id.log_weixin_btn:
            case R.id.log_qq_btn:
            case R.id.log_weibo_btn:
                onThirdPartyLogin(v.getId());
                break;
        }
    }

    private void onThirdPartyLogin(int id) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        // The static Config flag is set along with the per-instance config, and as a static field
        // it stays set for the rest of the process.
        Config.isNeedAuth = true;
        UMShareAPI.get(this).setShareConfig(config);

        SHARE_MEDIA share_media = null;
        switch (id) {
            case R.id.log_weixin_btn:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.log_qq_btn:
                share_media = SHARE_MEDIA.QQ;
                break;
            case R.id.log_weibo_btn:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        // Only the three platform buttons call this method, so each of them maps to one of the
        // cases above.
        if (share_media == null)
            return;
        android.app.Activity context = getActivity();
        if (context.getParent() != null) {
            context = context.getParent();
        }
        fetchPlatformUser(share_media);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the library receives the outcome of the platform
        // authorization started in fetchPlatformUser.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void attemptLogin() {
        // Reads the fields again through getContentView; the empty-field toasts use each field's
        // hint as the name of what is missing.
        View root = getContentView();
        EditText mAccountView = root.findViewById(R.id.account);
        EditText mPasswordView = root.findViewById(R.id.password);
        String account = mAccountView.getText().toString();
        String pwd = mPasswordView.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast("请输入" + mAccountView.getHint());
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入" + mPasswordView.getHint());
        } else {
            showLoadingDialog();

            RequestParams requestParams = RequestParams.create();
            // Type 0 marks a password login; platform logins send 1, 2 or 3 from getPlatformType.
            requestParams.put("type", 0);
            requestParams.put("account", account);
            // Only the MD5 digest from Md5Utils is sent, and saveAccountRecord later stores the
            // same digest.
            requestParams.put("password", Md5Utils.md5String(pwd));


            submitLogin(requestParams);
        }
    }

    /**
     * Maps QQ to 1, SINA to 2 and WEIXIN to 3; any other platform gives -1, which is then sent as
     * the type.
     */
    private int getPlatformType(SHARE_MEDIA share_media) {
        int mType = -1;
        switch (share_media) {
            case SINA:
                mType = 2;
                break;
            case QQ:
                mType = 1;
                break;
            case WEIXIN:
                mType = 3;
                break;
        }
        return mType;
    }

    /**
     * QQ is identified by its "unionid" entry and every other platform by "uid"; a missing key
     * gives whatever the map returns for it.
     */
    private String getPlatformUid(Map<String, String> data, SHARE_MEDIA share_media) {
        String uid = "";
        switch (share_media) {
            case QQ:
                uid = data.get("unionid");
                break;
            default:
                uid = data.get("uid");
        }
        return uid;
    }

    private void fetchPlatformUser(SHARE_MEDIA share_media) {
        // onStart shows the loading dialog and error or cancel dismiss it, while onComplete leaves
        // it open for submitLogin's callbacks to close.
        UMShareAPI.get(this).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the keys are logged, the values hold access tokens
                NiuLogger.debug("userMap complete" + new GsonBuilder().create().toJson(map.keySet()));
                RequestParams requestParams = RequestParams.create();
                // Turns the platform map into login parameters: app_key takes the id chosen by
                // getPlatformUid, and open_id, token, nickname and icon come from fixed keys of
                // the map.
                requestParams.put("type", getPlatformType(share_media));
                requestParams.put("app_key", getPlatformUid(map, share_media));
                requestParams.put("open_id",  map.get("openid"));
                requestParams.put("token", map.get("accessToken"));
                requestParams.put("nickname", map.get("name"));
                requestParams.put("icon", map.get("iconurl"));
                submitLogin(requestParams);


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                NiuLogger.debug("获取用户信息error");
                dismissLoadingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                NiuLogger.debug("获取用户信息cancel");
                dismissLoadingDialog();
            }
        });
    }

    private UMAuthListener shareAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            NiuLogger.debug("Authorize succeed");
            showLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissLoadingDialog();
            showToast("认证失败");
            NiuLogger.debug("Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissLoadingDialog();
            NiuLogger.debug("Authorize cancel");
        }
    };

    private void submitLogin(final RequestParams requestParams) {
        // Before sending, stores the account field text and either the password field text
        // AES-encrypted with the account as key or an empty string; this also runs for platform
        // logins, using whatever the fields hold then.
        String account = accountInput.getText().toString();
        AppPrefs.setAccount(account);
        if (rememberCheckBox.isChecked()) {
            String pwd = CommonUtils2.encryptAes(passwordInput.getText().toString(), account);
            AppPrefs.setPassword(pwd);
        } else {
            AppPrefs.setPassword("");
        }
        // Both callbacks close the loading dialog opened by the caller unless the activity is
        // finishing.
        ApiRequester.create(getActivity()).postUser("https://club.example/user/account/login", requestParams, new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Only a NetworkError gets a toast here; other Volley errors just close the dialog
                // after the superclass handling.
                if (error instanceof NetworkError) {

                    showToast("网络错误!");
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);

                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (response.isSuccess()) {

                    // The success response from postUser is read as a UserResponse to get the
                    // logged-in user.
                    UserResponse userResponse = (UserResponse) response;
                    User user = userResponse.getUser();

                    // The user row and the session values in AppPrefs are both stored before
                    // Niuren.autoLogin runs and the event is posted.
                    DatabaseHelper.getUserDao().saveUser(user);
                    AppPrefs.saveLogin(response.getIm_user_sign(), response.getToken(), user.getId());
                    Niuren.autoLogin();

                    EventBus.getDefault().post(UserAction.ofTypeOne(user));
                    saveAccountRecord(user, requestParams);
                    // Without the sign-in flag the screen stays open after a successful login.
                    if (signIn) {
                        finish();
                    }
                } else {
                    // Code ANT001, compared ignoring case, gets a local string resource; any other
                    // failure shows the server's message.
                    if ("ANT001".equalsIgnoreCase(response.getCode())) {
                        showToast(getString(R.string.user_login_error_ant001));
                    } else {
                        showToast(response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds the record from the same params sent to the server. Password logins fill account and
     * the MD5 password, platform logins fill app_key, open_id and token, and keys the chosen path
     * never set read back as null.
     */
    private void saveAccountRecord(User user, RequestParams requestParams) {
        final AccountNum accountNum = new AccountNum();
        if (requestParams != null) {
            int type = (int) requestParams.get("type");
            String appkey = (String) requestParams.get("app_key");
            String open_id = (String) requestParams.get("open_id");
            String token = (String) requestParams.get("token");
            String account = (String) requestParams.get("account");
            String pwd = (String) requestParams.get("password");

            accountNum.setPassword(pwd);
            accountNum.setAccount(account);
            accountNum.setType(type);
            accountNum.setAppkey(appkey);
            accountNum.setOpen_id(open_id);
            accountNum.setToken(token);
        }
        accountNum.setId(user.getId());
        accountNum.setIcon(user.getIcon());
        accountNum.setNickname(user.getNickname());

        // The date is kept as the millisecond clock value written as a decimal string.
        String date = String.valueOf(System.currentTimeMillis());
        accountNum.setDate(date);

        // stores the account record off the main thread
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                // Emits nothing; the observable exists only so this save runs on the scheduler
                // chosen below.
                DatabaseHelper.getAccountNumDao().save(accountNum);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open if the activity is destroyed while a request or
        // platform authorization is pending.
        dismissLoadingDialog();
    }
}
