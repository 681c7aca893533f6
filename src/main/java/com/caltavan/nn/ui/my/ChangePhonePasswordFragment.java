/*
 * First step of the phone change, where the user confirms the login password and it is sent to the
 * server for checking. On success the typed password is put into a fresh bundle as "password" and
 * ChangePhoneSmsFragment is opened with it. Later steps then receive it through their arguments.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;

public class ChangePhonePasswordFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by the text watcher, by submit and by openSmsStep.
     */
    private EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View userInfoView = inflater.inflate(R.layout.ui_auth_change_phone1, null);
        passwordInput = userInfoView.findViewById(R.id.user_password);

        // Disabled at start because the field is empty right after inflation.
        final TextView nextButton = userInfoView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);

        // 输入密码后才可点击下一步
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button; no length rule applies here, unlike in
                // ChangePasswordFragment2.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_change_phone));
    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first; only btn_next is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new bundle holding only "password", so none of this fragment's own arguments are
     * carried forward.
     */
    private void openSmsStep() {
        CharSequence password = passwordInput.getText();

        Bundle bundle = new Bundle();
        bundle.putString("password", password.toString());

        ChangePhoneSmsFragment.show(this, bundle);
    }

    private void submit() {
        // Empty input shows a toast and stops before any loading dialog or request.
        if (TextUtils.isEmpty(passwordInput.getText())) {
            showToastMessage("请输入登录密码");
            return;
        }
        showLoadingDialog();
        RequestParams requestParams = RequestParams.create();
        requestParams.put("password", passwordInput.getText().toString());

        RequestBuilder builder = RequestBuilder.create(this).get("https://api.example/user/setting/modify_phone_step1");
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
                // Skips everything if the fragment was removed while waiting, because openSmsStep
                // needs the activity's fragment manager.
                if (!isAdded()) {
                    return;
                }

                dismissLoadingDialog();
                // Only a success response opens the SMS step. Otherwise Code.parse turns the
                // response into a message and the user stays here to retry.
                if (response.isSuccess()) {
                    openSmsStep();
                } else {
                    showToastMessage(Code.parse(getActivity(), response));
                }
            }
        });
    }

}
