package com.caltavan.nn;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run (Robolectric's built-in TabHost shadow fakes it and puts the
 * tab indicators outside the TabWidget, which support's FragmentTabHost relies on).
 * Declared in robolectric.properties, with {@link Spec} for TabHost.TabSpec.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
