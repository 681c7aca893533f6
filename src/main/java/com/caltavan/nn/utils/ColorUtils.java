package com.caltavan.nn.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour blending and parsing.
 */
public class ColorUtils {

    /** from at ratio 0, to at ratio 1, each channel (alpha too) linear between. */
    public static int blendColors(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    /** A colour written as 3, 6 or 8 hex digits, with or without a leading '#'. */
    public static boolean isHexColor(String color) {
        return color != null && color.matches("#?([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    /** The whole number in text; 0 when it is empty or no whole number. */
    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
