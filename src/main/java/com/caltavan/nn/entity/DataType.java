/*
 * Defines INVALID, an int marker set to -100.
 */
package com.caltavan.nn.entity;

public class DataType {

    // 无效
    public static final int INVALID = -100;

}
