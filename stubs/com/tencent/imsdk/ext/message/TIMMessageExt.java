// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): more about one message: locator, read state, removal.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(message);
    }

    public boolean isRead() {
        return IMHost.get().isRead(message);
    }

    /** Deletes the message from the local history. */
    public boolean remove() {
        return IMHost.get().remove(message);
    }

    /** True when locator points at this message. */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.equals(new TIMMessageLocator(message));
    }
}
