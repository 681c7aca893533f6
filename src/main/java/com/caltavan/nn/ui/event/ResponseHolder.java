/*
 * Wraps one Response set in the constructor and exposed read-only through getResponse.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.response.Response;

public class ResponseHolder {

    private Response response;

    public ResponseHolder(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
