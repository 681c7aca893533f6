package com.caltavan.nn.im.utils;

/**
 * Receives one result of an asynchronous lookup or picker.
 */
public interface AreaSelectListener<T> {
    void onResult(T result);
}
