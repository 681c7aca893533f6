/*
 * Runs the SMS step of registration: the user enters the code sent to the phone from the
 * arguments, the server checks it, and the avatar step opens with the arguments plus "sms_code". A
 * countdown started in onCreateView keeps the resend button disabled and shows the seconds left. A
 * resend restarts the countdown and requests a new code. It overrides initCountdown and onClick of
 * ChangePhoneSmsFragment, and clicks it does not handle go to the parent.
 */
package com.caltavan.nn.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.caltavan.nn.ui.my.ChangePhoneSmsFragment;
import com.caltavan.nn.utils.CountdownHelper;

public class RegisterSmsFragment extends ChangePhoneSmsFragment {

    protected Button msgCodeButton;

    /**
     * This fragment's own copy of the arguments; openPhoneStep adds "sms_code" to it before
     * passing it on.
     */
    private Bundle params = new Bundle();
    protected CountdownHelper registerCountdown;

    protected EditText smsCodeEdit;

    public static void open(Fragment from, Bundle params) {
        FragmentManager manager = from.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = Fragment.instantiate(from.getActivity(), RegisterSmsFragment.class.getName(), params);
        transaction.add(R.id.container, fragment, "regist2");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            params.putAll(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_register2, null);
        smsCodeEdit = root.findViewById(R.id.sms_code);
        msgCodeButton = root.findViewById(R.id.user_btn_msg_code);
        msgCodeButton.setOnClickListener(this);

        final TextView nextButton = root.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Next starts disabled and grey; the watcher below enables it whenever the code field is
        // non-empty and disables it again when the field is cleared.
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {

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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts the countdown as soon as the view is built, so the resend button begins disabled.
        initCountdown();
        return root;
    }

    /**
     * Creates and starts a new helper on each call; because onCreateView calls it, each view
     * rebuild replaces the previous registerCountdown reference.
     */
    @Override
    protected CountdownHelper initCountdown() {
        registerCountdown = CountdownHelper.create(this);
        registerCountdown.setListener(countdownListener);
        registerCountdown.start();
        return registerCountdown;
    }

    /**
     * Each callback checks isAdded because ticks can arrive after the fragment is detached, when
     * getString and the button would not be usable.
     */
    final CountdownHelper.CountdownListener countdownListener = new CountdownHelper.CountdownListener() {

        @Override
        public void onStart() {
            if (isAdded()) {
                msgCodeButton.setEnabled(false);
                msgCodeButton.setTextColor(getColorById(R.color.color_small_text));
                // The first label uses a literal 60; later values come from onTick.
                msgCodeButton.setText(getString(R.string.user_auth_text_step1_re_msg_code, 60));
            }
        }

        @Override
        public void onTick(int second) {
            if (isAdded()) {
                msgCodeButton.setText(getString(R.string.user_auth_text_step1_re_msg_code, second));
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                msgCodeButton.setEnabled(true);
                msgCodeButton.setTextColor(getColorById(R.color.color_primary));
                msgCodeButton.setText(getString(R.string.user_auth_text_step1_msg_code));
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBarWithoutText(view);
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so no ticks reach the listener after the fragment is destroyed.
        if (registerCountdown != null) {
            registerCountdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                verifySms();
                break;
            case R.id.user_btn_msg_code:
                // A resend is requested only when no user is logged in; otherwise the click does
                // nothing.
                if (!UserSession.isLoggedIn()) {
                    requestSmsCode();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void requestSmsCode() {

        String phone = params.getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The countdown restarts before the request is sent, whether or not the request later
            // succeeds; an empty phone skips both.
            registerCountdown.start();
            RequestParams param = RequestParams.create();
            param.put("phone", phone);

            RequestBuilder.create(this).get("http://club.app.example/user/account/regist_step1")
                    .setParams(param)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isAdded()) {
                                showNetworkError(error);
                            }
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            if (isAdded()) {
                                if (response.isSuccess()) {
                                    showToastRes(R.string.user_auth_hit_sms);
                                } else {
                                    showToastMessage(Code.parse(getActivity(), response));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks the phone and then the code, showing a toast for the first one missing. It then shows
     * a loading dialog that each callback dismisses when the fragment is still added, and moves on
     * only when the response succeeds.
     */
    private void verifySms() {
        String phoneNumber = params.getString("phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastRes(R.string.user_auth_hit_phone);
        } else {
            Editable sms = smsCodeEdit.getText();
            if (TextUtils.isEmpty(sms)) {
                showToastRes(R.string.user_auth_hit_sms);
            } else {
                // 检测短信验证码
                showLoadingDialog();
                // This local params hides the field of the same name, so the Bundle is not changed
                // here.
                RequestParams params = RequestParams.create();
                params.put("phone", phoneNumber);
                params.put("sms_code", sms.toString());

                RequestBuilder.create(this).get("http://club.app.example/user/account/regist_step2")
                        .setParams(params)
                        .send(new ResultCallback<Response>(this) {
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
                                    } else {
                                        showToastMessage(Code.parse(getActivity(), response));
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Reads the code from the edit field again instead of using the value just checked, stores it
     * under "sms_code" and forwards the whole bundle to RegisterAvatarFragment.
     */
    private void openPhoneStep() {
        Editable sms = smsCodeEdit.getText();
        if (TextUtils.isEmpty(sms)) {
            showToastMessage("请输入验证码");
        } else {
            params.putString("sms_code", sms.toString());
            Log.e("2", "next: "+ params.keySet() );
            RegisterAvatarFragment.open(this, params);
        }
    }
}
