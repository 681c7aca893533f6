package com.caltavan.nn.utils;

import android.app.Activity;

/**
 * Activity state.
 */
public class ActivityUtils {

    /** False for a null, finishing or destroyed activity. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
