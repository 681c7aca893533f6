/*
 * Shows the signed-in user's phone number and email on a settings screen and sends taps on either
 * row to the screen that changes it. onCreateView wires the label and value view of each row to
 * this fragment's onClick. onResume refills both values from UserSession, so a change made on a
 * screen opened from here shows when the user comes back. A phone tap picks its target by whether
 * a phone number is stored; an email tap always opens the email screen.
 */
package com.caltavan.nn.ui.my.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.my.ChangePhonePasswordFragment2;
import com.caltavan.nn.ui.my.UIAuthEmailFragment;
import com.caltavan.nn.ui.my.UIAuthPhoneFragment;

/**
 * 针对用户登录信息的设置，包括邮箱，手机号修改。
 */
public class AccountSettingFragment extends BaseFragment {

    /**
     * Opens this screen through the delegate host activity, for a result, on behalf of the given
     * fragment.
     */
    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, AccountSettingFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the root's layout_* attributes from the XML are not applied.
        View root = inflater.inflate(R.layout.ui_setting_account, null);

        root.findViewById(R.id.user_phone).setOnClickListener(this);
        root.findViewById(R.id.user_phone_value).setOnClickListener(this);

        root.findViewById(R.id.user_email).setOnClickListener(this);
        root.findViewById(R.id.user_email_value).setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.setting_1));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The label and the value of a row share one branch, so tapping anywhere on the row acts
        // the same.
        switch (v.getId()) {
            case R.id.user_phone:
            case R.id.user_phone_value:
                handlePhoneClick();
                break;

            case R.id.user_email:
            case R.id.user_email_value:
                handleEmailClick();
                break;
        }
    }


    /**
     * getView() is non-null here only because this runs from onResume, after onCreateView has
     * returned; with no current user both fields are cleared to empty text.
     */
    private void refreshAccountInfo() {//设置邮箱号、手机号
        View view = getView();
        String phone;
        String email;
        User user = UserSession.getCurrentUser();
        if (user != null) {
            phone = user.getPhone();
            email = user.getEmail();
        } else {
            phone = "";
            email = "";
        }

        TextView userPhone = view.findViewById(R.id.user_phone_value);
        TextView userEmail = view.findViewById(R.id.user_email_value);
        userPhone.setText(phone);
        userEmail.setText(email);
    }

    /**
     * A null or empty stored phone counts as "no phone": that opens phone verification, while any
     * non-empty phone opens the change screen.
     */
    private void handlePhoneClick() {//跳转「ChangePhonePasswordFragment2」或者「UIAuthPhoneFragment」
        User user = UserSession.getCurrentUser();
        String phone = user != null ? user.getPhone() : null;
        if (!TextUtils.isEmpty(phone)) {
            ChangePhonePasswordFragment2.start(this);
        } else {
            UIAuthPhoneFragment.startPhoneAuth(this);
        }
    }

    private void handleEmailClick() {//跳转「UIAuthEmailFragment」
        UIAuthEmailFragment.launch(this);
    }

}
