/*
 * A Presenter implementation in which construction, start and stop have no effect.
 */
package com.caltavan.nn.presenter.club;

public class StubPresenter implements Presenter {

    public StubPresenter() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
