// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): conversation kinds.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
