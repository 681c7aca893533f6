/*
 * Four outcome stages of an operation: success, error, start and end.
 */
package com.caltavan.nn.ui.event;

public enum ResultState {
    SUCCESS, ERROR, START, END;

}
