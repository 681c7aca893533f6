/*
 * Drives the account settings screen: onCreateView wires a click listener onto each row, and
 * onClick routes taps to account, cache, update-check, feedback and logout flows, where the rows
 * that need an account do nothing while no user is logged in. Two Handlers bring work back from
 * other threads: progressHandler updates the download progress bar from UpdateManager's download
 * listener, and cacheHandler closes the loading dialog and recomputes the cache size after the
 * background clear. Visibility of the phone, password, logout and update-badge rows is recomputed
 * from UserSession and AppPrefs on view creation, resume, login and EventBus events. The update
 * check runs only after the storage permissions are granted through EasyPermissions.
 */
package com.caltavan.nn.ui.my;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.apk.ActionListener;
import com.caltavan.nn.apk.DownloadListener;
import com.caltavan.nn.apk.UpdateCallback;
import com.caltavan.nn.apk.UpdateManager;
import com.caltavan.nn.apk.UpdateResponse;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UILauncherActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.Placeholder;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.login.UICheckoutAccountFragment;
import com.caltavan.nn.ui.my.setting.MessageSettingFragment;
import com.caltavan.nn.ui.task.UITaskFragment;
import com.caltavan.nn.ui.user.UIUserInfoFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UISettingFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Message what for cacheHandler, sent by the clearing thread once deletion and the short pause
     * are done.
     */
    private static final int MSG_SHOW_PROGRESS = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 101;
    /**
     * Download progress bar, assigned only in onViewCreated, which is why both handler branches
     * null-check it.
     */
    private ProgressBar progressBar;
    /**
     * Loading dialog shown by clearCache and closed by cacheHandler; it stays null until the first
     * clear.
     */
    private Dialog cacheDialog;
    /**
     * Message what values for progressHandler; the listener in checkUpdate sends the literals 1, 2
     * and 3, so these constants must keep those values.
     */
    private final int downloadStartState = 1;
    private final int downloadProgressState = 2;
    private final int downloadEndState = 3;

    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment, and download callbacks from other threads reach the progress bar there.
     * Returning false also lets the Handler's own handleMessage run.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case downloadStartState:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case downloadProgressState:
                    if (progressBar != null) {
                        // A progress message shows a bar that is GONE again, so progress still
                        // appears if the start message was missed or an earlier end message hid
                        // the bar.
                        if(progressBar.getVisibility()== View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        // msg.arg1 holds the value given to onProgress; for example
                        // obtainMessage(2, 40, 0) sets the bar to 40.
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                case downloadEndState:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the thread that constructed the fragment, because the clearing thread must not touch
     * the dialog or the views itself.
     */
    Handler cacheHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    // The dialog is closed and the success toast shown only while the fragment is
                    // attached, since getString needs a context; the cache size is refreshed in
                    // every case.
                    if (isAdded() && cacheDialog != null && cacheDialog.isShowing()) {
                        cacheDialog.dismiss();
                        showToastMessage(getString(R.string.user_celar_cache_success));
                    }
                    refreshCacheSize();
                    break;
            }
            return false;
        }
    });

    /**
     * Starts this fragment through DelegateFragmentActivity.startFragmentForResult, with f as the
     * calling fragment.
     */
    public static void start(Fragment f) {
       DelegateFragmentActivity.startFragmentForResult(f, UISettingFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than its view lifetime, so
        // authObserver has to check for a view before touching it. authObserver is a field
        // initializer, so it is already set when this runs.
        UserSession.addObserver(authObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.removeObserver(authObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the EventBus.getDefault().register(this) call in onCreateView, so both calls follow the view
        // lifecycle like the @Subscribe handlers that touch the view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the badge follows any change to the AppPrefs flag made while
        // this screen was in the background.
        updateSettingNumber();
    }

    /**
     * Shows the update badge when AppPrefs.isUpdateVersion() is true and hides it otherwise, and
     * does nothing when there is no view. The callbacks in checkUpdate clear that flag and then
     * call this again.
     */
    private void updateSettingNumber() {
        View view = getView();
        if (view != null) {
            View settingNumber = view.findViewById(R.id.user_setting_number);

            if (AppPrefs.isUpdateVersion()) {
                settingNumber.setVisibility(View.VISIBLE);
            } else {
                settingNumber.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflated with a null parent, so no container supplies layout params for the root.
        View v = inflater.inflate(R.layout.ui_setting, null);
        View logout = v.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        // The logout row starts hidden while logged out; authObserver.onLogin shows it again.
        if (!UserSession.isLoggedIn()) {
            logout.setVisibility(View.GONE);
        }
        v.findViewById(R.id.app_score).setOnClickListener(this);
        v.findViewById(R.id.niuren_task).setOnClickListener(this);
        v.findViewById(R.id.setting_edit_user_info).setOnClickListener(this);
        v.findViewById(R.id.setting_bind_phone).setOnClickListener(this);
        v.findViewById(R.id.setting_change_phone).setOnClickListener(this);
        v.findViewById(R.id.setting_message).setOnClickListener(this);
        v.findViewById(R.id.repassword).setOnClickListener(this);
        v.findViewById(R.id.rawpassword).setOnClickListener(this);
        v.findViewById(R.id.clear_cache).setOnClickListener(this);
        v.findViewById(R.id.about).setOnClickListener(this);
        v.findViewById(R.id.checkout).setOnClickListener(this);
        v.findViewById(R.id.feedback).setOnClickListener(this);
        v.findViewById(R.id.update_version).setOnClickListener(this);

        // The close view is optional in the layout, so it is wired only when found.
        View closeView = v.findViewById(R.id.close);
        if(closeView !=null){
            closeView.setClickable(true);
            closeView.setOnClickListener(this);
        }
        // Starts the background size computation; its continuation writes the text through
        // getView() on the UI thread and skips the write when no view exists then.
        refreshCacheSize();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleBar(view, getString(R.string.title_setting));

        TextView versionName = view.findViewById(R.id.version_name);
        versionName.setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.progressBar);

        // Any failure while reading the installed version name, such as a null activity or missing
        // package info, hides the label instead of showing partial text.
        try {
            versionName.setText("当前版本 " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
        } catch (Exception e) {
            versionName.setVisibility(View.GONE);
        }

        // updateBindLayout reads getView(), which is only set after onCreateView returns, so it
        // has to run here rather than in onCreateView.
        updateBindLayout();
    }

    /**
     * Picks one of three row states from the current user. With no user or an empty phone, only
     * the bind-phone row shows and both password rows are hidden. With a phone and
     * UserHelper.isPasswordSet true, the change-phone and repassword rows show. With a phone and
     * no password, the change-phone and rawpassword rows show, and rawpassword leads to setting a
     * password with the phone. It runs again on every CurrentUserHolder event.
     */
    private void updateBindLayout() {
        View view = getView();
        if (view != null) {
            User user = UserSession.getCurrentUser();

            if (user != null && !TextUtils.isEmpty(user.getPhone())) {// 已绑定手机
                view.findViewById(R.id.setting_change_phone_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.setting_bind_phone_layout).setVisibility(View.GONE);

                if (UserHelper.isPasswordSet(user)) {// 已经设置了密码，直接显示密码修改页面。
                    view.findViewById(R.id.repassword_layout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.rawpassword_layout).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.repassword_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.rawpassword_layout).setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(R.id.setting_bind_phone_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.setting_change_phone_layout).setVisibility(View.GONE);
                view.findViewById(R.id.repassword_layout).setVisibility(View.GONE);
                view.findViewById(R.id.rawpassword_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once per tap; the rows that need an account do nothing when this is null, while the
        // task, cache, score, update, feedback, about, checkout and logout rows run regardless.
        User user = UserSession.getCurrentUser();
        switch (v.getId()) {
            case R.id.repassword:
                if (user != null) {
                    UIAuthPasswordActivity.startSetPassword(this);
                }
                break;
            case R.id.setting_edit_user_info:
                if (user != null) {
                    UIUserInfoFragment.open(this, user);
                }
                break;
            case R.id.setting_bind_phone:
                if (user != null) {
                    UIAuthPhoneAddActivity.startAddPhone(this);
                }
                break;
            case R.id.setting_change_phone:
                if (user != null) {
                    UIAuthPhoneChangeActivity.startChangePhone(this);
                }
                break;
            case R.id.rawpassword:
                if (user != null) {
                    UIAuthPasswordActivity.startSetPasswordWithPhone(this);
                }
                break;
            case R.id.setting_message:
                if (user != null) {
                    MessageSettingFragment.launch(this);
                }
                break;
            case R.id.clear_cache:
                confirmClearCache();
                break;
            case R.id.app_score:
                openAppMarket();
                break;
            case R.id.niuren_task:
                // Passes UserSession.getCurrentUser() straight through, even when it is null.
                UITaskFragment.startWithUser(this, UserSession.getCurrentUser());
                break;
            case R.id.feedback:
                // Builds a bare Club with only id 110 set and opens its home page from it.
                Club club = new Club();
                club.setId(110);
                UIClubHomePageActivity.launchFromFragment(this, club);
                break;
            case R.id.update_version:
                requestUpdateCheck();
                break;
            case R.id.about:
                // Opens a fixed web page in WebViewFragment.
                WebViewFragment.open(getActivity(), "https://community.example/webview/about_us");
                break;
            case R.id.checkout:
                UICheckoutAccountFragment.start(this);
                break;
            case R.id.logout:
                confirmLogout();
                break;

        }
    }

    /**
     * Sends an ACTION_VIEW intent for a market: URI built from this app's package name; if no app
     * handles it, the exception is printed and nothing else happens.
     */
    private void openAppMarket() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the download listener, update callback and action listener on UpdateManager before
     * calling UpdateManager.checkUpdate, so all three are in place before any result comes back.
     */
    private void checkUpdate() {
        UpdateManager.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                // 1, 2 and 3 here are the start, progress and end cases that progressHandler
                // switches on.
                progressHandler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(int progress) {
                NiuLogger.verbose("Download pro. " + progress);
                // obtainMessage(what, arg1, arg2) puts progress into arg1, which progressHandler
                // applies to the bar.
                progressHandler.sendMessage(progressHandler.obtainMessage(2, progress, 0));
            }

            @Override
            public void onFinish(int done, File file) {
                NiuLogger.verbose("Download end. " + file);
                progressHandler.sendEmptyMessage(3);
            }

            @Override
            public void onFail(int error, String msg) {

            }
        });
        UpdateManager.setUpdateCallback(new UpdateCallback() {
            @Override
            public void onUpdateResult(int result, UpdateResponse response) {
                // Results are ignored once the fragment is detached, since every branch needs
                // getActivity() and the view.
                if (!isAdded())
                    return;

                switch (result) {
                    // Result 1 clears the update flag, hides the badge and shows UpdateManager's
                    // dialog for the response. Result 2 shows a toast saying the app is already
                    // the latest version, then clears the flag. Result 4 only shows a
                    // network-error toast and leaves the flag. Any other result does nothing.
                    case 1:
                        AppPrefs.setUpdateVersion(false);
                        updateSettingNumber();
                        UpdateManager.showUpdateDialog(getActivity(), response);
                        break;
                    case 2:
                        ToastUtils.show(getActivity(), "已是最新版本");
                        AppPrefs.setUpdateVersion(false);
                        updateSettingNumber();
                        break;
                    case 4:
                        ToastUtils.show(getActivity(), "网络异常!");
                        break;
                }
            }
        });
        UpdateManager.setActionListener(new ActionListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    // Action type 6 clears the update flag and hides the badge; every other type
                    // is ignored.
                    case 6:
                        AppPrefs.setUpdateVersion(false);
                        updateSettingNumber();
                        break;
                }
            }
        });
        UpdateManager.checkUpdate(getActivity());
    }

    /**
     * Asks for confirmation first; only the positive button starts clearCache, and cancel just
     * closes the dialog.
     */
    private void confirmClearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否清除缓存?");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCache();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a loading dialog, then deletes the app cache directory and Glide's disk cache on a new
     * thread, because Glide requires clearDiskCache to run off the main thread. After a 250 ms
     * pause the thread sends MSG_SHOW_PROGRESS, and cacheHandler then closes the dialog and
     * refreshes the size.
     */
    private void clearCache() {
        this.cacheDialog = DialogUtils.createLoadingDialog(getActivity());
        this.cacheDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils2.deleteDirectory(Niuren.getCachePath());
                Glide.get(Niuren.getInstance()).clearDiskCache();
                try {
                    // Keeps the loading dialog on screen for a moment even when deletion is quick;
                    // an interrupt only cuts the pause short.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cacheHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
        }).start();
    }

    /**
     * 获取cache大小
     */
    private void refreshCacheSize() {
        // Adds the sizes of Glide's photo cache directory and the app cache directory on a
        // background thread. Any exception leaves the total at 0 instead of failing the task, even
        // when the first size was already read.
        bolts.Task.callInBackground(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                long size = 0;
                try {
                    size = CommonUtils2.getDirectorySize(Glide.getPhotoCacheDir(Niuren.getInstance())) +
                            CommonUtils2.getDirectorySize(Niuren.mkdirsCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return size;
            }
        }).continueWith(new bolts.Continuation<Long, Void>() {
            @Override
            public Void then(bolts.Task<Long> task) throws Exception {
                // Converts bytes to K and picks the unit at a threshold of 1000 K. For example,
                // 512000 bytes gives 500.0 and the text 500.0K. 1536000 bytes gives 1500.0, which
                // is divided by 1024 to give the text 1.5M. 1024000 bytes gives exactly 1000.0 and
                // the text 1.0M. A total of 0 leaves the text empty.
                double totalSize = task.getResult() / 1024.0f;
                String result = "";
                if (totalSize > 0) {
                    if (totalSize < 1000) {
                        result = String.format("%.1fK", totalSize);
                    } else {
                        result = String.format("%.1fM", totalSize / 1024);
                    }
                }
                // The view may be gone by the time this runs on the UI thread, so the label is set
                // only when one exists.
                View v = getView();
                if (v != null) {
                    ((TextView) v.findViewById(R.id.cache_size_txt)).setText(result);
                }
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * On confirm, the current user is captured before UserSession.logout(), so the UserAction
     * event still carries the user who logged out. The launcher activity is then started and this
     * screen closed with goBack.
     */
    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.user_logout);
        builder.setMessage(R.string.user_logout_message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User oldUser = UserSession.getCurrentUser();

                UserSession.logout();
                dialog.dismiss();

                EventBus.getDefault().post(UserAction.ofTypeTwo(oldUser));
                UILauncherActivity.start(getActivity());
                goBack();
            }
        });
        builder.create().show();
    }

    /**
     * ThreadMode.MAIN delivers every CurrentUserHolder event on the main thread, where the phone
     * and password rows are re-evaluated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder holder) {
        updateBindLayout();
    }

    /**
     * A Placeholder event finishes the host activity, but only while the fragment is attached and
     * the activity is not already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Placeholder event) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * @param requestCode The request code passed in when requesting the permissions.
     * @param perms       The requested permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * @param requestCode The request code passed in when requesting the permissions.
     * @param perms       The requested permissions.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // A plain denial without never-ask-again shows nothing, so tapping the update row asks
            // for the permissions again.
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限不足")
                    .setRationale("您需要授予权限吗?")
                    .build()
                    .show();
        }
    }

    /**
     * Calls checkUpdate at once when both storage permissions are held. Otherwise it requests them
     * with REQUEST_STORAGE_PERMISSION, and the annotation makes EasyPermissions call this method
     * again once all are granted, which then reaches checkUpdate.
     */
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION)
    public void requestUpdateCheck() {
        String perm[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            checkUpdate();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_STORAGE_PERMISSION, perm);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it can fire while no view exists;
     * onLogin therefore checks isAdded and the view before showing the logout row.
     */
    private final UserSession.UserObserver authObserver = new UserSession.UserObserver() {
        @Override
        public void onLogin() {
            super.onLogin();
            View view = getView();
            if (isAdded() && view != null) {
                view.findViewById(R.id.logout).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
        }
    };
}
