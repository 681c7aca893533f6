/*
 * First step of changing the bound phone. The user confirms the current phone shown on screen, the
 * login password and an SMS code, and the server checks all three before the flow moves on to the
 * new-phone screen. SmsCodeCountdown is bound to the inflated view and handles sending this step's
 * code. submit checks the inputs, sends the phone, the code and an MD5 digest of the password, and
 * on success opens the next step and leaves this one.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.SmsCodeCountdown;

public class ChangePhonePasswordFragment2 extends BaseFragment {

    private TextView accountText;
    private EditText passwordEdit;
    private EditText smsCodeEdit;
    /**
     * Built from the inflated view in onCreateView and pointed at the endpoint that sends the
     * step-one code.
     */
    private SmsCodeCountdown helper;

    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, ChangePhonePasswordFragment2.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.ui_auth_change_phone, null);
        accountText = view.findViewById(R.id.account);
        passwordEdit = view.findViewById(R.id.user_password);
        smsCodeEdit = view.findViewById(R.id.sms_code);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        helper = SmsCodeCountdown.create(this,view);
        helper.setRequestUrl("http://api.service.example/user/setting/send_modify_phone_sms_step1");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setTitleBar(view,getString(R.string.title_auth_change_phone));

        // The account field shows the logged-in user's phone. With no user it stays empty, and
        // submit stops at its first check.
        User user = UserSession.getCurrentUser();
        if (user != null) {
            accountText.setText(user.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
        }
    }

    /**
     * 验证当前密码和当前手机有效性
     */
    public void submit() {
        // The checks run in the order account, password, code. The first empty field shows its own
        // message and stops the submit, so each tap gives at most one toast.
        CharSequence account = accountText.getText();
        if (TextUtils.isEmpty(account)) {
            showToastRes(R.string.user_auth_hit_email_bind);
            return;
        }
        CharSequence password = passwordEdit.getText();
        if (TextUtils.isEmpty(password)) {
            showToastMessage("请输入登录密码");
            return;
        }
        CharSequence smsCode = smsCodeEdit.getText();
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.user_auth_hit_sms);
            return;
        }
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        showLoadingDialog();
        RequestParams params = RequestParams.create();
        // The password goes out as the digest from Md5Utils, not as the typed text.
        params.put("password", Md5Utils.md5String(password.toString()));
        params.put("phone", account.toString());
        params.put("sms_code", smsCode.toString());

        RequestBuilder.create(this).get("https://api.service.example/user/setting/modify_phone_step1")
                    .setParams(params)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            dismissLoadingDialog();
                            showNetworkError(error);
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            dismissLoadingDialog();
                            // The server's success flag decides the outcome. On failure its
                            // message is shown and the user stays here to correct the input and
                            // retry.
                            if (response.isSuccess()) {
                                openNextStep();//跳转到手机验证页面
                            } else{
                                showToastMessage(response.getMessage());
                            }
                        }
                    });
    }

    /**
     * 跳转到短信验证页面
     */
    private void openNextStep(){
        //进行下一步操作
        UIAuthPhoneFragment.startPhoneAuth(this);
        // The next step is opened first, then this screen is left through goBack.
        goBack();
    }
}
