package com.caltavan.nn.im.conversation.view;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

/** Receives the members of a group that GroupChatPresenter loaded. */
public interface GroupMemberCallback {
    void onMembersLoaded(List<TIMGroupMemberInfo> members);
}
