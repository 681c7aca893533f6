package com.caltavan.nn.wdget.design;

import android.support.design.widget.AppBarLayout;

import java.lang.reflect.Method;

/**
 * Reaches AppBarLayout's package-private helpers (by reflection) for behaviors that replace
 * AppBarLayout.Behavior's offset handling.
 */
public class AppBarUtils {

    private static Object invoke(Class<?> type, Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = type.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    public static boolean hasScrollableChildren(AppBarLayout appBar) {
        return (Boolean) invoke(AppBarLayout.class, appBar, "hasScrollableChildren", new Class<?>[0]);
    }

    public static boolean hasChildWithInterpolator(AppBarLayout appBar) {
        return (Boolean) invoke(AppBarLayout.class, appBar, "hasChildWithInterpolator", new Class<?>[0]);
    }

    public static class OffsetHelper {

        /**
         * The offset AppBarLayout.Behavior would apply for the requested one, following the
         * children's scroll interpolators.
         */
        public static int adjustOffset(AppBarLayout.Behavior behavior, AppBarLayout appBar, int offset) {
            return (Integer) invoke(AppBarLayout.Behavior.class.getSuperclass(), behavior, "interpolateOffset",
                    new Class<?>[]{AppBarLayout.class, int.class}, appBar, offset);
        }

        /**
         * Tells the AppBarLayout's offset listeners the behavior's current offset.
         */
        public static void refresh(AppBarLayout.Behavior behavior, AppBarLayout appBar) {
            invoke(AppBarLayout.class, appBar, "dispatchOffsetUpdates", new Class<?>[]{int.class},
                    behavior.getTopAndBottomOffset());
        }
    }
}
