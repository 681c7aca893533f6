/*
 * Hosts one password screen, chosen by the launching Intent, for setting or recovering a password.
 * Each static starter puts a fragment class name under "classname" and an argument bundle under
 * "args". That bundle holds an "is_login" flag (1 from the logged-in starters, 0 from the recovery
 * starters) and a title string. onCreate reads both extras and adds that fragment to
 * R.id.container on first creation only.
 */
package com.caltavan.nn.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.BaseActivity;

public class UIAuthPasswordActivity extends BaseActivity {

    /**
     * Does nothing unless a user is logged in and fragment is non-null. It opens
     * ChangePasswordPhoneFragment with is_login set to 1.
     */
    public static void startSetPassword(Fragment fragment) {
        if(UserSession.isLoggedIn() && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("is_login", 1);
            bundle.putString("title", fragment.getString(R.string.setting_repassword));
            Intent intent = new Intent(fragment.getActivity(), UIAuthPasswordActivity.class);
            intent.putExtra("classname", ChangePasswordPhoneFragment.class.getName());
            intent.putExtra("args", bundle);
            fragment.startActivity(intent);
        }
    }

    /**
     * Builds the same extras as startFindPassword's logged-in sibling, but with is_login set to 0
     * and the recovery title, and with no login or null check.
     */
    public static void startFindPassword(final Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("is_login", 0);
        bundle.putString("title", fragment.getString(R.string.title_find_password));
        Intent intent = new Intent(fragment.getActivity(), UIAuthPasswordActivity.class);
        intent.putExtra("classname", ChangePasswordPhoneFragment.class.getName());
        intent.putExtra("args", bundle);
        fragment.startActivity(intent);
    }

    /**
     * Same extras as startFindPassword, for callers that hold an Activity rather than a Fragment.
     * It is skipped when activity is null.
     */
    public static void startFindPasswordFromActivity(final Activity activity) {
        if(activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("is_login", 0);
            bundle.putString("title", activity.getString(R.string.title_find_password));
            Intent intent = new Intent(activity, UIAuthPasswordActivity.class);
            intent.putExtra("classname", ChangePasswordPhoneFragment.class.getName());
            intent.putExtra("args", bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Also copies the current user's phone into the bundle under "phone" and opens
     * ChangePasswordFragment2 instead of ChangePasswordPhoneFragment.
     */
    public static void startSetPasswordWithPhone(Fragment fragment) {
        if(UserSession.isLoggedIn() && fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("is_login", 1);
            bundle.putString("title", fragment.getString(R.string.user_title_setting_password));
            bundle.putString("phone", UserSession.getCurrentUser().getPhone());
            Intent intent = new Intent(fragment.getActivity(), UIAuthPasswordActivity.class);
            intent.putExtra("classname", ChangePasswordFragment2.class.getName());
            intent.putExtra("args", bundle);
            fragment.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // here would stack a second copy in the container.
        if (savedInstanceState != null) {
            return;
        }
        // Any failure here, such as a missing or unknown class name, is swallowed and leaves the
        // container empty.
        try {
            Intent intent = getIntent();
            String className = intent.getStringExtra("classname");
            Bundle bundle = intent.getBundleExtra("args");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment newFm = Fragment.instantiate(this, className, bundle);
            ft.add(R.id.container, newFm, "password");
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
