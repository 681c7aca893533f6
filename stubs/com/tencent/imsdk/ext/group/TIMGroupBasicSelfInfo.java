// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): the user's role and receive option in a joined group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupBasicSelfInfo {
    private final TIMGroupMemberRoleType role;
    private final TIMGroupReceiveMessageOpt recvMsgOption;
    private final long joinTime;

    TIMGroupBasicSelfInfo(TIMGroupMemberInfo self) {
        role = self.getRole();
        recvMsgOption = new TIMGroupSelfInfo(self).getRecvOpt();
        joinTime = self.getJoinTime();
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return recvMsgOption;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
