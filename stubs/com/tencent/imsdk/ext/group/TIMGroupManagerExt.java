// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): group details, members, self info and changes.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMHost;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    private TIMGroupManagerExt() {
    }

    /** Details of the groups among groupIds that exist; unknown ids are left out. */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        IMHost host = IMHost.get();
        if (groupIds == null || groupIds.isEmpty()) {
            host.fail(callback, IMHost.ERR_INVALID_PARAMETERS, "no group ids");
            return;
        }
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        synchronized (host) {
            for (String id : groupIds) {
                IMHost.Group group = host.group(id);
                if (group != null) {
                    infos.add(new TIMGroupDetailInfo(group));
                }
            }
        }
        host.succeed(callback, infos);
    }

    /** The groups the logged-in user belongs to. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        IMHost host = IMHost.get();
        if (host.getLoginUser() == null) {
            host.fail(callback, IMHost.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        synchronized (host) {
            for (IMHost.Group group : host.joinedGroups(null)) {
                list.add(new TIMGroupBaseInfo(group));
            }
        }
        host.succeed(callback, list);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        IMHost host = IMHost.get();
        if (host.group(groupId) == null) {
            host.fail(callback, IMHost.ERR_GROUP_NOT_FOUND, "group " + groupId + " does not exist");
            return;
        }
        host.succeed(callback, host.members(groupId, null));
    }

    /** The records of those among identifiers who are members. */
    public void getGroupMembersInfo(String groupId, List<String> identifiers,
                                    TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        IMHost host = IMHost.get();
        if (host.group(groupId) == null) {
            host.fail(callback, IMHost.ERR_GROUP_NOT_FOUND, "group " + groupId + " does not exist");
            return;
        }
        host.succeed(callback, host.members(groupId, identifiers == null ? new ArrayList<String>() : identifiers));
    }

    /** The logged-in user's record in the group; fails when the user is no member. */
    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> callback) {
        IMHost host = IMHost.get();
        TIMGroupMemberInfo self = host.memberSnapshot(groupId, host.getLoginUser());
        if (host.group(groupId) == null) {
            host.fail(callback, IMHost.ERR_GROUP_NOT_FOUND, "group " + groupId + " does not exist");
        } else if (self == null) {
            host.fail(callback, IMHost.ERR_NO_PERMISSION, "not a member of group " + groupId);
        } else {
            host.succeed(callback, new TIMGroupSelfInfo(self));
        }
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callback) {
        IMHost.get().modifyGroup(param.groupId, param.groupName, param.introduction, param.notification,
                param.faceUrl, param.customInfo, callback);
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callback) {
        IMHost.get().modifyMember(param.groupId, param.identifier, param.nameCard, param.receiveMessageOpt,
                param.silence, param.roleType, callback);
    }

    public void inviteGroupMember(String groupId, List<String> identifiers,
                                  TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        IMHost.get().invite(groupId, identifiers == null ? new ArrayList<String>() : identifiers, callback);
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        // The reason set on the param is ignored here, because kick receives only the group and
        // the members; the SDK sends the reason along with the removal request.
        IMHost.get().kick(param.groupId, param.members, callback);
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;
        String introduction;
        String notification;
        String faceUrl;
        final Map<String, byte[]> customInfo = new HashMap<>();

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public ModifyGroupInfoParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        public ModifyGroupInfoParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        /** The custom fields to write; entries put here are merged into the group's. */
        public Map<String, byte[]> getCustomInfo() {
            return customInfo;
        }

        public ModifyGroupInfoParam setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo.clear();
            if (customInfo != null) {
                this.customInfo.putAll(customInfo);
            }
            return this;
        }
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String identifier;
        String nameCard;
        TIMGroupReceiveMessageOpt receiveMessageOpt;
        Long silence;
        TIMGroupMemberRoleType roleType;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.receiveMessageOpt = opt;
            return this;
        }

        public ModifyMemberInfoParam setNameCard(String nameCard) {
            this.nameCard = nameCard;
            return this;
        }

        /** Mutes the member for this many seconds from now; 0 lifts the mute. */
        public ModifyMemberInfoParam setSilence(long seconds) {
            this.silence = seconds;
            return this;
        }

        public ModifyMemberInfoParam setRoleType(TIMGroupMemberRoleType roleType) {
            this.roleType = roleType;
            return this;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;
        String reason = "";

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members == null ? new ArrayList<String>() : members;
        }

        public DeleteMemberParam setReason(String reason) {
            this.reason = reason;
            return this;
        }
    }
}
