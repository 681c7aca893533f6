/*
 * Keeps an in-memory map from group id to that group's member items and tells its own observers,
 * with no argument, whenever a list changes. As a singleton it observes ConversationManager for
 * group change events and ConnectionConfigurator for everything else; group events fetch, drop,
 * merge into or update a single group, while any other notification refetches every cached group.
 * Lists are filled through SDK callbacks in fetchGroupMembers, and readers look them up by group
 * id or search all groups for a user id. clear drops the singleton so the next getInstance builds
 * a fresh cache.
 */
package com.caltavan.nn.im.message;

import android.text.TextUtils;

import com.caltavan.nn.im.event.dispatcher.ConnectionConfigurator;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 所有群的成员的缓存类,要获取某一群的群成员就调用`getMembers其群id`
 * <p>
 * 这里的缓存成员只负责显示相关信息
 */
public class GroupMemberCache extends Observable implements Observer {

    private final String tag = "GroupMemberInfo";
    /**
     * Counts finished per-group responses, successes and errors alike, during refreshAllGroups; it
     * is reset to 0 at the start of each refresh.
     */
    int pendingCount;

    /**
     * Keyed by group id; a group appears here only after a fetch succeeded for it, so the merge
     * and update branches ignore events for any other group.
     */
    private Map<String, List<GroupMemberItem>> groupMembers;
    private static GroupMemberCache instance;

    /**
     * Registers with both managers at construction, so building the singleton is what starts event
     * handling.
     */
    private GroupMemberCache() {
        groupMembers = new HashMap<>();
        ConversationManager.getInstance().addObserver(this);
        ConnectionConfigurator.getInstance().addObserver(this);
    }

    public static synchronized GroupMemberCache getInstance() {
        if (instance == null) {
            instance = new GroupMemberCache();
        }
        return instance;
    }

    @Override
    public void update(Observable o, Object arg) {
        TIMManager.getInstance().getEnv();
        // From ConversationManager only GroupChange arguments are handled and others are dropped,
        // while every notification from any other observable triggers a full refresh.
        if (o instanceof ConversationManager) {
            if (!(arg instanceof ConversationManager.GroupChange))
                return;
            ConversationManager.GroupChange groupChange = (ConversationManager.GroupChange) arg;
            switch (groupChange.type) {
                case REFRESH: {
                    if (!TextUtils.isEmpty(groupChange.groupId))
                        fetchGroupMembers(groupChange.groupId);
                    break;
                }
                case DEL: {
                    // For DEL the group id is taken from the change's data, not from its groupId
                    // field.
                    removeGroup((String) groupChange.data);
                    break;
                }
                // Merges joining members into a cached list by user id: a known id has its item
                // updated in place and an unknown id is appended. For an uncached group nothing is
                // stored and no notification is sent.
                case MemberJoin: {
                    List<TIMGroupMemberInfo> members = (List<TIMGroupMemberInfo>) groupChange.data;
                    String groupId = groupChange.groupId;
                    List<GroupMemberItem> myList = groupMembers.get(groupId);
                    if (myList != null) {
                        for (TIMGroupMemberInfo member : members) {
                            boolean exists = false;
                            for (GroupMemberItem item : myList) {
                                if (TextUtils.equals(member.getUser(), item.getIdentifier())) {
                                    item.updateInfo(member);
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                myList.add(new GroupMemberItem(member));
                            }
                        }
                        // Notifies once per event, even when every joining member was already
                        // present.
                        notifyChanged();
                    }
                    break;
                }

                case MemberUpdate: {
                    List<TIMGroupMemberInfo> members = (List<TIMGroupMemberInfo>) groupChange.data;
                    updateMembers(groupChange.groupId, members);
                    break;
                }
                default:
                    break;
            }
        } else {
            refreshAllGroups();
        }
    }

    /**
     * 群成员信息更新
     *
     * @param groupId 群ID
     * @param members 更新的群成员列表
     */
    private void updateMembers(String groupId, List<TIMGroupMemberInfo> members) {
        List<GroupMemberItem> myList = groupMembers.get(groupId);
        if (myList != null) {
            boolean found = false;
            for (TIMGroupMemberInfo newMember : members)
                for (GroupMemberItem oldMemberItem : myList) {
                    if (TextUtils.equals(newMember.getUser(), oldMemberItem.getIdentifier())) {
                        oldMemberItem.updateInfo(newMember);
                        found = true;
                        break;
                    }
                }
            if (found) {
                notifyChanged();
            }
        }
    }

    private void removeMembers(String groupId, List<TIMGroupMemberInfo> members) {
        List<GroupMemberItem> myList = groupMembers.get(groupId);
        if (myList != null) {
            boolean found = false;
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<GroupMemberItem> iterator = myList.iterator(); iterator.hasNext(); ) {
                GroupMemberItem member = iterator.next();
                for (TIMGroupMemberInfo newMember : members) {
                    if (TextUtils.equals(newMember.getUser(), member.getIdentifier())) {
                        iterator.remove();
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                notifyChanged();
            }
        }
    }

    /**
     * Notifies even when the group was not cached.
     */
    public void removeGroup(String groupId) {
        groupMembers.remove(groupId);
        notifyChanged();
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    /**
     * On success the group's list is replaced as a whole with fresh items built from the response,
     * a null response giving an empty list; on error the cached list is left as it was.
     */
    public void fetchGroupMembers(String groupId) {
        try {
            TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    handleMembers(timGroupMemberInfos);
                }

                @Override
                public void onError(int i, String s) {
                    List<GroupMemberItem> myList = groupMembers.get(groupId);
                }

                public void handleMembers(List<TIMGroupMemberInfo> members) {
                    List<GroupMemberItem> myList = new ArrayList<>();
                    if (members != null) {
                        for (TIMGroupMemberInfo member : members) {
                            myList.add(new GroupMemberItem(member));
                        }
                    }
                    groupMembers.put(groupId, myList);
                    notifyChanged();
                }
            });

            // The handler of this second request stores nothing, so its response leaves the cache
            // and observers untouched.
            List<String> keys = Arrays.asList("92", "138", "94");
            TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, keys,
                    new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            handleMembers(timGroupMemberInfos);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        public void handleMembers(List<TIMGroupMemberInfo> members) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches every cached group and notifies once, when the number of finished responses
     * reaches the group count. With three groups, two successes and one error, the third
     * completion lifts pendingCount to 3 and fires the single notification. An empty cache sends
     * no request and no notification.
     */
    private void refreshAllGroups() {
        if (!groupMembers.isEmpty()) {
            try {
                pendingCount = 0;
                for (final String id : groupMembers.keySet()) {
                    TIMGroupManagerExt.getInstance().getGroupMembers(id, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            handleMembers(timGroupMemberInfos);
                        }

                        @Override
                        public void onError(int i, String s) {
                            pendingCount++;
                            if (pendingCount == groupMembers.size()) {
                                notifyChanged();
                            }
                        }

                        public void handleMembers(List<TIMGroupMemberInfo> members) {
                            pendingCount++;
                            List<GroupMemberItem> myList = new ArrayList<>();
                            if (members != null) {
                                for (TIMGroupMemberInfo member : members) {
                                    myList.add(new GroupMemberItem(member));
                                }
                            }
                            // put on an existing key keeps the map size fixed, so the count
                            // comparison below still uses the number of groups refreshed.
                            groupMembers.put(id, myList);
                            if (pendingCount == groupMembers.size()) {
                                notifyChanged();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live map, so changes a caller makes alter the cache without notifying observers.
     */
    public Map<String, List<GroupMemberItem>> getAllMembers() {
        return groupMembers;
    }

    /**
     * 获取指定群的成员列表
     */
    public List<GroupMemberItem> getMembers(String groupId) {
        // Returns null for a group that was never fetched or has been removed.
        return groupMembers.get(groupId);
    }

    /**
     * Searches every cached group; identifier must not be null, since equals is called on it.
     */
    public boolean containsMember(String identifier) {
        for (String key : groupMembers.keySet()) {
            List<GroupMemberItem> members = groupMembers.get(key);
            for (GroupMemberItem member : members) {
                if (identifier.equals(member.getIdentifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first item with the id in map iteration order, which may come from any group the
     * user belongs to, or null when none matches.
     */
    public GroupMemberItem findMember(String identifier) {
        for (String key : groupMembers.keySet()) {
            List<GroupMemberItem> members = groupMembers.get(key);
            for (GroupMemberItem member : members) {
                if (identifier.equals(member.getIdentifier())) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Empties the map and drops the singleton, so the next getInstance creates a new cache that
     * registers with both managers again.
     */
    public void clear() {
        if (instance != null) {
            groupMembers.clear();
            instance = null;
        }
    }
}
