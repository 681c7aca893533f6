// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): user status events (never raised by the stand-in: nobody else can log in).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
