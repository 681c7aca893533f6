/*
 * Collects an email address and a password, stops at the first empty field, and sends both to the
 * server to bind the email to the account. The password is passed through Md5Utils.md5String
 * before sending. A loading dialog covers the request. Success opens UIAuthEmailFragment and
 * closes this screen, and a failure response shows the server message. The inputs are captured in
 * onCreateView and read later in bindEmail, so bindEmail depends on the view having been created.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.utils.Md5Utils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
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
import com.caltavan.nn.utils.CommonUtils2;

/**
 * 邮箱绑定
 */
public class BindEmailFragment extends BaseFragment {
    private EditText emailInput;
    private EditText passwordInput;

    /**
     * Started for result from the calling fragment through the delegate activity, with no
     * arguments.
     */
    public static void start(Fragment context) {
        DelegateFragmentActivity.startFragmentForResult(context, BindEmailFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_auth_email, null);

        emailInput = view.findViewById(R.id.user_email);
        passwordInput = view.findViewById(R.id.user_password);
        View submit = view.findViewById(R.id.btn_next);

        submit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.title_auth_email));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                bindEmail();
                break;
        }
    }

    /**
     * Validation checks the email first, so a fully empty form reports only the email hint. Both
     * values go out as request params after the loading dialog is shown.
     */
    public void bindEmail() {
        Editable emailEditable = emailInput.getText();
        if (TextUtils.isEmpty(emailEditable)) {
            showToastRes(R.string.user_auth_hit_email_bind);
            return;
        }

        Editable passwordEditable = passwordInput.getText();
        if (TextUtils.isEmpty(passwordEditable)) {
            showToastRes(R.string.user_auth_hit_password_bind);
            return;
        }

        showLoadingDialog();

        RequestParams params = RequestParams.create();
        params.put("email", emailEditable.toString());
        params.put("password", Md5Utils.md5String(passwordEditable.toString()));

        RequestBuilder.create(this).get("https://club.example/user/setting/bind_email").setParams(params).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base error handling runs first, then the loading dialog is closed so it does
                // not stay up after a failed request.
                super.onErrorResponse(error);
                dismissLoadingDialog();
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure responses.
                dismissLoadingDialog();
                if (response.isSuccess()) {
                    onBindSucceeded();
                }
                else {
                    showToastMessage(response.getMessage());
                }
            }
        });
    }

    /**
     * Launches the follow-up email screen from this fragment first, then pops this fragment.
     */
    private void onBindSucceeded() {
        UIAuthEmailFragment.launch(this);
        goBack();
    }
}
