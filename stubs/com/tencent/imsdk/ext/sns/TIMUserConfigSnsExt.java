// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): adds friendship storage and the friendship listener to a session config.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigSnsExt extends TIMUserConfig {
    public TIMUserConfigSnsExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
        friendshipStorageEnabled = enable;
        return this;
    }

    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipProxyListener = listener;
        return this;
    }
}
