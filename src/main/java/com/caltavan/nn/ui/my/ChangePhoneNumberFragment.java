/*
 * Step three of the phone change, where the user enters a new number that the server checks before
 * the flow moves on. The next button stays disabled and grey until the field is non-empty, and
 * submit repeats that check. Arguments from the previous step, which ChangePhoneSmsFragment fills
 * with "password" and "smscode", are copied into args. proceedWithPhone then adds "phone" and
 * passes args on to ChangePhoneSmsFragment2. Subclasses such as BindPhoneFragment override
 * proceedWithPhone.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
 * 修改手机号 ui_auth_change_phone3
 */
public class ChangePhoneNumberFragment extends BaseFragment {

    /**
     * Separate Bundle filled by putAll, so adding "phone" later leaves the fragment's own
     * arguments untouched.
     */
    protected Bundle args = new Bundle();
    protected EditText phoneInput;

    /**
     * Pushes this step over R.id.container with tag "phone3" and a back-stack entry, so Back
     * returns to the calling screen.
     */
    public static void show(Fragment baseFragment, Bundle b) {
        FragmentManager fm = baseFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        Fragment newFragment = Fragment.instantiate(baseFragment.getActivity(), ChangePhoneNumberFragment.class.getName(), b);
        t.add(R.id.container, newFragment, "phone3");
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
        View userInfoView = inflater.inflate(R.layout.ui_auth_change_phone3, null);
        phoneInput = userInfoView.findViewById(R.id.user_phone);

        final TextView nextButton = userInfoView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Starts disabled because the field is empty after inflation; the watcher below is what
        // enables it.
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled and coloured primary only while there is text. Deleting
                // the last digit, for example, disables it again.
                if (TextUtils.isEmpty(s)) {
                    nextButton.setTextColor(getResources().getColor(R.color.color_disable));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.color_primary));
                    nextButton.setEnabled(true);
                }

                // Font size also follows emptiness: 14sp while empty and 16sp once any character
                // is typed.
                if(TextUtils.isEmpty(s)){
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else{
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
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
     * Called from submit's success callback. It writes the number into args and hands the whole
     * bundle, earlier keys included, to the next step.
     */
    protected void proceedWithPhone() {
        CharSequence phoneNumber = phoneInput.getText();
        args.putString("phone", phoneNumber.toString());
        ChangePhoneSmsFragment2.launch(this,args);
    }

    private void submit() {
        CharSequence phoneNumber = phoneInput.getText();

        // The number's format is not checked here; only emptiness stops the request, and the
        // server decides the rest.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastMessage("请输入手机号码");
            return;
        }

        showLoadingDialog();
        RequestParams requestParams = RequestParams.create();
        requestParams.put("phone", phoneNumber.toString());

        RequestBuilder builder = RequestBuilder.create(this).get("http://api.example/user/setting/modify_phone_step3");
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
                // Returns early if the fragment was removed while the request ran, so
                // proceedWithPhone never runs on a detached fragment.
                if (!isAdded()) {
                    return;
                }

                dismissLoadingDialog();
                // Success moves to the next step. Any other result shows the parsed server message
                // and keeps the user on this screen.
                if (response.isSuccess()) {
                    proceedWithPhone();
                } else {
                    showToastMessage(Code.parse(getActivity(), response));
                }
            }
        });
    }
}
