/*
 * Shows the same phone-entry screen and server check as ChangePhoneNumberFragment under a
 * different title. On success it stores the typed number in args as "phone" and launches
 * ChangePhoneSmsFragment2.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.R;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends ChangePhoneNumberFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_phone));
    }

    /**
     * Called from the parent's submit callback once the server returns success for the number.
     */
    @Override
    protected void proceedWithPhone() {
        CharSequence phoneNumber = phoneInput.getText();
        args.putString("phone", phoneNumber.toString());
        ChangePhoneSmsFragment2.launch(this, args);
    }

}
