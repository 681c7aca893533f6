/*
 * Tracks whether the app is in the foreground and feeds OperationTimeReporter from lifecycle
 * calls. attach() adds a headless LifecycleFragment to an activity and registers this singleton as
 * its listener, so the fragment's callbacks arrive here. detach() removes the fragment and must
 * follow an attach(). When an activity stops and the ActivityManager no longer reports the
 * package's process as foreground, the shared flag drops to false. The next resume sets it back
 * and records a time, and every onActivityCreated call flushes the stored times.
 */
package com.caltavan.nn.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.List;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String FRAGMENT_TAG = "lifecycle";

    private static ActivityLifecycleMonitor instance = null;

    private AppCompatActivity activity;
    /**
     * Starts true, so the first resume after launch records nothing; being public and static,
     * other code can read or change it.
     */
    public static boolean appInForeground = true;

    private LifecycleFragment lifecycleFragment;

    private ActivityLifecycleMonitor() {

    }

    /**
     * Created lazily on the first call, with the same instance returned afterwards.
     */
    public static ActivityLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleMonitor();
        }

        return instance;
    }

    public void attach(AppCompatActivity activity) {
        this.activity = activity;

        // headless fragment that forwards the activity's lifecycle to this monitor
        lifecycleFragment = (LifecycleFragment)LifecycleFragment.instantiate(activity, LifecycleFragment.class.getName());

        lifecycleFragment.setLifecycleCallbacks(this);

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit() would throw.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(lifecycleFragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        ;
    }

    /**
     * Throws NullPointerException if attach() was not called first, because activity and
     * lifecycleFragment are used before being cleared.
     */
    public void detach() {

        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove(lifecycleFragment)
                .commitAllowingStateLoss()
        ;
        lifecycleFragment = null;

        activity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        Log.e("onActivityCreated", activity.getClass().getName());

        OperationTimeReporter.flushOperationTimes();

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Only the switch back from background records a time, so repeated resumes while already
        // in the foreground add nothing.
        if (!appInForeground) {

            appInForeground = true;
            Log.i("ACTIVITY", "程序从后台唤醒");
            OperationTimeReporter.recordOperationTime();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        if(!isAppInForeground(activity)) {
            appInForeground = false;
            Log.i("ACTIVITY", "程序进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns false when the ActivityManager or its process list is unavailable. It returns true
     * only for a process named exactly as the package with IMPORTANCE_FOREGROUND, so a lower
     * importance such as visible counts as background.
     */
    public boolean isAppInForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (null != activityManager) {
            appProcesses  = activityManager
                    .getRunningAppProcesses();
        }
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }
}
