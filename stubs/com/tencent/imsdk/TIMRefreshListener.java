// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): told after login once the local data is ready.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
