// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): the logged-in user's friend list.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    private TIMFriendshipManagerExt() {
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (IMHost.get().getLoginUser() == null) {
            IMHost.get().fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMHost.get().succeed(callback, IMHost.get().friendList());
    }
}
