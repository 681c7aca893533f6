/*
 * Collects a phone number for the first registration step and sends it to the server. The next
 * button is enabled only while the input is non-empty. A click checks the license box and sends
 * the number, and only a success response moves on to the SMS step. Arguments passed to the
 * fragment are copied into requestArgs in onCreate. goToNextStep adds the phone to them under
 * "phone" and hands the whole bundle to RegisterSmsFragment.open.
 */
package com.caltavan.nn.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.caltavan.nn.ui.base.WebViewFragment;

public class RegistPhoneFragment extends BaseFragment {
    protected EditText phoneInput;

    /**
     * Carries the fragment's incoming arguments forward to the SMS step; each navigation writes
     * the phone under the same "phone" key, so the latest number overwrites the previous one.
     */
    protected Bundle requestArgs = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // putAll adds the argument entries into requestArgs, so later puts go into requestArgs
            // and not into the arguments bundle itself.
            requestArgs.putAll(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_register1, null);
        phoneInput = root.findViewById(R.id.user_phone);
        phoneInput.setHint("请输入手机号");

        View licenseCheck = root.findViewById(R.id.user_license);
        licenseCheck.setOnClickListener(this);


        final TextView nextButton = root.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // The button starts disabled because the input is empty when the view is created; the
        // watcher below switches it on the first edit.
        nextButton.setTextColor(getResources().getColor(R.color.color_disable));
        nextButton.setEnabled(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables the button again and typing
                // any character enables it; only emptiness is tested here, not format or length.
                if (TextUtils.isEmpty(s)) {
                    nextButton.setTextColor(getResources().getColor(R.color.color_disable));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.color_primary));
                    nextButton.setEnabled(true);
                }
                // Uses 14sp text while the field is empty and 16sp once it has input.
                if (TextUtils.isEmpty(s)) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBarWithoutText(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both views were given this fragment as click listener in onCreateView, so these are the
        // only ids routed here.
        switch (v.getId()) {
            case R.id.user_license:
                WebViewFragment.open(getActivity(), "file:///android_asset/license.html");
                break;
            case R.id.btn_next:
                requestRegistCode();
                break;
        }
    }

    /**
     * Called only from the success branch of requestRegistCode; it reads the input again at that
     * moment, so text edited while the request was in flight is what gets passed on.
     */
    protected void goToNextStep() {
        CharSequence phone = phoneInput.getText();
        requestArgs.putString("phone", phone.toString());
        Log.e("1", "next: " + phone);
        RegisterSmsFragment.open(this, requestArgs);
    }


    private void requestRegistCode() {
        CharSequence phone = phoneInput.getText();
        // This check still runs even though the button is disabled while the field is empty.
        if (TextUtils.isEmpty(phone)) {
            showToastMessage("请输入手机号码");
            return;
        }

        // The check box is looked up from the fragment view at click time; without a tick nothing
        // is sent and no loading dialog is shown.
        CheckBox check = getView().findViewById(R.id.user_license_check);
        if (!check.isChecked()) {
            showToastMessage("请阅读" + getString(R.string.title_user_license));
            return;
        }

        // Both callbacks below dismiss this dialog, but only while the fragment is still added.
        showLoadingDialog();
        RequestParams params = RequestParams.create();
        params.put("phone", phone.toString());
        RequestBuilder.create(this)
                .get("https://club.example/user/account/regist_step1")
                .setParams(params).send(new ResultCallback<Response>(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A reply that arrives after the fragment was removed from its activity skips all
                // UI work.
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
                // A non-success reply keeps the user on this screen and shows the text Code.parse
                // builds from the response.
                if (response.isSuccess()) {
                    goToNextStep();
                } else {
                    showToastMessage(Code.parse(getActivity(), response));
                }
            }
        });
    }
}
