// Stand-in for Tencent IM SDK 3.x core (in-memory chat host, see com.tencent.imsdk.IMHost): a profile in the core's byte form.
package com.tencent.imcore;

import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.Charset;

public class FriendProfile {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final TIMUserProfile profile;

    FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public byte[] getSIdentifier() {
        return profile.getIdentifier().getBytes(UTF8);
    }

    public byte[] getSNickname() {
        return profile.getNickName().getBytes(UTF8);
    }

    public byte[] getSFaceURL() {
        return profile.getFaceUrl().getBytes(UTF8);
    }
}
