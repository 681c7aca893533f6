package com.caltavan.nn.im.event.dispatcher;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Tells its observers (GroupManager, FriendshipManager, GroupMemberCache) when the SDK has its
 * local data ready after a login or reconnect, so they reload their caches. Observers get no
 * argument.
 */
public class ConnectionConfigurator extends Observable implements TIMRefreshListener {

    private static final ConnectionConfigurator instance = new ConnectionConfigurator();

    public static ConnectionConfigurator getInstance() {
        return instance;
    }

    private ConnectionConfigurator() {
    }

    public TIMUserConfig applyConfig(TIMUserConfig config) {
        config.setRefreshListener(this);
        return config;
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers();
    }
}
