// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): the notice a group change leaves in the group's history.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Built only inside the package from lists keyed by user id, so a repeated id keeps its last
 * entry; getUserList copies those keys in insertion order.
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;
    private final TIMUserProfile opUserInfo;
    private final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new LinkedHashMap<>();
    private final Map<String, TIMUserProfile> changedUserInfo = new LinkedHashMap<>();

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser,
                     TIMUserProfile opUserInfo, List<TIMGroupMemberInfo> changed, List<TIMUserProfile> profiles) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
        this.opUserInfo = opUserInfo;
        for (TIMGroupMemberInfo info : changed) {
            changedGroupMemberInfo.put(info.getUser(), info);
        }
        for (TIMUserProfile profile : profiles) {
            changedUserInfo.put(profile.getIdentifier(), profile);
        }
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changedGroupMemberInfo;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    public List<String> getUserList() {
        return new ArrayList<>(changedGroupMemberInfo.keySet());
    }
}
