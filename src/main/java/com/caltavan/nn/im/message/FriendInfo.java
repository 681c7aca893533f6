package com.caltavan.nn.im.message;

import android.text.TextUtils;

import com.tencent.imsdk.TIMUserProfile;

/** A friend of the IM friend list, as FriendshipManager keeps it. */
public class FriendInfo {

    private final TIMUserProfile profile;

    public FriendInfo(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getId() {
        return profile.getIdentifier();
    }

    /** The nickname, or the id when there is none. */
    public String getName() {
        return TextUtils.isEmpty(profile.getNickName()) ? getId() : profile.getNickName();
    }

    public String getFaceUrl() {
        return profile.getFaceUrl();
    }
}
