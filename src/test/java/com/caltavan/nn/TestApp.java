package com.caltavan.nn;

import com.caltavan.backend.BackendServer;
import java.io.IOException;

/** What every test starts with: the backend stand-in, and the app pointed at it. */
public final class TestApp {
    private TestApp() {}

    /** Starts the backend stand-in (empty) and points the app's requests at it. */
    public static String backend() throws IOException {
        BackendServer.stop();
        String url = BackendServer.start();
        System.setProperty("nn.backend", url);
        return url;
    }
}
