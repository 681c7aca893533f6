/*
 * Replaces a ViewPager's private scroller, found by reflection on its field name, with one that
 * ignores the requested duration and always scrolls over DURATION ms with deceleration. setup must
 * run once per pager. Any reflection failure is swallowed, and the pager keeps its own timing.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Slows a ViewPager's page change animation (used by auto-scrolling banners).
 */
public class ViewPagerHelper {

    private static final int DURATION = 800;

    public static void setup(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(viewPager.getContext()));
        } catch (Exception e) {
            // keep the pager's own scroller
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Drops the duration ViewPager computed, so short and long page moves take equal time.
            super.startScroll(startX, startY, dx, dy, DURATION);
        }
    }
}
