// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): the listeners a session reports to. The ext configs wrap one of these and copy what it holds.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

public class TIMUserConfig {
    protected TIMUserStatusListener userStatusListener;
    protected TIMConnListener connectionListener;
    protected TIMRefreshListener refreshListener;
    protected TIMGroupSettings groupSettings;
    protected boolean storageEnabled;
    protected TIMMessageRevokedListener messageRevokedListener;
    protected boolean groupStorageEnabled;
    protected TIMGroupAssistantListener groupAssistantListener;
    protected boolean friendshipStorageEnabled;
    protected TIMFriendshipProxyListener friendshipProxyListener;

    public TIMUserConfig() {
    }

    /** Copies everything the given config holds, so wrappers can be stacked. */
    protected TIMUserConfig(TIMUserConfig source) {
        if (source != null) {
            userStatusListener = source.userStatusListener;
            connectionListener = source.connectionListener;
            refreshListener = source.refreshListener;
            groupSettings = source.groupSettings;
            storageEnabled = source.storageEnabled;
            messageRevokedListener = source.messageRevokedListener;
            groupStorageEnabled = source.groupStorageEnabled;
            groupAssistantListener = source.groupAssistantListener;
            friendshipStorageEnabled = source.friendshipStorageEnabled;
            friendshipProxyListener = source.friendshipProxyListener;
        }
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        this.groupSettings = settings;
        return this;
    }
}
