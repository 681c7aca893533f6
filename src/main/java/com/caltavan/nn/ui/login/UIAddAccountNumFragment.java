/*
 * Lets the user add another account by logging in, either with an account and password or through
 * authorization on a third-party platform. Both paths build a RequestParams and pass it to
 * requestLogin. On success that method stores the user and login tokens, starts auto login, posts
 * events, records the account on a background thread and closes the screen. The activity registers
 * with EventBus in onCreate and unregisters in release, so its own Placeholder handler receives
 * the event posted after a successful login. onActivityResult passes results on to the sharing
 * SDK, which is what lets platform authorization reach its listener.
 */
package com.caltavan.nn.ui.login;

import com.caltavan.nn.utils.Md5Utils;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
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
import com.caltavan.nn.ui.club.UIFirstReClubFragment3;
import com.caltavan.nn.ui.event.Placeholder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.my.UIAuthPasswordActivity;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.NiuLogger;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIAddAccountNumFragment extends ContentActivity {

    /**
     * Starts this activity from the fragment's host activity with request code 1 and an empty
     * extras bundle, so the result comes back to that activity's onActivityResult, not to the
     * fragment's.
     */
    public static void launch(Fragment fragment) {
        Bundle args = new Bundle();
        Intent intent = new Intent(fragment.getActivity(), UIAddAccountNumFragment.class);
        intent.putExtras(args);
        fragment.getActivity().startActivityForResult(intent,1);
    }

    /**
     * These fields are filled by ButterKnife.bind in createContentView and set to null again in
     * release, so they can be used only between those two calls.
     */
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.account)
    EditText accountEd;
    @Bind(R.id.password)
    EditText passwordEd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration the Placeholder posted in requestLogin never reaches
        // onEventMainThread, and the club check and finish() do not happen.
        EventBus.getDefault().register(this);
    }
    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.ui_add_acount_num,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        title.setText("添加帐号");
    }

    @Override
    public void release() {
        super.release();
        // Unbinding clears the view fields, and unregistering stops event delivery once the screen
        // is released.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.close, R.id.user_btn_forget_possword, R.id.register, R.id.log_weixin_btn, R.id.log_qq_btn, R.id.log_weibo_btn, R.id.loginBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.user_btn_forget_possword:
                UIAuthPasswordActivity.startFindPasswordFromActivity(this);
                break;
            case R.id.register:
                UserRegistActivity.startFromActivity(this);
                break;
            case R.id.log_weixin_btn:
            case R.id.log_qq_btn:
            case R.id.log_weibo_btn:
                shareLogin(view.getId());
                break;
            case R.id.loginBtn:
                loginWithAccount();
                break;
        }
    }

    private void shareLogin(int id) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        // Config.isNeedAuth is a static field, so setting it here affects every later SDK call in
        // the process, not only this login.
        Config.isNeedAuth = true;
        UMShareAPI.get(getActivity()).setShareConfig(config);

        SHARE_MEDIA platform;
        switch (id) {
            case R.id.log_weixin_btn:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.log_qq_btn:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.log_weibo_btn:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                // Any other id returns here, before an authorization request is started.
                return;
        }
        loginWithPlatform(platform);
    }

    private void loginWithPlatform(SHARE_MEDIA platform) {
        // getPlatformInfo works asynchronously. onStart shows the loading dialog, while onError
        // and onCancel dismiss it. onComplete leaves it showing, and requestLogin's callback
        // dismisses it later.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                showLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> userMap) {
                // only the keys are logged, the values carry access tokens
                NiuLogger.debug("userMap complete" + new GsonBuilder().create().toJson(userMap == null ? null : userMap.keySet()));

                // For a QQ login the params carry type 1 and take app_key from the "unionid"
                // entry. Sina and WeChat use types 2 and 3 and read app_key from "uid".
                RequestParams params = RequestParams.create();
                params.put("type", getLoginType(platform));
                params.put("app_key", getAppKey(userMap, platform));
                params.put("open_id", userMap.get("openid"));
                params.put("token", userMap.get("accessToken"));
                params.put("nickname", userMap.get("name"));
                params.put("icon", userMap.get("iconurl"));
                requestLogin(params);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                NiuLogger.debug("获取用户信息error");
                dismissLoadingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                NiuLogger.debug("获取用户信息cancel");
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding this result to the SDK is needed for platform authorization to complete and
        // reach the UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sina maps to 2, QQ to 1, WeChat to 3 and any other platform to -1. loginWithAccount sends 0,
     * so type 0 marks a password login.
     */
    private int getLoginType(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return 2;
            case QQ:
                return 1;
            case WEIXIN:
                return 3;
        }
        return -1;
    }

    private String getAppKey(Map<String, String> userMap, SHARE_MEDIA platform) {
        String openId;
        switch (platform) {
            case QQ:
                openId = userMap.get("unionid");
                break;
            default:
                openId = userMap.get("uid");
                break;
        }
        return openId;
    }

    /**
     * The account field is checked before the password, so only one prompt is shown, built from
     * the empty field's hint. The password is MD5-hashed before it is sent, and that hashed value
     * is what saveAccountNum stores.
     */
    private void loginWithAccount() {
        getContentView();
        String account =accountEd.getText().toString();
        String password =passwordEd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入" + accountEd.getHint());
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入" + passwordEd.getHint());
        } else {
            showLoadingDialogWithText("登录中...");
            RequestParams params = RequestParams.create();
            params.put("type", 0);
            params.put("account", account);
            params.put("password", Md5Utils.md5String(password));
            requestLogin(params);
        }
    }

    /**
     * Both login paths end here. params is final so the success callback can pass the same object
     * to saveAccountNum.
     */
    private void requestLogin(final RequestParams params) {
        ApiRequester.create(getActivity()).postUser("https://api.example/user/account/login", params, new ResultCallback<Response>(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Once the activity is finishing, the callback returns early so no dialog or toast
                // is touched on a closing screen.
                if (isFinishing()) { return; }
                dismissLoadingDialog();
                // Only a NetworkError shows a toast here; any other error is left to the handling
                // in super.onErrorResponse.
                if (error instanceof NetworkError) {
                    showToast("网络错误!");
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response resp) {
                super.onJsonSuccess(request, resp);
                if (isFinishing()) { return; }
                dismissLoadingDialog();
                // On success the user is saved first, then the IM sign, token and user id are
                // stored. Auto login runs next, then the events are posted, the account is
                // recorded and the screen goes back.
                if (resp.isSuccess()) {
                    // 登录后的用户
                    User user = ((UserResponse) resp).getUser();
                    // 存储字段
                    DatabaseHelper.getUserDao().saveUser(user);

                    AppPrefs.saveLogin(resp.getIm_user_sign(), resp.getToken(), user.getId());
                   //自动登录
                    Niuren.autoLogin();

                    EventBus.getDefault().post(UserAction.ofTypeOne(user));
                    // This activity's onEventMainThread subscribes to Placeholder, so the post
                    // leads to the club check and to finishing the host activity.
                    EventBus.getDefault().post(new Placeholder());
                    UIAddAccountNumFragment.this.saveAccountNum(user, params);
                    UIAddAccountNumFragment.this.goBack();
                } else if ("ANT001".equalsIgnoreCase(resp.getCode())) {
                    showToast(getString(R.string.user_login_error_ant001));
                } else {
                    showToast(resp.getMessage());
                }
            }
        });
    }

    private void saveAccountNum(final User user, RequestParams params) {
        final AccountNum account = new AccountNum();
        if(params!=null){
            // A password login fills the account and password fields, while a platform login fills
            // app_key, open_id and token, and the record keeps whichever values params holds.
            int type = (int) params.get("type");
            String appkey = (String) params.get("app_key");
            String openid = (String) params.get("open_id");
            String token = (String) params.get("token");
            String useraccount = (String) params.get("account");
            String userpassword = (String) params.get("password");
            account.setPassword(userpassword);
            account.setAccount(useraccount);
            account.setType(type);
            account.setAppkey(appkey);
            account.setOpen_id(openid);
            account.setToken(token);
        }
        account.setId(user.getId());
        account.setIcon(user.getIcon());
        account.setNickname(user.getNickname());
        // The record's date is the current time in epoch milliseconds, stored as a decimal string.
        account.setDate(String.valueOf(System.currentTimeMillis()));
        // The save runs on a new thread and nothing waits for it, so goBack can close the screen
        // before the row is written.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                DatabaseHelper.getAccountNumDao().save(account);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Placeholder placeholder) {
        // 打开选择俱乐部列表
        if (TextUtils.isEmpty(AppPrefs.getFristReInterest())) {
            UIFirstReClubFragment3.openNoLaunch(this);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
