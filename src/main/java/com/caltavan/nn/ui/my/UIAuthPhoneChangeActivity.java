/*
 * Shows ChangePhonePasswordFragment for changing the bound phone. startChangePhone opens it with
 * no extras.
 */
package com.caltavan.nn.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;

public class UIAuthPhoneChangeActivity extends BaseActivity {

    public static void startChangePhone(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), UIAuthPhoneChangeActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // Returning early on recreation avoids adding a second fragment on top of the one the
        // fragment manager restores.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFm = Fragment.instantiate(this, ChangePhonePasswordFragment.class.getName());
        ft.add(R.id.container, newFm, "phone1");
        ft.commitAllowingStateLoss();
    }

    /**
     * All clicks go to BaseActivity's handler. The switch has only a default branch, so no view id
     * gets special handling here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

}
