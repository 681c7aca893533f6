/*
 * First step of a password change. The user enters a phone number, the fragment asks the server to
 * send an SMS code to it, and on success it adds the SMS step with the accumulated arguments. The
 * Next button starts grey and disabled, and a text watcher enables it and enlarges the input text
 * once anything is typed. The params bundle starts as a copy of the incoming arguments, including
 * the title shown in the title bar. It gains the phone before being handed on, so the next step
 * sees everything collected so far.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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

/**
 * 修改密码第一步，输入手机号
 */
public class ChangePasswordPhoneFragment extends BaseFragment {

    protected EditText phoneInput;

    /**
     * Step state passed between screens. It is filled from getArguments in onCreate and given
     * "phone" in openNextStep.
     */
    protected Bundle params = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // putAll copies the entries, so later putString calls change this bundle and not the
            // fragment's arguments.
            params.putAll(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_auth_change_password1, null);

        phoneInput = view.findViewById(R.id.user_phone);
        final TextView nextButton = view.findViewById(R.id.btn_next);

        // 点击事件
        nextButton.setOnClickListener(this);
        // 初始化下一步颜色
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        // Next starts disabled because the phone field is empty when the view is built.
        nextButton.setEnabled(false);

        // 监听手机文本输入框
        phoneInput.addTextChangedListener(new TextWatcher() {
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
                // 修改输入文本的大小
                if (TextUtils.isEmpty(s)) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                else {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, params.getString("title"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_next:
                requestSmsCode();
                break;
        }
    }

    protected void openNextStep() {
        // Runs only after the server accepted the request. The phone is read from the field again,
        // so the text present at that moment is what gets passed on.
        Editable phone = phoneInput.getText();
        params.putString("phone", phone.toString());

        ChangePasswordSmsFragment.addPasswordStep(this, params);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        Editable phoneEditable = phoneInput.getText();
        // The disabled Next button normally blocks empty input. This check still toasts if the
        // method is reached with an empty field.
        if (TextUtils.isEmpty(phoneEditable)) {
            showToastMessage("请输入手机号码");
        }
        else {
            showLoadingDialog();

            // This local params shadows the step bundle. Only the phone is sent to the server.
            RequestParams params = RequestParams.create();
            params.put("phone", phoneEditable.toString());

            RequestBuilder.create(this).get("http://club.example/user/setting/modify_password_step1").setParams(params).send(new ResultCallback<Response>(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                    // isAdded skips UI work when the response arrives after the fragment was
                    // removed and getActivity would be null.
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
                            openNextStep();
                        }
                        else {
                            // Code.parse turns the failed response into the message text.
                            showToastMessage(Code.parse(getActivity(), response));
                        }
                    }
                }
            });
        }
    }
}
