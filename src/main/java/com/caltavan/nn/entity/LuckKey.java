/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

public class LuckKey implements Serializable {
}
