/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.caltavan.nn.data.post;

public class ReservedTable {
}
