/*
 * First screen of password recovery. It collects the account and an SMS code, and SmsCodeCountdown
 * handles sending that code through the recovery-code endpoint. submit only checks that both
 * fields are filled, then passes them to ResetPasswordFragment, which sends them with the new
 * password. Two start overloads let a fragment open it for a result, or an activity open it
 * without one.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.SmsCodeCountdown;

public class ForgetPasswordSmsFragment extends BaseFragment {
    private SmsCodeCountdown helper;

    public static void start(BaseFragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, ForgetPasswordSmsFragment.class);
    }

    /**
     * When opened from an activity, no result comes back to the caller.
     */
    public static void start(BaseActivity baseActivity) {
        DelegateFragmentActivity.startFragment(baseActivity, ForgetPasswordSmsFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_forget_password_sms, null);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        helper = SmsCodeCountdown.create(this, view);
        helper.setRequestUrl("http://api.service.example/user/setting/send_find_password_sms");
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
            case R.id.btn_next:
                submit();
                break;
        }
    }

    /**
     * 验证手机或者邮箱号
     */
    public void submit() {
        // The fields are looked up from the current view on every tap, so submit works only while
        // the view exists.
        View view = getView();
        EditText accountEdit = view.findViewById(R.id.account);
        EditText smsCodeEdit = view.findViewById(R.id.sms_code);

        CharSequence account = accountEdit.getText();
        if (TextUtils.isEmpty(account)) {
            // The prompt is built from the field's hint, so the message follows the layout's
            // wording.
            showToastMessage("请输入" + accountEdit.getHint());
            return;
        }

        CharSequence smsCode = smsCodeEdit.getText();
        if (TextUtils.isEmpty(smsCode)) {
            showToastMessage("请输入" + smsCodeEdit.getHint());
            return;
        }
        // The account is passed as the "phone" argument of the reset screen, and this screen then
        // closes through goBack.
        ResetPasswordFragment.start(this, account.toString(), smsCode.toString());
        goBack();
    }
}
