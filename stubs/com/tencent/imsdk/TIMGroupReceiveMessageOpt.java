// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): how a member receives group messages.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
