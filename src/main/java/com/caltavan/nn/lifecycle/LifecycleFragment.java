/*
 * A headless support fragment relays its own lifecycle to an
 * Application.ActivityLifecycleCallbacks listener, passing getActivity() as the activity. Every
 * callback method except onActivitySaveInstanceState is forwarded, and each only when a listener
 * is set.
 */
package com.caltavan.nn.lifecycle;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class LifecycleFragment extends Fragment
{
    private Application.ActivityLifecycleCallbacks lifecycleListener;

    /**
     * Fragment.instantiate and the framework's own fragment recreation need this public
     * no-argument constructor. A recreated instance has no listener until setLifecycleCallbacks is
     * called again, so until then it forwards nothing.
     */
    public LifecycleFragment() {

    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setLifecycleCallbacks(Application.ActivityLifecycleCallbacks lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (lifecycleListener != null) {
            lifecycleListener.onActivityCreated(getActivity(), savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStarted(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (lifecycleListener != null) {
            lifecycleListener.onActivityResumed(getActivity());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityStopped(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityPaused(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityDestroyed(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
