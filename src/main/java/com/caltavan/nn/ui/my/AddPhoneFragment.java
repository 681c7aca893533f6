/*
 * Reuses the behaviour of ChangePhoneSmsFragment2 unchanged and only replaces the title bar text,
 * after the parent's onViewCreated has run.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caltavan.nn.R;

/**
 * 绑定手机号
 */
public class AddPhoneFragment extends ChangePhoneSmsFragment2 {

    /**
     * Adds a new instance over R.id.container with b as its arguments and the tag "add2". The
     * back-stack entry lets Back return to baseFragment's screen. commitAllowingStateLoss commits
     * even after state has been saved, though the transaction may then be lost on restore.
     */
    public static void show(Fragment baseFragment, Bundle b) {
        FragmentManager fm = baseFragment.getActivity().getSupportFragmentManager();
        //新加入fragment到activity
        FragmentTransaction t = fm.beginTransaction();
        Fragment newFragment = Fragment.instantiate(baseFragment.getActivity(), AddPhoneFragment.class.getName(), b);
        t.add(R.id.container, newFragment, "add2");
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after super, so this title replaces any title the parent set.
        setTitleBar(view, getString(R.string.title_auth_phone));
    }
}
