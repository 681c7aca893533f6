// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): log levels (the stand-in writes no log).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
