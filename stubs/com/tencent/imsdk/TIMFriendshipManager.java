// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): profiles of users.
package com.tencent.imsdk;

import java.util.List;

/**
 * Profile calls are answered from IMHost; a null or empty id list, or having nobody logged in,
 * fails through the callback with IMHost's error codes.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private TIMFriendshipManager() {
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (identifiers == null || identifiers.isEmpty()) {
            IMHost.get().fail(callback, IMHost.ERR_INVALID_PARAMETERS, "no identifiers");
            return;
        }
        IMHost.get().succeed(callback, IMHost.get().profiles(identifiers));
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callback) {
        TIMUserProfile profile = IMHost.get().selfProfile();
        if (profile == null) {
            IMHost.get().fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            IMHost.get().succeed(callback, profile);
        }
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        modify(nickName, null, callback);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        modify(null, faceUrl, callback);
    }

    private void modify(String nickName, String faceUrl, TIMCallBack callback) {
        if (IMHost.get().modifySelfProfile(nickName, faceUrl)) {
            IMHost.get().succeed(callback);
        } else {
            IMHost.get().fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
        }
    }
}
