package com.caltavan.nn.utils;

/**
 * Interpolation.
 */
public class MathUtils2 {

    /** start at fraction 0, end at fraction 1, linear between. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
