// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): receives new messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** @return true when the listener consumed the messages and later listeners are skipped. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
