// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem
}
