// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): message states.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
