/*
 * Clamps an int between min and max, for example clamp(12, 0, 10) gives 10.
 */
package com.caltavan.nn.wdget.design;

public class ClampUtils {

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
