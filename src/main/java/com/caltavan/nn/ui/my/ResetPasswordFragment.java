/*
 * Last step of password recovery. It takes the phone and SMS code from the previous screen's
 * arguments, then checks the new password's length and its typed confirmation. It sends the phone,
 * the code and an MD5 digest of the new password to the find-password endpoint. On success it
 * shows a toast and goes back; on failure it shows the server's message and stays.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.login.UserLoginFragment;
import com.caltavan.nn.utils.CommonUtils2;

public class ResetPasswordFragment extends BaseFragment {

    /**
     * Both fields are filled from the arguments in onCreate. They stay null if the screen was
     * opened without arguments, and are then sent that way.
     */
    private String smsCode;
    private String phone;

    /**
     * Puts the values under the keys "phone" and "sms_code", which onCreate reads back.
     */
    public static void start(BaseFragment fragment, String phone, final String smsCode) {
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("sms_code", smsCode);
        DelegateFragmentActivity.startFragmentForResult(fragment, ResetPasswordFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            smsCode = args.getString("sms_code");
            phone = args.getString("phone");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_forget_password_repassword, null);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_find_password));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitNewPassword();
                break;
        }
    }

    /**
     * 提交新密码
     */
    public void submitNewPassword() {
        View view = getView();
        EditText newPasswordInput = view.findViewById(R.id.user_new_password);
        EditText surePasswordInput = view.findViewById(R.id.user_sure_password);

        String newPassword = newPasswordInput.getText().toString();
        String sureNewPassword = surePasswordInput.getText().toString();

        // The length must be between 6 and 20 characters, inclusive: 5 fails, 6 and 20 pass, 21
        // fails. This check runs before the match check, so a short password reports its length
        // even when the two fields differ.
        int length = newPassword.length();
        if (length < 6 || length > 20) {
            showToastMessage(getString(R.string.user_error_password_length));
            return;
        }

        // The confirmation must equal the new password exactly, including case.
        if (!newPassword.equals(sureNewPassword)) {
            showToastMessage(getString(R.string.user_error_password_eq));
            return;
        }

        showLoadingDialog();
        RequestParams params = RequestParams.create();
        params.put("phone", phone);
        params.put("sms_code", smsCode);
        // Only the digest from Md5Utils is sent, never the typed password.
        params.put("password", Md5Utils.md5String(newPassword));

        RequestBuilder.create(this).get("https://api.service.example/user/setting/find_password")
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

                        // On success the user leaves through goBack. On failure the server's
                        // message is shown and the typed fields stay for another try.
                        if (response.isSuccess()) {
                            showToastMessage("修改成功");
                            goBack();
                        } else {
                            showToastMessage(response.getMessage());
                        }
                    }
                });
    }

    private void goToLogin() {
        Bundle args = new Bundle();
        args.putBoolean("sigin", true);
        DelegateFragmentActivity.startFragmentForResult(this, UserLoginFragment.class, args);
    }
}
