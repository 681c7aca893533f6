package com.caltavan.nn.event;

import java.util.Observable;

/**
 * Process-wide hub for friend request changes. READ_MSG (the request list was read) carries
 * nothing; ACCEPT_REQ carries the Integer id of the request handled.
 */
public class FriendStore extends Observable {

    public enum FriendAction {READ_MSG, ACCEPT_REQ}

    public static class FriendEvent {
        public final FriendAction action;
        public final Object data;

        FriendEvent(FriendAction action, Object data) {
            this.action = action;
            this.data = data;
        }
    }

    private static volatile FriendStore instance;

    private FriendStore() {
    }

    public static FriendStore getInstance() {
        if (instance == null)
            synchronized (FriendStore.class) {
                if (instance == null)
                    instance = new FriendStore();
            }
        return instance;
    }

    /** The requests were loaded and shown, so they count as read. */
    public void refresh() {
        setChanged();
        notifyObservers(new FriendEvent(FriendAction.READ_MSG, null));
    }

    /** The request friendApplyId was accepted. */
    public void markHandled(int friendApplyId) {
        setChanged();
        notifyObservers(new FriendEvent(FriendAction.ACCEPT_REQ, friendApplyId));
    }
}
