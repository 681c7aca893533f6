/*
 * Hosts one fragment chosen by class name from the launching intent. Both starters put
 * RegistPhoneFragment's name under "classname" and an empty bundle under "args". onCreate creates
 * that class with the bundle as its arguments and adds it to R.id.container. When recreated with
 * saved state it adds nothing and leaves the existing fragment to the FragmentManager.
 */
package com.caltavan.nn.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.BaseActivity;

public class UserRegistActivity extends BaseActivity {
    public static void startFromFragment(Fragment fragment) {
        Bundle options = new Bundle();
        Context context = fragment.getActivity();
        Intent intent = new Intent(context, UserRegistActivity.class);
        intent.putExtra("classname", RegistPhoneFragment.class.getName());
        intent.putExtra("args", options);
        // Started with startActivity, so no result comes back to the caller.
        fragment.startActivity(intent);
    }

    public static void startFromActivity(Activity context) {
        Bundle options = new Bundle();

        Intent intent = new Intent(context, UserRegistActivity.class);
        intent.putExtra("classname", RegistPhoneFragment.class.getName());
        intent.putExtra("args", options);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // Skipping the add on recreation keeps the fragment restored by the FragmentManager from
        // being added twice.
        if (savedInstanceState != null) {
            return;
        }
        try {
            Intent intent = getIntent();
            String className = intent.getStringExtra("classname");
            Bundle bundle = intent.getBundleExtra("args");
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Fragment.instantiate creates the class by reflection with the bundle set as its
            // arguments, which RegistPhoneFragment copies in its onCreate.
            Fragment fragment = Fragment.instantiate(UserRegistActivity.this, className, bundle);
            fragmentTransaction.add(R.id.container, fragment, "password");
            // The add goes through even after state was saved; any exception in lookup or creation
            // is caught and leaves the container empty.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }
}
