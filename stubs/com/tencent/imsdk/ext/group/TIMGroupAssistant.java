// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): the logged-in user's groups as the session keeps them.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMHost;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    private TIMGroupAssistant() {
    }

    /** The joined groups among groupIds, or all joined groups when groupIds is null. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        IMHost host = IMHost.get();
        List<TIMGroupCacheInfo> list = new ArrayList<>();
        synchronized (host) {
            for (IMHost.Group group : host.joinedGroups(groupIds)) {
                list.add(new TIMGroupCacheInfo(group, host.getLoginUser()));
            }
        }
        return list;
    }
}
