package com.caltavan.nn.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tinted copies of drawables.
 */
public class DrawableUtils {

    /** A mutated copy of drawable tinted with color; null stays null. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * drawable tinted from fromColor (offset 0) to toColor (|offset| >= range), blended linearly
     * between.
     */
    public static Drawable applyFadeEffect(Drawable drawable, int fromColor, int toColor, int range, int offset) {
        float fraction = range <= 0 ? 1f : Math.min(Math.abs(offset) / (float) range, 1f);
        return tint(drawable, ColorUtils.blendColors(fromColor, toColor, fraction));
    }

    /**
     * As above; with withAlpha false the colours are taken as RGB and made opaque.
     */
    public static Drawable applyFadeEffect(Drawable drawable, boolean withAlpha, int fromColor, int toColor, int range, int offset) {
        if (!withAlpha) {
            fromColor |= 0xFF000000;
            toColor |= 0xFF000000;
        }
        return applyFadeEffect(drawable, fromColor, toColor, range, offset);
    }
}
