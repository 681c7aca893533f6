// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): a snapshot of a group's details.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMHost;

import java.util.Map;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String faceUrl;
    private final String introduction;
    private final String notification;
    private final String owner;
    private final long memberNum;
    private final long createTime;
    private final long lastInfoTime;
    private final long lastMsgTime;
    private final Map<String, byte[]> custom;

    public TIMGroupDetailInfo(IMHost.Group group) {
        groupId = group.getId();
        groupName = group.getName();
        groupType = group.getType();
        faceUrl = group.getFaceUrl();
        introduction = group.getIntroduction();
        notification = group.getNotification();
        owner = group.getOwner();
        memberNum = group.getMemberNum();
        createTime = group.getCreateTime();
        lastInfoTime = group.getLastInfoTime();
        lastMsgTime = group.getLastMsgTime();
        custom = group.getCustom();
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

    public String getGroupIntroduction() {
        return introduction;
    }

    public String getGroupNotification() {
        return notification;
    }

    public String getGroupOwner() {
        return owner;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
