/*
 * Shows an about screen inside a title-bar host, with the installed app version and two rows that
 * open bundled license and policy pages in a web view. The fragment is the click listener for both
 * rows, so onClick routes taps by view id. start launches it through the delegate activity with no
 * arguments.
 */
package com.caltavan.nn.ui.my;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitleBarFragment;
import com.caltavan.nn.ui.base.WebViewFragment;

public class AboutFragment extends TitleBarFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_default, null);
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_about, null);
        TextView version = view.findViewById(R.id.version_name);

        View license = view.findViewById(R.id.user_license);
        View policy = view.findViewById(R.id.user_policy);

        // 设置事件
        license.setOnClickListener(this);
        policy.setOnClickListener(this);

        // 版本
        try {
            // Reads the version name of the app's own package. Any exception here, including one
            // from a detached fragment, is swallowed and the label is hidden, so no partial
            // version text ever shows.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            version.setText("当前版本 " + packageInfo.versionName);
        }
        catch (Exception ignored) {
            version.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.user_title_about));
    }

    public static void start(Context context) {
        DelegateFragmentActivity.startFragment(context, AboutFragment.class, null);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the id switch. Ids other than the two rows fall through
        // with no further action in this method.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.user_license:
                WebViewFragment.open(getActivity(), "file:///android_asset/license.html");
                break;
            case R.id.user_policy:
                WebViewFragment.open(getActivity(), "file:///android_asset/policy.html");
                break;
        }
    }
}
