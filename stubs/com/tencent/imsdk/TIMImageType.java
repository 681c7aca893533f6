// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): sizes of a sent image.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
