/*
 * Resolves colorPrimary from the context's theme. If the theme gives no value, it throws
 * IllegalArgumentException; otherwise it returns silently.
 */
package com.caltavan.nn.wdget.design;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The design widgets need an AppCompat theme (they read its colorPrimary).
 */
public class ThemeUtils {

    private static final int[] APPCOMPAT_CHECK_ATTRS = {android.support.v7.appcompat.R.attr.colorPrimary};

    public static void checkAppCompatTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        boolean failed = !a.hasValue(0);
        // The array is recycled before the throw, so it is released even when the check fails.
        a.recycle();
        if (failed) {
            throw new IllegalArgumentException("You need to use a Theme.AppCompat theme (or descendant) with the design library.");
        }
    }
}
