/*
 * Second step of the password change. It shows an SMS code input, starts a resend countdown as
 * soon as the view is built, and verifies the code with the server before moving on. It reuses the
 * smsCodeInput, sendCodeButton and countdown fields of ChangePhoneSmsFragment, but inflates its
 * own layout and keeps its own params bundle copied from the phone step's arguments. A successful
 * verification stores the code as "smscode" and hands the bundle to ChangePasswordFragment2.
 * Resend taps ask the same step-one endpoint for a new code and restart the countdown.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.utils.CountdownHelper;

/**
 * 发送验证码的界面
 */
public class ChangePasswordSmsFragment extends ChangePhoneSmsFragment {

    public static void addPasswordStep(Fragment context, Bundle params) {
        // The fragment is added, not swapped in, inside the activity's container and given a back
        // stack entry, so Back pops it and shows the phone step again. commitAllowingStateLoss
        // lets the commit go through even after the activity has saved state, but the transaction
        // may then be lost on restore.
        FragmentManager fm = context.getActivity().getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, Fragment.instantiate(context.getActivity(), ChangePasswordSmsFragment.class.getName(), params), "password2");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * This bundle is separate from the parent class's fields. It holds the step arguments, plus
     * "smscode" once the code is verified.
     */
    private Bundle params = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            params.putAll(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_auth_change_password2, null);

        // 验证码
        smsCodeInput = view.findViewById(R.id.sms_code);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        // 发送验证码按钮
        sendCodeButton = view.findViewById(R.id.user_btn_msg_code);
        sendCodeButton.setOnClickListener(this);

        // 倒计时
        initCountdown();

        final TextView nextButton = view.findViewById(R.id.btn_next);

        // 点击事件
        nextButton.setOnClickListener(this);
        // 初始化下一步颜色
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);

        // 监听验证码输入框
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 改变下一步颜色
                if (TextUtils.isEmpty(s)) {
                    nextButton.setTextColor(getResources().getColor(R.color.color_disable));
                    nextButton.setEnabled(false);
                }
                else {
                    nextButton.setTextColor(getResources().getColor(R.color.color_primary));
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    protected CountdownHelper initCountdown() {
        // 倒计时
        smsCountdown = CountdownHelper.create(this);
        smsCountdown.setListener(countdownListener);
        smsCountdown.start();

        return smsCountdown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, params.getString("title"));
    }

    @Override
    public void onClick(View v) {
        // Next and resend are handled here without calling super, and every other id falls through
        // to the base handler. A resend tap is ignored when no user is logged in.
        switch (v.getId()) {
            case R.id.btn_next:
                verifySms();
                break;
            case R.id.user_btn_msg_code:
                if (UserSession.isLoggedIn()) {
                    requestSmsCode();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 重发短信验证码
     */
    private void requestSmsCode() {
        String phone = params.getString("phone");
        // With no phone in the bundle the method returns silently, and the countdown is not
        // restarted.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // The countdown restarts before the request is sent, so it runs even if the request then
        // fails.
        smsCountdown.start();

        RequestParams requestParams = RequestParams.create();
        requestParams.put("phone", phone);

        RequestBuilder.create(this).get("http://club.example/user/setting/modify_password_step1").setParams(requestParams).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isAdded()) {
                    showNetworkError(error);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {

                // A successful resend needs no UI change, and only a failed response shows a
                // message. No loading dialog is used for resend.
                if (isAdded()) {
                    if (!response.isSuccess()) {
                        showToastMessage(Code.parse(getActivity(), response));
                    }
                }
            }
        });
    }

    private void openPhoneStep() {
        // Reached only after the server accepted the code. The input is read again and stored in
        // the step bundle as "smscode".
        Editable smsCode = smsCodeInput.getText();
        if (TextUtils.isEmpty(smsCode)) {
            showToastMessage("请输入验证码");
        }
        else {
            params.putString("smscode", smsCode.toString());

            ChangePasswordFragment2.show(this, params);
        }
    }

    /**
     * 验证输入的短信验证码
     */
    public void verifySms() {
        // Returns without any message only when logged out and "is_login" is nonzero. A missing
        // "is_login" defaults to 0, so a logged-out user without that flag continues. For example,
        // is_login 1 while logged out does nothing.
        if (!UserSession.isLoggedIn() && params.getInt("is_login", 0) != 0) { // 登陆后修改
            return;
        }

        String phone = params.getString("phone");
        if (TextUtils.isEmpty(phone)) {
            showToastRes(R.string.user_auth_hit_phone);
            return;
        }

        Editable smsCodeEditable = smsCodeInput.getText();
        if (TextUtils.isEmpty(smsCodeEditable)) {
            showToastRes(R.string.user_auth_hit_sms);
            return;
        }

        showLoadingDialog();

        // These request params are separate from the step bundle, which stays untouched until
        // openPhoneStep runs.
        RequestParams params = RequestParams.create();
        params.put("phone", phone.toString());
        params.put("sms_code", smsCodeEditable.toString());

        RequestBuilder.create(this).get("http://club.example/user/setting/modify_password_step2").setParams(params).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isAdded()) {
                    dismissLoadingDialog();
                    showNetworkError(error);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {

                if (isAdded()) {
                    dismissLoadingDialog();
                    if (response.isSuccess()) {
                        openPhoneStep();
                    }
                    else {
                        showToastMessage(Code.parse(getActivity(), response));
                    }
                }
            }
        });
    }
}
