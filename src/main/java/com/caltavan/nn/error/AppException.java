/*
 * Checked exception whose four constructors pass the message and cause straight to Exception.
 * CrashReporter wraps throwables in it.
 */
package com.caltavan.nn.error;

public class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
