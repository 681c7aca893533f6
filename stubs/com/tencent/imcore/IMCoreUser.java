// Stand-in for Tencent IM SDK 3.x core (in-memory chat host, see com.tencent.imsdk.IMHost): a logged-in user in the core.
package com.tencent.imcore;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMUserProfile;

public class IMCoreUser {
    private final String identifier;

    IMCoreUser(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** The user's own profile, or null once the user logged out. */
    public FriendProfile getSelfProfile() {
        TIMUserProfile profile = IMHost.get().selfProfile();
        return profile == null || !profile.getIdentifier().equals(identifier) ? null : new FriendProfile(profile);
    }
}
