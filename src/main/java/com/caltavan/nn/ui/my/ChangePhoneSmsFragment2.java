/*
 * Final step of changing the bound phone: verifies the new number with a code sent to it by SMS.
 * launch stacks this fragment on top of the current screen, with the new number in its arguments,
 * and onCreate copies those arguments. The countdown starts as soon as the view is built. The
 * submit control stays disabled until the code field has text, and the code button sends the code
 * again and restarts the countdown. On a successful check, the local user's phone is updated and
 * posted on EventBus, password setup is opened if the user has no password, and the host activity
 * finishes.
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
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.utils.CountdownHelper;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneSmsFragment2 extends ChangePhoneSmsFragment{

    /**
     * Private copy of the arguments, filled once in onCreate. It starts empty, so lookups return
     * null when the fragment got no arguments.
     */
    private Bundle arguments = new Bundle();

    /**
     * Adds the fragment into R.id.container of the caller's activity under the tag "phone4" and
     * puts the transaction on the back stack, so back removes it and shows the screen beneath.
     * commitAllowingStateLoss commits even after the activity has saved its state. The args must
     * carry "phone".
     */
    public static void launch(Fragment fragment, Bundle args) {
        String tag = "phone4";
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment next = Fragment.instantiate(fragment.getActivity(), ChangePhoneSmsFragment2.class.getName(), args);
        transaction.add(R.id.container, next, tag);

        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            arguments.putAll(args);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_auth_change_phone4, null);

        // smsCodeInput, sendCodeButton and smsCountdown are fields inherited from
        // ChangePhoneSmsFragment.
        smsCodeInput = view.findViewById(R.id.sms_code);
        sendCodeButton = view.findViewById(R.id.user_btn_msg_code);

        sendCodeButton.setOnClickListener(this);

        // The countdown starts here, before any tap on the code button.
        initCountdown();

        final TextView submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // Submit starts grey and disabled. The watcher below enables it once the code field has
        // text, for example after one digit, and disables it again when the field is cleared.
        submit.setTextColor(getResources().getColor(R.color.color_disable));
        submit.setEnabled(false);
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    submit.setTextColor(getResources().getColor(R.color.color_disable));
                    submit.setEnabled(false);
                } else {
                    submit.setTextColor(getResources().getColor(R.color.color_primary));
                    submit.setEnabled(true);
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
        smsCountdown = CountdownHelper.create(this);
        smsCountdown.setListener(countdownListener);
        smsCountdown.start();

        return smsCountdown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_change_phone));
    }

    @Override
    public void onClick(View v) {
        // Submit sends the code check. The code button sends the code again only for a logged-in
        // user. Any other id goes to the parent's handler.
        switch (v.getId()) {
            case R.id.submit:
                requestSmsCode();
                break;
            case R.id.user_btn_msg_code:
                if (UserSession.isLoggedIn()) {
                    verifySms();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    /**
     * 向新手机号发送短信验证码
     */
    private void verifySms(){
        // Without a phone in the arguments nothing happens at all, not even a countdown restart.
        String phone = arguments.getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The countdown restarts before the request is sent, whatever the request's outcome.
            smsCountdown.start();

            RequestParams params = RequestParams.create();
            params.put("phone", phone);
            RequestBuilder.create(this).get("http://api.service.example/user/setting/modify_phone_step3")
                    .setParams(params)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // isAdded guards every callback, because the response can arrive after
                            // the fragment has been removed from its activity.
                            if(isAdded()){
                                showNetworkError(error);
                            }
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            if(isAdded()){
                                // A successful send stays silent. Only a failure shows a toast,
                                // with text taken from Code.parse.
                                if (!response.isSuccess()) {
                                    showToastMessage(Code.parse(getActivity(), response));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks the phone from the arguments and the typed code, then sends both to the step-four
     * endpoint. The local user is updated only when the server reports success.
     */
    public void requestSmsCode() {
        if (UserSession.isLoggedIn()) {
            // Declared final so the anonymous callback can read it when the response arrives.
            final String phone = arguments.getString("phone");
            if (TextUtils.isEmpty(phone)) {
                showToastRes(R.string.user_auth_hit_phone);
                return;
            }

            CharSequence smsCode = smsCodeInput.getText();
            if (TextUtils.isEmpty(smsCode)) {
                showToastRes(R.string.user_auth_hit_sms);
                return;
            }

            // The dialog is dismissed in either callback, but only while the fragment is still
            // added.
            showLoadingDialog();
            RequestParams params = RequestParams.create();
            params.put("phone", phone.toString());
            params.put("sms_code", smsCode.toString());

            RequestBuilder.create(this).get("http://api.service.example/user/setting/modify_phone_step4")
                    .setParams(params)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if(isAdded()){
                                dismissLoadingDialog();
                                showNetworkError(error);
                            }
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                            if(isAdded()){
                                dismissLoadingDialog();

                                if (response.isSuccess()) {
                                    // The cached user's phone is changed in place and posted as a
                                    // CurrentUserHolder, so subscribers receive the new number.
                                    User user = UserSession.getCurrentUser();
                                    user.setPhone(phone.toString());
                                    EventBus.getDefault().post(new CurrentUserHolder(user));
                                    ToastUtils.show(getActivity(), "操作成功");
                                    // For a user with no password set, password setup is started
                                    // from the parent fragment before the activity finishes.
                                    if(user!=null&&!UserHelper.isPasswordSet(user))
                                        UIAuthPasswordActivity.startSetPasswordWithPhone(getParentFragment());
                                    // Finishes the host activity, which closes the whole flow, not
                                    // just this fragment.
                                    getActivity().finish();
                                } else {
                                    showToastMessage(Code.parse(getActivity(), response));
                                }
                            }
                        }
                    });
        }
    }
}
