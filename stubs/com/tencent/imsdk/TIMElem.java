// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): one element of a message.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
