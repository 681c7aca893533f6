/*
 * Declares an empty public class with no fields or methods.
 */
package com.caltavan.nn.utils;

public class ReservedUtils {
}
