/*
 * Names the four kinds of data operation: insert, delete, update and query.
 */
package com.caltavan.nn.ui.event;

public enum DataOperation {

    INSERT, DELETE, UPDATE, QUERY
}
