// Stand-in for ExoPlayer 2.6 (only the classes the app calls): parses CSS colours.
package com.google.android.exoplayer2.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorParser {
    private static final Pattern RGB = Pattern.compile("^rgb\\((\\d{1,3}),(\\d{1,3}),(\\d{1,3})\\)$");
    private static final Pattern RGBA =
            Pattern.compile("^rgba\\((\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d*\\.?\\d+)\\)$");

    private ColorParser() {
    }

    /**
     * Parses "#RGB", "#RRGGBB", "#RRGGBBAA" (alpha last, as CSS writes it), "rgb(r,g,b)" and
     * "rgba(r,g,b,a)" with a from 0 to 1 into an ARGB int.
     *
     * @throws IllegalArgumentException for anything else
     */
    public static int parseCssColor(String colorExpression) {
        // This stub expands a three-digit "#RGB" to six digits, which ExoPlayer rejects. Named CSS
        // colours such as "red" reach the final throw here, while ExoPlayer's parser looks them up
        // in its colour table.
        if (colorExpression == null || colorExpression.trim().isEmpty()) {
            throw new IllegalArgumentException("empty color");
        }
        String s = colorExpression.replace(" ", "").toLowerCase(Locale.US);
        try {
            if (s.charAt(0) == '#') {
                String hex = s.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    return 0xFF000000 | (int) Long.parseLong(hex, 16);
                }
                if (hex.length() == 8) {
                    long rgba = Long.parseLong(hex, 16);
                    return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
                }
            } else {
                Matcher m = RGBA.matcher(s);
                if (m.matches()) {
                    int alpha = Math.round(Float.parseFloat(m.group(4)) * 255);
                    return argb(alpha, m.group(1), m.group(2), m.group(3));
                }
                m = RGB.matcher(s);
                if (m.matches()) {
                    return argb(255, m.group(1), m.group(2), m.group(3));
                }
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad color " + colorExpression, e);
        }
        throw new IllegalArgumentException("bad color " + colorExpression);
    }

    private static int argb(int a, String r, String g, String b) {
        return (Math.min(a, 255) << 24) | (Math.min(Integer.parseInt(r), 255) << 16)
                | (Math.min(Integer.parseInt(g), 255) << 8) | Math.min(Integer.parseInt(b), 255);
    }
}
