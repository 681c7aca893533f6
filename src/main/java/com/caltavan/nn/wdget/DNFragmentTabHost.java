package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host (android:id/tabhost in ui_main_tab): each tab shows a fragment in the
 * container given to setup().
 */
public class DNFragmentTabHost extends FragmentTabHost {
    public DNFragmentTabHost(Context context) {
        super(context);
    }

    public DNFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
