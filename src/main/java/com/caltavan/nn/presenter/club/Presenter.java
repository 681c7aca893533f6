/*
 * Two-call lifecycle that every presenter here implements; some use it to observe events.
 */
package com.caltavan.nn.presenter.club;

public interface Presenter {
    void start();
    void stop();
}
