package com.caltavan.nn.socket;

/**
 * The app's push connection to the server.
 */
public interface SocketConnection {

    /** Starts following network changes, so a lost connection is opened again. */
    void register();

    /** Opens the connection for the saved user, or anonymously when none is logged in. */
    void connect();

    /** Opens the connection for userId, replacing an open one. */
    void connect(String userId);
}
