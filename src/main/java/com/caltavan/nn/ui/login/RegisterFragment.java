/*
 * Drives the phone-number sign-up screen: it checks the entered fields, asks the server to text a
 * verification code, and posts the registration. Tapping the send-code button starts a one-second
 * Timer whose background ticks pass the remaining seconds to a Handler, which rewrites the button
 * text and, on MSG_FINISH, restores the button and resets the counter to 60. The countdown field
 * is shared between the timer thread and the handler. stopCountdown ends the countdown when the
 * count reaches zero, on a network error, or on the server codes after which no text arrives, and
 * onDestroy cancels the timer and drops pending messages.
 */
package com.caltavan.nn.ui.login;

import com.caltavan.nn.utils.NiuLogger;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.club.UIFirstReClubFragment3;
import com.caltavan.nn.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment {

    /**
     * Message codes the timer thread sends to the handler: a tick carries the seconds left in
     * arg1, and finish carries nothing.
     */
    private final int MSG_TICK = 1;
    private final int MSG_FINISH = MSG_TICK + 1;
    /**
     * Length of the resend lock; the counter starts here in the constructor and is set back here
     * after every finish.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    private Button sendCodeButton;
    private Timer timer;

    public RegisterFragment() {
        countdown = COUNTDOWN_SECONDS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        DelegateFragmentActivity.startFragment(context, RegisterFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment is the click listener for all four buttons, so every tap goes through
        // onClick below.
        View result = inflateLayout(R.layout.ui_regist, null, false);
        result.findViewById(R.id.user_btn_register).setOnClickListener(this);
        result.findViewById(R.id.login).setOnClickListener(this);
        result.findViewById(R.id.user_license).setOnClickListener(this);

        sendCodeButton = result.findViewById(R.id.user_btn_msg_code);
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setEnabled(true);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.user_title_register));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.user_license:
                WebViewFragment.open(getActivity(), "file:///android_asset/license.html");
                break;
            case R.id.user_btn_msg_code:
                requestSmsCode();
                break;
            case R.id.login:
                // Opens the login screen and then closes this one, so Back from login does not
                // return to registration.
                UserLoginFragment.startFromFragment(this, true);
                goBack();
                break;
            case R.id.user_btn_register:
                register();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The countdown keeps running while the screen is only stopped, so the send-code button is
        // right when the user comes back; it ends with the screen.
        if(timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the timer thread when the count runs out, and on the main thread from the network
     * callbacks; the button is reset through a message rather than directly so the view is always
     * touched on the handler's thread.
     */
    private void stopCountdown() {
        if(timer != null)
            timer.cancel();
        if(handler != null)
            handler.sendEmptyMessage(MSG_FINISH);
    }

    /**
     * Written by the timer thread, and reset by the handler on finish, so the next request starts
     * again at 60.
     */
    private int countdown;
    // Updates the send-code button on the main thread as the countdown runs
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    if(sendCodeButton != null) {
                        int sec = msg.arg1;
                        sendCodeButton.setText(String.format(
                                getString(R.string.user_hit_re_msg_code), sec));
                    }
                    break;
                case MSG_FINISH:
                    if(sendCodeButton != null) {
                        // Reset happens only here, so if the view is already gone the counter
                        // keeps its last value.
                        countdown = COUNTDOWN_SECONDS;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setBackgroundResource(R.drawable.selector_background_yellow);
                        sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                        sendCodeButton.setText(getString(R.string.user_hit_get_msg_code));
                    }
                    break;
            }
            return false;
        }
    });

    private void requestSmsCode() {
        View v = getView();
        EditText accountEdit = v.findViewById(R.id.account);
        String account = accountEdit.getText().toString();
        // Only the length is checked, exactly 11 characters, so "1380013800" (10) is refused
        // before any timer or request starts.
        if(account.length() != 11) {
            showToastMessage(getString(R.string.user_error_account));
            return;
        }

        // The timer starts before the request so the button locks at once; with a delay of 0 the
        // first run lowers 60 to 59 and shows 59, and the sixtieth run shows 0. The next run,
        // about 60 seconds in, finds 0 and finishes.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(countdown == 0) {//倒计时到了，取消
                    stopCountdown();
                } else {//继续
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_TICK;
                    msg.arg1 = (--countdown);
                    msg.sendToTarget();
                }
            }
        }, 0, 1000);


        // The button stays grey and disabled until MSG_FINISH turns it back.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.shape_grey);
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_grey_black));

        RequestParams params = RequestParams.create();
        params.put("phone", account);
        ApiRequester.create(getActivity()).postResponse("https://club.example/user/account/send_regist_sms", params,
                new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);

                        // A failed request sends no text, so the lock is released at once instead
                        // of after 60 seconds.
                        stopCountdown();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // These two codes end the countdown early with a message; any other
                        // failure is only logged, and the button stays locked until the timer
                        // finishes.
                        if("PNE001".equalsIgnoreCase(response.getCode())) {
                            stopCountdown();
                            showToastMessage(getString(R.string.user_already_regist));
                        } else if("SMS001".equalsIgnoreCase(response.getCode())) {
                            stopCountdown();
                            showToastMessage(getString(R.string.code_sms001));
                        }
                        if(!response.isSuccess()) {
                            NiuLogger.warn("UserRegistFragment %s %s", response.getCode(), response.getMessage());
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast:
     * account length, password length, matching repeat, code present, licence ticked.
     */
    private void register() {
        View view = getView();
        EditText accountEdit = view.findViewById(R.id.account);
        EditText passwordEdit = view.findViewById(R.id.password);
        EditText repasswordEdit = view.findViewById(R.id.repassword);
        EditText smsCodeEdit = view.findViewById(R.id.sms_code);

        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String repassword = repasswordEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();

        if(account.length() != 11) {
            showToastMessage(getString(R.string.user_error_account));
            return;
        }
        int passwordLength = password.length();
        // Bounds are inclusive: 6 and 20 characters pass, 5 and 21 are refused.
        if(passwordLength < 6 || passwordLength > 20) {
            showToastMessage(getString(R.string.user_error_password_length));
            return;
        }
        if(!password.equals(repassword)) {
            showToastMessage(getString(R.string.user_error_password_eq));
            return;
        }
        if (TextUtils.isEmpty(smsCode)){
            showToastMessage(getString(R.string.user_error_sms_empty));
            return;
        }

        CheckBox checkBox = view.findViewById(R.id.user_license_check);
        if(!checkBox.isChecked()) {
            showToastMessage("请阅读" + getString(R.string.title_user_license));
            return;
        }

        RequestParams params = RequestParams.create();
        params.put("phone", account);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("sms_code", smsCode);

        ApiRequester.create(getActivity()).postUser("https://club.example/user/account/regist", params,
                new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // On success the server's own message is shown if it has one, otherwise a
                        // fixed text, and the screen then closes.
                        if(response.isSuccess()) {
                            String re= response.getMessage();
                            if (!TextUtils.isEmpty(re)){
                                ToastUtils.show(getActivity(), re, ToastUtils.Duration.LONG);
                            }else {
                                showToastMessage("注册成功");
                            }

                            goBack();
                        } else if ("SDE001".equalsIgnoreCase(response.getCode())) {
                            Resources res = getResources();
                            if (res != null) {
                                String msg = res.getString(R.string.code_sde001);
                                showToast(msg);
                            }
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Chooses where to go after login: if the saved preference is empty, it opens the club screen
     * and closes this one; otherwise it starts the main activity.
     */
    private void navigateAfterLogin() {
        if(TextUtils.isEmpty(AppPrefs.getFristReInterest())) {
            UIFirstReClubFragment3.open(getActivity());
            goBack();
        } else {
            MainActivity.start(getActivity());
        }
    }

}
