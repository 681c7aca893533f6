/*
 * Turns the IM SDK's friend-list callbacks into FriendshipChange objects and broadcasts them
 * through java.util.Observable to every registered observer. wrapConfig hooks this single instance
 * into the SDK user config as the friendship proxy listener. start posts a REFRESH with no data.
 * Each SDK callback posts its change type with the SDK's list as data. All notifications go
 * through notifyChange, which raises the changed flag first.
 */
package com.caltavan.nn.im.event.dispatcher;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.List;
import java.util.Observable;

/**
 * Passes friend-list changes on to its observers (FriendshipManager) as FriendshipChange objects:
 * ADD carries the List of TIMUserProfile, DEL the List of user ids, the others nothing.
 */
public class FriendshipNotifier extends Observable implements TIMFriendshipProxyListener {

    public enum ChangeType {
        REFRESH, DEL, ADD, PROFILE_UPDATE, ADD_REQ
    }

    public static class FriendshipChange {
        public final ChangeType type;
        public final Object data;

        FriendshipChange(ChangeType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * The one shared notifier; observers register on it to receive every change.
     */
    private static final FriendshipNotifier instance = new FriendshipNotifier();

    public static FriendshipNotifier getInstance() {
        return instance;
    }

    private FriendshipNotifier() {
    }

    /**
     * Returns a new extended config with local friendship storage on and this notifier as
     * listener; the caller must pass on the returned config, not the one it gave, for the
     * callbacks to arrive.
     */
    public TIMUserConfig wrapConfig(TIMUserConfig config) {
        return new TIMUserConfigSnsExt(config)
                .enableFriendshipStorage(true)
                .setFriendshipProxyListener(this);
    }

    /** After login: observers load the whole friend list. */
    public void start() {
        notifyChange(new FriendshipChange(ChangeType.REFRESH, null));
    }

    private void notifyChange(FriendshipChange change) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so it is raised
        // for each change; observers then run on the calling thread.
        setChanged();
        notifyObservers(change);
    }

    @Override
    public void onAddFriends(List<TIMUserProfile> users) {
        notifyChange(new FriendshipChange(ChangeType.ADD, users));
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        // DEL carries plain user ids rather than profiles, so observers must check type before
        // casting data.
        notifyChange(new FriendshipChange(ChangeType.DEL, identifiers));
    }

    @Override
    public void onFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notifyChange(new FriendshipChange(ChangeType.PROFILE_UPDATE, profiles));
    }
}
