/*
 * Keeps one push socket at a time. connect closes any earlier socket and checks the configured
 * host, then hands a new Socket to a named background thread, which connects, sends the user id
 * line and logs server lines until the stream ends. register subscribes this object to
 * NetworkState events; a connected active network with no open socket reconnects with the last
 * user id. The socket field is the state shared between calls, while the reader thread keeps its
 * own reference and closes it when it exits.
 */
package com.caltavan.nn.socket;

import android.content.Context;
import android.text.TextUtils;

import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.UserConfig;
import com.caltavan.nn.ui.event.NetworkState;
import com.caltavan.nn.utils.NiuLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A line-based TCP connection to UserConfig.socket_host ("host:port"), opened on a background
 * thread. The user id ("" when anonymous) is sent as the first line; each line the server sends
 * is logged. Without a host (no user config loaded yet) nothing is opened.
 */
public class SocketConnectionImpl implements SocketConnection {
    /**
     * Connect timeout in milliseconds, passed to Socket.connect in read.
     */
    private static final int TIMEOUT = 10000;

    private final Context context;
    private Socket socket;
    /**
     * Last user id given to connect, reused when the network comes back; empty means anonymous.
     */
    private String userId = "";

    public SocketConnectionImpl(Context context) {
        this.context = context;
    }

    @Override
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void connect() {
        connect(UserSession.isLoggedIn() ? String.valueOf(UserSession.getCurrentUserId()) : "");
    }

    @Override
    public synchronized void connect(String userId) {
        // Stored before the host check, so a later network event retries with this id even when no
        // host was configured yet.
        this.userId = userId == null ? "" : userId;
        // Closing the earlier socket makes a reader thread blocked on it fail with an exception,
        // so that thread ends and closes it as well.
        close();
        final String host = socketHost();
        // A value without a colon cannot be split into host and port in read, so it is treated
        // like a missing host.
        if (TextUtils.isEmpty(host) || !host.contains(":")) {
            NiuLogger.debug("socket: no host");
            return;
        }
        final Socket s = new Socket();
        // The field is set before the thread starts, so a quick second connect can close this
        // socket even while it is still connecting.
        socket = s;
        // Copied so the thread sends the id of this call even if userId changes later.
        final String id = this.userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(s, host, id);
            }
        }, "NBSocket").start();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(NetworkState state) {
        // Reconnects only when the event has an active network that is connected and no open
        // socket exists, for example when Wi-Fi returns after the reader thread closed its socket.
        if (state.hasExtra() && state.extra.isConnected() && (socket == null || socket.isClosed())) {
            connect(userId);
        }
    }

    private String socketHost() {
        try {
            // Any failure while reading the saved config counts as no host.
            UserConfig config = AppPrefs.getUserConfig();
            return config == null ? null : config.getSocket_host();
        } catch (Exception e) {
            return null;
        }
    }

    private void read(Socket s, String host, String id) {
        try {
            // Split at the last colon: a value "h:9000" gives host "h" and port 9000. A port that
            // is not a number throws and is logged like any other failure.
            int colon = host.lastIndexOf(':');
            s.connect(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), TIMEOUT);
            Writer writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            writer.write(id + "\n");
            writer.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            // Blocks until the server ends the stream or the socket is closed by a later connect.
            while ((line = reader.readLine()) != null) {
                NiuLogger.debug("socket: %s", line);
            }
        } catch (Exception e) {
            NiuLogger.warn("socket %s: %s", host, e.getMessage());
        } finally {
            try {
                // Closing here makes isClosed true, which lets the next connected network event
                // open a new socket.
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
        }
    }
}
