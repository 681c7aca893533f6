// Stand-in for Tencent IM SDK 3.x (in-memory chat host, see com.tencent.imsdk.IMHost): told of the logged-in user's group changes.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

public interface TIMGroupAssistantListener {
    void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members);

    void onMemberQuit(String groupId, List<String> members);

    void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members);

    void onGroupAdd(TIMGroupCacheInfo groupCacheInfo);

    void onGroupDelete(String groupId);

    void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo);
}
