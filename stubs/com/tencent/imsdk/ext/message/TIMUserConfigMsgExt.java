// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): adds message storage and the revocation listener to a session config.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        storageEnabled = enable;
        return this;
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        messageRevokedListener = listener;
        return this;
    }
}
