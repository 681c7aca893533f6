package com.caltavan.nn.im.conversation;

import com.caltavan.nn.im.conversation.view.GroupMemberCallback;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.List;

/**
 * Loads the members of one group for a member list or the group menu. The cursor is the
 * sequence the next page would start at; the host hands out all members at once, so it is 0
 * after every load. Errors leave the view as it was.
 */
public class GroupChatPresenter {

    private final GroupMemberCallback view;
    private final String groupId;
    private long cursor;

    public GroupChatPresenter(GroupMemberCallback view, String groupId) {
        this.view = view;
        this.groupId = groupId;
    }

    public long getCursor() {
        return cursor;
    }

    public void loadMembers() {
        loadMembers(0L);
    }

    public void loadMembers(long from) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                cursor = 0L;
                view.onMembersLoaded(members);
            }
        });
    }

    /** Loads from the first member again. */
    public void refresh() {
        cursor = 0L;
        loadMembers(0L);
    }

    /** Removes members from the group (owner or admin only); results per member. */
    public static void removeMembers(String groupId, List<String> userIds, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        TIMGroupManagerExt.getInstance().deleteGroupMember(new TIMGroupManagerExt.DeleteMemberParam(groupId, userIds), callback);
    }
}
