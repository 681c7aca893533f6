package com.caltavan.nn.ui.cashier;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Collected gold rows leave slowly enough to be seen.
 */
public class GoldItemAnimator extends DefaultItemAnimator {

    public static final long REMOVE_DURATION = 300;

    public GoldItemAnimator() {
        setRemoveDuration(REMOVE_DURATION);
    }
}
