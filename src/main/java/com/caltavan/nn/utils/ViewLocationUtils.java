package com.caltavan.nn.utils;

import android.view.View;

/**
 * View positions.
 */
public class ViewLocationUtils {

    /** {x, y} of the view's top left corner on the screen. */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
