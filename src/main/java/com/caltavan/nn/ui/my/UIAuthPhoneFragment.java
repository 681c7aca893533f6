/*
 * Binds a phone number to the account using an SMS code. onCreateView binds the views and sets up
 * an SmsCodeCountdown that requests codes from the step-two sending URL. submit validates the
 * inputs and sends them to modify_phone_step2. On success it writes the phone into the cached
 * user, may open the set-password screen, posts a CurrentUserHolder event, shows a toast and
 * leaves. The countdown's timer is cancelled in onDestroy.
 */
package com.caltavan.nn.ui.my;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.SmsCodeCountdown;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UIAuthPhoneFragment extends BaseFragment{

    @Bind(R.id.account) public EditText mUserPhone;
    @Bind(R.id.sms_code) public EditText mUserSMS;

    private Dialog progressDialog;
    private SmsCodeCountdown countdown;

    /**
     * Opens this fragment inside DelegateFragmentActivity, started for a result.
     */
    public static void startPhoneAuth(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UIAuthPhoneFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_auth_phone, null);
        ButterKnife.bind(this, v);
        // countdown is created together with the view, and its timer is stopped in onDestroy.
        countdown = SmsCodeCountdown.create(this, v);
        countdown.setRequestUrl("http://api.example/user/setting/send_modify_phone_sms_step2");
        return v;
    }

    @Override
    public void onDestroy() {
        // Stops the SMS timer so it does not keep running after the fragment is gone.
        if(countdown != null) {
            countdown.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_phone));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null. They are valid only between onCreateView and
        // onDestroyView.
        ButterKnife.unbind(this);
    }

    private void showProgress() {
        // A new dialog is built only when none exists or the current one is hidden. Repeated calls
        // while one is showing reuse it.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Kept final so the success callback writes exactly the submitted text into the cached
        // user.
        final CharSequence phone = mUserPhone.getText();
        if(TextUtils.isEmpty(String.valueOf(phone).trim())) {
            showToastRes(R.string.user_auth_hit_phone);
            return;
        }
        // The length check uses the raw text, spaces included. For example, "13800000000" (11
        // characters) passes and a 10-digit number is rejected.
        if(String.valueOf(phone).length() != 11) {
            showToastMessage(getString(R.string.user_error_account));
            return ;
        }
        CharSequence sms = mUserSMS.getText();
        if(TextUtils.isEmpty(sms)) {
            showToastRes(R.string.user_auth_hit_sms);
            return;
        }
        showProgress();
        RequestParams params = RequestParams.create();
        params.put("phone", phone.toString());
        params.put("sms_code", sms.toString());

        RequestBuilder.create(this).get("http://api.example/user/setting/modify_phone_step2")
                .setParams(params)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError t) {
                        // On a network failure the dialog is closed and the error is shown.
                        // Nothing is changed locally.
                        super.onErrorResponse(t);
                        hideProgress();
                        showNetworkError(t);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        hideProgress();
                        // Only a successful response updates local state. Other responses show the
                        // message produced by Code.parse.
                        if(response.isSuccess()) {
                            User user = UserSession.getCurrentUser();
                            if(user != null) {
                                user.setPhone(phone.toString());
                            }

                            // If the user exists but UserHelper reports no password set, this
                            // opens the set-password screen, which passes the newly bound phone.
                            if(user != null && !UserHelper.isPasswordSet(user)) {
                                UIAuthPasswordActivity.startSetPasswordWithPhone(UIAuthPhoneFragment.this);
                            }

                            // The event is posted even when no user is cached, in which case it
                            // carries null.
                            EventBus.getDefault().post(new CurrentUserHolder(user));

                            ToastUtils.show(getActivity(), getString(R.string.title_auth_phone) + getString(R.string.success));
                            // Leaves this screen after the toast, whether or not the set-password
                            // screen was opened.
                            goBack();
                        } else {
                            showToastMessage(Code.parse(getActivity(), response));
                        }
                    }
                });

    }
}
