/*
 * Shows BindPhoneFragment so the user can link a phone number to the account. startAddPhone opens
 * it with no extras.
 */
package com.caltavan.nn.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;

public class UIAuthPhoneAddActivity extends BaseActivity {

    /**
     * 认证手机
     */
    public static void startAddPhone(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), UIAuthPhoneAddActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // After recreation the fragment manager restores the existing fragment, so returning early
        // avoids adding a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFm = Fragment.instantiate(this, BindPhoneFragment.class.getName());
        // The tag "create1" lets the fragment be found later through the fragment manager.
        ft.add(R.id.container, newFm, "create1");
        ft.commitAllowingStateLoss();
    }

}
