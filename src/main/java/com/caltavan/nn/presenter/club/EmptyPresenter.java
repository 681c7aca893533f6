/*
 * A Presenter whose constructor, start and stop all do nothing.
 */
package com.caltavan.nn.presenter.club;

public class EmptyPresenter implements Presenter{

    public EmptyPresenter() {
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
