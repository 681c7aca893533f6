/*
 * Captures a list fragment, a request and a response at construction, and when run passes that
 * request and response to the fragment's handleResponse, so the call can be deferred as a
 * Runnable.
 */
package com.caltavan.nn.ui.base;

import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;

class HandleResponseRunnable implements Runnable {
    final RecyclerViewListFragment fragment;
    final GsonRequest request;
    final Response response;

    HandleResponseRunnable(RecyclerViewListFragment fragment, GsonRequest request, Response response) {
        this.fragment = fragment;
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        this.fragment.handleResponse(this.request, this.response);
    }
}
