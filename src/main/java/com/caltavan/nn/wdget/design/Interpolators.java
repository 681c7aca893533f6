/*
 * Holds one shared DecelerateInterpolator that callers can reuse instead of creating their own.
 */
package com.caltavan.nn.wdget.design;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {

    public static final Interpolator decelerate = new DecelerateInterpolator();
}
