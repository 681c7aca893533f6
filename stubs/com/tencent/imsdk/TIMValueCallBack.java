// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): result callback with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
