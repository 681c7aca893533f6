// Stand-in for Tencent IM SDK 3.x core (in-memory chat host, see com.tencent.imsdk.IMHost): entry to the core's user objects.
package com.tencent.imcore;

import com.tencent.imsdk.IMHost;

public class IMCore {
    private static final IMCore INSTANCE = new IMCore();

    public static IMCore get() {
        return INSTANCE;
    }

    private IMCore() {
    }

    /** The core user of identifier while that user is logged in, else null. */
    public IMCoreUser getUser(String identifier) {
        String login = IMHost.get().getLoginUser();
        return login != null && login.equals(identifier) ? new IMCoreUser(identifier) : null;
    }
}
