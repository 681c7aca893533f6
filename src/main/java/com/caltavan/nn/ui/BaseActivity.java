/*
 * Shared activity base that the app's screens extend. It wires a title bar's close button to back
 * navigation and colours the status bar and title bar. It reports page start, page end, resume and
 * pause to Umeng analytics, and owns one reusable loading dialog. Back presses and touch events
 * are first offered to attached BaseFragment instances, so a fragment can consume back or handle
 * touches the views left unconsumed. Smaller helpers cover toasts, dp/px conversion, layout
 * inflation, fragment replacement and posting views onto EventBus.
 */
package com.caltavan.nn.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.BaseMarker;
import com.caltavan.nn.ui.event.ViewRef;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseMarker {

    /**
     * Single dialog slot shared by both obtainLoadingDialog variants; it is replaced whenever the
     * current dialog is not showing.
     */
    private Dialog loadingDialog;

    /**
     * True between onResume and onPause; it is set only after the super calls and the analytics
     * reports have run.
     */
    protected boolean resumed;

    @Override
    public void onClick(View v) {
        // Only the title bar's close view, which setupTitleBar registers with this listener,
        // triggers an action; other ids do nothing.
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
        }
    }

    /**
     * Accepts a colour string that ExoPlayer's ColorParser.parseCssColor understands, e.g.
     * "#336699". A null or empty string, or an API level below 21, leaves the window untouched.
     */
    public void setStatusBarColorHex(String colorHexString) {
        if (!TextUtils.isEmpty(colorHexString)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The translucent status flag is cleared and system bar drawing enabled first, because
            // the window only paints a status bar colour under that flag combination.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            try {
                // The method is looked up by reflection on the window's runtime class. Lookup,
                // parse and invoke failures are all caught and only logged, so a bad colour never
                // throws out of this method.
                Method method = window.getClass().getDeclaredMethod("setStatusBarColor", int.class);
                method.invoke(window, com.google.android.exoplayer2.util.ColorParser.parseCssColor(colorHexString));

            } catch (IllegalArgumentException ex) {
                NiuLogger.errorWithMessage(ex, "Invalid hexString argument, use f.i. '#999999'");

            } catch (Exception ex) {
                NiuLogger.errorWithMessage(ex,
                        "Method window.setStatusBarColor not found for SDK level " + Build.VERSION.SDK_INT);
            }
        }
    }

    /**
     * Same flag changes and reflective call as setStatusBarColorHex, but with an already resolved
     * ARGB int, so only the API check can skip it.
     */
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            try {
                Method method = window.getClass().getDeclaredMethod("setStatusBarColor", int.class);
                method.invoke(window, color);

            } catch (IllegalArgumentException ex) {
                NiuLogger.errorWithMessage(ex, "Invalid hexString argument, use f.i. '#999999'");

            } catch (Exception ex) {
                NiuLogger.errorWithMessage(ex,
                        "Method window.setStatusBarColor not found for SDK level " + Build.VERSION.SDK_INT);
            }
        }
    }

    /**
     * Colours the status bar first, then gives the view a plain ColorDrawable of mainColor.
     */
    public void setBackgroundWithStatusBar(View view, @ColorInt int mainColor, @ColorInt int statusBarColor) {
        setStatusBarColor(statusBarColor);
        ViewCompat.setBackground(view, new ColorDrawable(mainColor));
    }

    /**
     * Reads three hex strings from clubColour and prefixes "#" where missing, so "336699" becomes
     * "#336699". All three must be non-null, since contains() is called on each.
     */
    public void applyClubColour(TemplateTitle titleBar, ClubColour clubColour){
        String mainColorHexString = clubColour.getColorPrimary();
        String statusColorHexString = clubColour.getStatusBarColor();
        if(!mainColorHexString.contains("#")){
            mainColorHexString = "#"+mainColorHexString;
        }
        if(!statusColorHexString.contains("#")){
            statusColorHexString = "#"+statusColorHexString;
        }
        String textColorPrimary = clubColour.getTextColorPrimary();
        if(!textColorPrimary.contains("#")){
            textColorPrimary = "#"+textColorPrimary;
        }
        // If a parse fails partway, colours already applied stay in place and the error is only
        // logged. For example, a bad text colour leaves the new background and status bar set.
        try {
            setBackgroundWithStatusBar(titleBar, com.google.android.exoplayer2.util.ColorParser.parseCssColor(mainColorHexString), com.google.android.exoplayer2.util.ColorParser.parseCssColor(statusColorHexString));
            titleBar.setThemeColor(com.google.android.exoplayer2.util.ColorParser.parseCssColor(textColorPrimary));
        } catch (IllegalArgumentException ex) {
            NiuLogger.errorWithMessage(ex, "Invalid hexString argument, use f.i. '#999999'");
        } catch (Exception ex) {
            NiuLogger.errorWithMessage(ex, "Method setTitleBarColor error ");
        }
    }

    public int getStatusBarHeight(){
        return ScreenUtils.getStatusBarHeight((Context) this);
    }

    /**
     * Does nothing when v has no R.id.title_bar descendant.
     */
    public void initTitleBar(View v, String title, int titleBarHeight) {
        View titleBarView = v.findViewById(R.id.title_bar);
        if (titleBarView != null) {
            setupTitleBar(titleBarView, title);
        }
    }

    /**
     * If a close view is present, its clicks are routed to onClick, which performs back. The title
     * text is replaced only when both the title view and title exist, so passing null keeps the
     * layout's own text.
     */
    public void setupTitleBar(View titleBarView, String title) {
        View closeView = titleBarView.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setClickable(true);
            closeView.setOnClickListener(this);
        }
        TextView titleView = titleBarView.findViewById(R.id.title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Prevents back navigation from running again once the activity is already finishing.
     */
    public void goBack() {
        if (!isFinishing()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Walks fragments from the last in the list to the first. The first BaseFragment whose
        // canFinishOnBack() returns true consumes the press, and the default handling is skipped.
        // If none does, or the list is null or empty, super handles it.
        if (!isCollectionEmpty(fragments)) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.canFinishOnBack()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the concrete subclass's simple name, e.g. "UIWriterActivity", so each
        // screen is reported separately.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so every onPageStart gets a matching onPageEnd under the same name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true only if a running process named exactly like the app package reports
     * IMPORTANCE_FOREGROUND. A null process list gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public void showToast(CharSequence text) {
        ToastUtils.show(this, text);
    }

    public void showLongToast(CharSequence text) {
        ToastUtils.show(this, text);
    }

    /**
     * Rounds half up. With density 2.0, dpToPx(10) gives (int)(20 + 0.5) = 20, and dpToPx(10.3)
     * gives (int)(20.6 + 0.5) = 21.
     */
    public int dpToPx(float density) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (density * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: at density 2.0, pxToDp(31) gives (int)(15.5 + 0.5)
     * = 16.
     */
    public int pxToDp(float px) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 事件冒泡
     * @param view
     */
    public void eventDispatch(View view){
        // Wraps the view in a ViewRef and posts it on the default EventBus, so any subscriber
        // registered for ViewRef receives it.
        EventBus.getDefault().post(new ViewRef(view));
    }

    public void replaceFragment(int id, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        // commitAllowingStateLoss lets this run even after state has been saved, at the cost that
        // the replacement can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public View inflateLayout(int layoutId, ViewGroup container, boolean attachToRoot) {
        return getLayoutInflater().inflate(layoutId, container, attachToRoot);
    }

    /**
     * Delegates with attachToRoot false. When the container is null, as in the one-argument
     * overload, layout_* attributes on the root XML element are not applied.
     */
    public View inflateLayout(int layoutId, ViewGroup container) {
        return inflateLayout(layoutId, container, false);
    }

    public View inflateLayout(int layoutId) {
        return inflateLayout(layoutId, null);
    }

    public Dialog obtainLoadingDialog() {
        // A dialog that is already showing is returned as is; otherwise a new one replaces the
        // field. As a result, repeated calls while a dialog is visible never stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        return loadingDialog;
    }

    public void showLoadingDialog() {
        if (!isFinishing()) {
            obtainLoadingDialog().show();
        }
    }

    public void showLoadingDialogWithText(String text) {
        if (!isFinishing()) {
            obtainLoadingDialogWithText(text).show();
        }
    }

    public Dialog obtainLoadingDialogWithText(String text) {
        // Because the slot is shared, if any loading dialog is already showing, that one is
        // returned and text is not applied to it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.createLoadingDialogWithText(this, text);
        }
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        // No-op while finishing, when no dialog exists, or when the dialog is already hidden.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // Only the last fragment in the manager's list is considered. Because of ||,
            // onTouchIntercepted runs only when normal dispatch returned false, and its result
            // becomes the return value.
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment instanceof BaseFragment) {
                return super.dispatchTouchEvent(ev) || ((BaseFragment) fragment).onTouchIntercepted(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
