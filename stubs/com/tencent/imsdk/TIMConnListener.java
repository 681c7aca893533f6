// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): connection events of the session.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
