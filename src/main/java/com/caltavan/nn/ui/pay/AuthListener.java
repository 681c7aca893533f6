/*
 * Callback pair that delivers either an auth result of type T or an error message.
 */
package com.caltavan.nn.ui.pay;

public interface AuthListener<T> {
    void onAuthSuccess(T result);

    void onAuthError(String message);
}
