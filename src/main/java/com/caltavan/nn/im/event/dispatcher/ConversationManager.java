package com.caltavan.nn.im.event.dispatcher;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;

import java.util.List;
import java.util.Observable;

/**
 * Passes the logged-in user's group changes on to its observers (GroupManager, GroupMemberCache,
 * the conversation lists) as GroupChange objects. The data of a change is: ADD and UPDATE the
 * TIMGroupCacheInfo; DEL the group id; MemberJoin and MemberUpdate the List of
 * TIMGroupMemberInfo; MemberQuit the List of user ids; REFRESH nothing.
 */
public class ConversationManager extends Observable implements TIMGroupAssistantListener {

    public enum ChangeType {
        REFRESH, ADD, UPDATE, DEL, MemberJoin, MemberQuit, MemberUpdate
    }

    public static class GroupChange {
        public final ChangeType type;
        public final String groupId;
        public final Object data;

        GroupChange(ChangeType type, String groupId, Object data) {
            this.type = type;
            this.groupId = groupId;
            this.data = data;
        }
    }

    private static final ConversationManager instance = new ConversationManager();

    public static ConversationManager getInstance() {
        return instance;
    }

    private ConversationManager() {
    }

    public TIMUserConfig wrapConfig(TIMUserConfig config) {
        return new TIMUserConfigGroupExt(config)
                .enableGroupStorage(true)
                .setGroupAssistantListener(this);
    }

    /** Every observer reloads all its groups. */
    public void reload() {
        notifyChange(new GroupChange(ChangeType.REFRESH, null, null));
    }

    /** A group was joined, created or changed by this app: observers fetch it again. */
    public void addConversation(String groupId) {
        notifyChange(new GroupChange(ChangeType.REFRESH, groupId, null));
    }

    private void notifyChange(GroupChange change) {
        setChanged();
        notifyObservers(change);
    }

    @Override
    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members) {
        notifyChange(new GroupChange(ChangeType.MemberJoin, groupId, members));
    }

    @Override
    public void onMemberQuit(String groupId, List<String> members) {
        notifyChange(new GroupChange(ChangeType.MemberQuit, groupId, members));
    }

    @Override
    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members) {
        notifyChange(new GroupChange(ChangeType.MemberUpdate, groupId, members));
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
        notifyChange(new GroupChange(ChangeType.ADD, groupCacheInfo.getGroupInfo().getGroupId(), groupCacheInfo));
    }

    @Override
    public void onGroupDelete(String groupId) {
        notifyChange(new GroupChange(ChangeType.DEL, groupId, groupId));
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
        notifyChange(new GroupChange(ChangeType.UPDATE, groupCacheInfo.getGroupInfo().getGroupId(), groupCacheInfo));
    }
}
