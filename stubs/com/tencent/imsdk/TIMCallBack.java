// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): result callback without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
