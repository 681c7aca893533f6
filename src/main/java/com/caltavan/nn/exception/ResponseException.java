/*
 * A checked exception that carries a Response and takes its message from response.getMessage(). A
 * null response throws NullPointerException in the constructor.
 */
package com.caltavan.nn.exception;

import com.caltavan.nn.entity.response.Response;

public class ResponseException extends Exception {

    private Response response;

    public ResponseException(Response response) {
        super(response.getMessage());
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
