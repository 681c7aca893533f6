/*
 * Declares an interface with no methods or constants.
 */
package com.caltavan.nn.ui.base;

public interface BaseMarker {

}
