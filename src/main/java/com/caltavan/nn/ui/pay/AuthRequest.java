/*
 * Base for an authorization step tied to a fragment. Subclasses implement execute() and report
 * their result through the AuthListener stored by setCallback. getActivity asks the fragment for
 * its activity on each call.
 */
package com.caltavan.nn.ui.pay;

import android.app.Activity;

import com.caltavan.nn.ui.base.BaseFragment;

abstract public class AuthRequest<T> {

    private BaseFragment fragment;

    public final static int DEFAULT_TYPE = 1;

    protected AuthListener<T> callback;


    public AuthRequest(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public abstract void execute();

    public Activity getActivity() {
        return fragment.getActivity();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setCallback(AuthListener<T> tAuthListener) {
        callback = tAuthListener;
    }


}
