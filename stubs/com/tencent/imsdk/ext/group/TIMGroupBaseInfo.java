// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): a group in a group list.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMHost;

public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String faceUrl;

    public TIMGroupBaseInfo(IMHost.Group group) {
        groupId = group.getId();
        groupName = group.getName();
        groupType = group.getType();
        faceUrl = group.getFaceUrl();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public String toString() {
        return groupId + ":" + groupName;
    }
}
