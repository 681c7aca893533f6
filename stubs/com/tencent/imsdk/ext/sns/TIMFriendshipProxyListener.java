// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): told of changes to the friend list.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void onAddFriends(List<TIMUserProfile> users);

    void onDelFriends(List<String> identifiers);

    void onFriendProfileUpdate(List<TIMUserProfile> profiles);
}
