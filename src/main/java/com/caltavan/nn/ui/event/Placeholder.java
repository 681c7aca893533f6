/*
 * Declares an empty class with no state or behavior, usable only as a type.
 */
package com.caltavan.nn.ui.event;

public class Placeholder {

}
