/*
 * Starts the interest-creation screen and hosts its first step. Each static launcher checks the
 * login state first; when logged in, it starts this activity, and launchForInterest also wraps an
 * interest_id in a bundle stored under "params". onCreate then hands that bundle, or null when no
 * launcher added one, as arguments to a new UIInterestCreate1Fragment placed in the container
 * view.
 */
package com.caltavan.nn.ui.interest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.caltavan.nn.R;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.ui.BaseActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.utils.ToastUtils;

public class UIInterestCreateActivity extends BaseActivity {

    public static void launchFromFragment(Fragment fragment) {
        // A logged-out user gets the unlogin toast and the launcher screen instead of this
        // activity.
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(fragment.getActivity(), R.string.code_tkn001_unlogin);
            UILauncherActivity.launch(fragment.getActivity());
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), UIInterestCreateActivity.class);
        fragment.startActivity(intent);
    }

    public static void launchFromActivity(Activity activity) {
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(activity, R.string.code_tkn001_unlogin);
            UILauncherActivity.launch(activity);
            return;
        }
        Intent intent = new Intent(activity, UIInterestCreateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other two launchers, a logged-out call returns with no toast and no navigation.
     * The id travels inside a nested bundle under "params", which onCreate reads back as the
     * fragment's arguments.
     */
    public static void launchForInterest(Fragment fragment, int interest_id) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putInt("interest_id", interest_id);
        Intent intent = new Intent(fragment.getActivity(), UIInterestCreateActivity.class);
        intent.putExtra("params", arguments);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment);

        // Keeps the keyboard hidden on entry and lets the layout resize when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Bundle params = getIntent().getBundleExtra("params");

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another one here would stack a duplicate in the container.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        Fragment fragment = Fragment.instantiate(this, UIInterestCreate1Fragment.class.getName(), params);

        transaction.add(R.id.container, fragment, "password");
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost if the activity is restored from that saved state.
        transaction.commitAllowingStateLoss();
    }
}
