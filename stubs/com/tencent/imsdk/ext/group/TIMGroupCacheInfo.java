// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): a joined group with the user's own place in it.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMGroupMemberInfo;

public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;
    private final TIMGroupBasicSelfInfo selfInfo;

    public TIMGroupCacheInfo(IMHost.Group group, String user) {
        groupInfo = new TIMGroupDetailInfo(group);
        TIMGroupMemberInfo self = group.member(user);
        selfInfo = self == null ? null : new TIMGroupBasicSelfInfo(self);
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }

    public TIMGroupBasicSelfInfo getSelfInfo() {
        return selfInfo;
    }
}
