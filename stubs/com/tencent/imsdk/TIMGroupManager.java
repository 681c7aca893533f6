// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see IMHost): group creation, joining, quitting and dismissal.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    private TIMGroupManager() {
    }

    /** Creates a group owned by the logged-in user; the callback gets the group id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        IMHost.get().createGroup(param.type, param.groupId, param.name, param.introduction, param.notification,
                param.faceUrl, param.customInfo, param.members, callback);
    }

    /** Public groups and chat rooms let the user in at once; the reason is not kept. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        IMHost.get().applyJoin(groupId, reason, callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        IMHost.get().quit(groupId, callback);
    }

    /** Dismisses the group (owner only). */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        IMHost.get().dismiss(groupId, callback);
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;
        String introduction;
        String notification;
        String faceUrl;
        final Map<String, byte[]> customInfo = new HashMap<>();
        final List<TIMGroupMemberInfo> members = new ArrayList<>();

        /** @param type "Public", "Private" or "ChatRoom" */
        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public CreateGroupParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public CreateGroupParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        public CreateGroupParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public CreateGroupParam setCustomInfo(String key, byte[] value) {
            customInfo.put(key, value);
            return this;
        }

        public CreateGroupParam setMembers(List<TIMGroupMemberInfo> members) {
            this.members.clear();
            if (members != null) {
                this.members.addAll(members);
            }
            return this;
        }
    }
}
