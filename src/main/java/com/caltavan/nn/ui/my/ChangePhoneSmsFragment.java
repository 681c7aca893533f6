/*
 * Second step of the phone change, where the user types an SMS code that the server checks before
 * ChangePhoneNumberFragment opens. The resend countdown starts as soon as the view is built, so
 * the send-code button stays disabled until CountdownHelper reports onFinish. Both actions need a
 * logged-in session and the "password" argument. Resending repeats the step-one request with that
 * password, while verifying sends the code and then passes args on with "smscode" added.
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
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.CountdownHelper;

/**
 *  修改手机号 短信验证 ui_auth_change_phone2
 */
public class ChangePhoneSmsFragment extends BaseFragment{

    protected Button sendCodeButton;
    protected CountdownHelper smsCountdown;
    protected EditText smsCodeInput;


    /**
     * Private copy of the arguments, filled in onCreate. "password" is read from it and "smscode"
     * is added before the next step.
     */
    private Bundle args = new Bundle();

    /**
     * Pushes this step over R.id.container with tag "phone2" and a back-stack entry, so Back
     * returns to the caller's screen.
     */
    public static void show(Fragment baseFragment, Bundle bundle) {
        FragmentManager fm = baseFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        Fragment newFragment = Fragment.instantiate(baseFragment.getActivity(), ChangePhoneSmsFragment.class.getName(), bundle);
        t.add(R.id.container, newFragment, "phone2");
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            args.putAll(arguments);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userInfoView = inflater.inflate(R.layout.ui_auth_change_phone2, null);
        smsCodeInput = userInfoView.findViewById(R.id.sms_code);
        userInfoView.findViewById(R.id.btn_next).setOnClickListener(this);

        sendCodeButton = userInfoView.findViewById(R.id.user_btn_msg_code);
        sendCodeButton.setOnClickListener(this);

        // Starts the countdown at once, so the send-code button begins disabled. This works
        // because sendCodeButton is assigned just above and countdownListener was set when the
        // fragment was constructed. onStart writes to the button, so moving this call above the
        // button lookup would break it.
        initCountdown();

        final TextView nextButton = userInfoView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    nextButton.setTextColor(getResources().getColor(R.color.color_disable));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.color_primary));
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        return userInfoView;

    }

    /**
     * Drives the send-code button from CountdownHelper's callbacks: disabled and grey on start,
     * the label updated with the remaining seconds on each tick, and re-enabled in primary colour
     * on finish. Each callback returns early once the fragment is detached, because getString
     * needs an attached fragment.
     */
    final CountdownHelper.CountdownListener countdownListener = new CountdownHelper.CountdownListener() {
        @Override
        public void onStart() {
            if (!isAdded()) {
                return;
            }

            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(getColorById(R.color.color_small_text));
            // The start label is formatted with 60 directly, so it shows 60 until the first onTick
            // supplies the current second.
            sendCodeButton.setText(getString(R.string.user_auth_text_step1_re_msg_code, 60));
        }

        @Override
        public void onTick(int second) {
            if (!isAdded()) {
                return;
            }

            sendCodeButton.setText(getString(R.string.user_auth_text_step1_re_msg_code, second));
        }

        @Override
        public void onFinish() {
            if (!isAdded()) {
                return;
            }

            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getColorById(R.color.color_primary));
            sendCodeButton.setText(getString(R.string.user_auth_text_step1_msg_code));
        }
    };
    /**
     * Creates a new helper on each call, stores it in smsCountdown and starts it. requestSmsCode
     * restarts this same stored instance.
     */
    protected CountdownHelper initCountdown() {
        smsCountdown = CountdownHelper.create(this);
        smsCountdown.setListener(countdownListener);
        smsCountdown.start();
        return smsCountdown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view,"注册示例");
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further callbacks after the fragment is destroyed. smsCountdown is null
        // only if onCreateView never ran.
        if (smsCountdown != null) {
            smsCountdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Unlike the other steps, super.onClick runs only for views not handled here.
        switch (v.getId()) {
            case R.id.btn_next:
                verifySms();
                break;
            case R.id.user_btn_msg_code:
                // Resend is silently ignored when no user is logged in.
                if (UserSession.isLoggedIn()) {//登录状态
                    requestSmsCode();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void requestSmsCode() {
        String password = args.getString("password");
        // Without a password from the previous step, nothing is sent and the countdown is not
        // restarted.
        if (TextUtils.isEmpty(password)) {
            return;
        }

        // The countdown restarts before the request goes out, so the button is disabled at once
        // even if the request then fails.
        smsCountdown.start();

        RequestParams requestParams = RequestParams.create();
        requestParams.put("password", password);

        RequestBuilder builder = RequestBuilder.create(this).get("https://api.example/user/setting/modify_phone_step1");

        // Resending uses no loading dialog. Errors and non-success responses only produce a
        // message, and the countdown keeps running either way.
        builder.setParams(requestParams).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!isAdded()) {
                    return;
                }
                //发送验证失败
                showNetworkError(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                if (!isAdded()) {
                    return;
                }

                if (!response.isSuccess()) {
                   //验证码发送失败
                    showToastMessage(Code.parse(getActivity(), response));
                }
            }
        });
    }
    private void verifySms() {
        // Verification requires a logged-in session and stops without any message otherwise.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        String password = args.getString("password");

        // A missing password stops verification with a toast before any request is made; the
        // request itself carries only "sms_code".
        if (TextUtils.isEmpty(password)) {
            showToastMessage("请输入登录密码");
            return;
        }

        CharSequence smsCodeValue = smsCodeInput.getText();
        if (TextUtils.isEmpty(smsCodeValue)) {
            showToastRes(R.string.user_auth_hit_sms);
            return;
        }

        showLoadingDialog();
        RequestParams requestParams = RequestParams.create();
        requestParams.put("sms_code", smsCodeValue.toString());

        RequestBuilder builder = RequestBuilder.create(this).get("http://api.example/user/setting/modify_phone_step2");
        builder.setParams(requestParams).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!isAdded()) {
                    return;
                }

                dismissLoadingDialog();
                showNetworkError(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                if (!isAdded()) {
                    return;
                }

                dismissLoadingDialog();
                // Success opens the phone-number step. Otherwise the parsed server message is
                // shown and the user can edit the code and retry.
                if (response.isSuccess()) {
                    openPhoneStep();
                } else {
                    showToastMessage(Code.parse(getActivity(), response));
                }
            }
        });
    }
    /**
     * Reads the field again when the response arrives, so the stored "smscode" is the field's
     * current text. If the field was cleared while the request ran, a toast is shown instead of
     * moving on.
     */
    private void openPhoneStep() {
        CharSequence smsCode = smsCodeInput.getText();
        if (TextUtils.isEmpty(smsCode)) {
            showToastMessage("请输入验证码");
            return;
        }

        args.putString("smscode", smsCode.toString());
        ChangePhoneNumberFragment.show(this, args);
    }

}
