// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): one member of a group.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    String user = "";
    String nameCard = "";
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
    long silenceSeconds;
    long joinTime;
    TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    Map<String, byte[]> customInfo = new HashMap<>();

    public TIMGroupMemberInfo() {
    }

    /** A snapshot of the given member. */
    protected TIMGroupMemberInfo(TIMGroupMemberInfo source) {
        user = source.user;
        nameCard = source.nameCard;
        role = source.role;
        silenceSeconds = source.silenceSeconds;
        joinTime = source.joinTime;
        recvOpt = source.recvOpt;
        customInfo = new HashMap<>(source.customInfo);
    }

    /** The receive option kept with the record (read by the self-info classes). */
    protected TIMGroupReceiveMessageOpt receiveOption() {
        return recvOpt;
    }

    public void setUser(String user) {
        this.user = user == null ? "" : user;
    }

    public void setRoleType(TIMGroupMemberRoleType role) {
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    /** The time (seconds since 1970) until which the member may not speak; 0 when not muted. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
