/*
 * Caches the groups the IM SDK knows about, in lists keyed by the Public, Private and ChatRoom
 * type names, and tells registered GroupListeners about changes. The single instance observes the
 * conversation manager and the connection configurator. A connection event, or a refresh without a
 * group id, rebuilds every list from the SDK's local group cache. Add, update, delete and member
 * events adjust one entry; updates also fetch server details asynchronously before notifying.
 * Listeners are kept per group id, plus a global list under ALL_GROUP_ID_KEY. The chat room,
 * receive-option and detail-loading helpers call the SDK directly and do not write to the cache.
 */
package com.caltavan.nn.im.message;

import android.text.TextUtils;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.im.event.dispatcher.ConnectionConfigurator;
import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.utils.NiuLogger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GroupManager implements Observer {

    /**
     * Callbacks for group changes. A listener registered under a group id hears updates and
     * removals of that group; a global listener also hears additions.
     */
    public static interface GroupListener {
        void onGroupAdded(String groupId);
        void onGroupRemoved(String groupId);
        void onGroupUpdated(String groupId, GroupItem group);
    }

    public static final String ALL_GROUP_ID_KEY = "all_group_id";
    public static final String PUBLIC_TYPE = "Public";
    public static final String PRIVATE_TYPE = "Private";
    public static final String CHAT_ROOM_TYPE = "ChatRoom";

    private static GroupManager instance;
    /**
     * Keys are group ids or ALL_GROUP_ID_KEY, and a key is dropped once its last listener is
     * removed.
     */
    private Map<String, List<GroupListener>> listeners = new HashMap<>();
    /**
     * Holds exactly the three type keys put in by the constructor, since loading and clear only
     * empty the lists. The lookups below therefore get a non-null list for any of the three types.
     */
    private Map<String, List<GroupItem>> groupsByType = new HashMap<>();

    /**
     * Concatenates the cached lists for the given types, in argument order. Each type must be one
     * of the three keys, because an unknown type yields a null list for addAll. The returned list
     * is new, but its items are the cached GroupItem objects.
     */
    public List<GroupItem> getGroupsByTypes(String ...types){
        ArrayList<GroupItem> subGroups = new ArrayList<>();
        for (String type : types) {
            subGroups.addAll(groupsByType.get(type));
        }

        return subGroups;
    }
    
    private GroupManager() {
        groupsByType.put(GroupManager.PUBLIC_TYPE, new ArrayList<GroupItem>());
        groupsByType.put(GroupManager.PRIVATE_TYPE, new ArrayList<GroupItem>());
        groupsByType.put(GroupManager.CHAT_ROOM_TYPE, new ArrayList<GroupItem>());
        ConversationManager.getInstance().addObserver(this);
        ConnectionConfigurator.getInstance().addObserver(this);
    }
    
    /**
     * Returns false both for a group absent from the cache and for a cached group whose item
     * reports it is not joined.
     */
    public boolean isJoined(String groupId){
        GroupItem item = findGroup(groupId);
        return item != null ? item.isJoined() : false;
    }

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /**
     * Rebuilds the cache from the SDK's local group list. Every list is emptied first, then each
     * group goes into the list for its type, and groups whose type is none of the three are
     * dropped. A null result leaves all lists empty, and no listener is notified.
     */
    private void loadAllGroups() {
        for (String type : groupsByType.keySet()) {
            groupsByType.get(type).clear();
        }
        List<TIMGroupCacheInfo> copyOfGrouplist = TIMGroupAssistant.getInstance().getGroups(null);

        if(copyOfGrouplist != null) {
            for (TIMGroupCacheInfo info : copyOfGrouplist) {
                List<GroupItem> groups = groupsByType.get(info.getGroupInfo().getGroupType());
                if(groups != null) {
                    groups.add(new GroupItem(info));
                }
            }
        }
    }

    /**
     * Requests server details for one group. On success each returned detail is merged into the
     * cache, and then per-group and global listeners are told the group changed. Errors are
     * ignored, so the cache keeps its old data and no one is notified.
     */
    private void fetchGroupDetail(final String groupId) {
        List<String> ids = Arrays.asList(groupId);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                applyDetails(infos);
            }

            public void applyDetails(List<TIMGroupDetailInfo> infos){
                for (TIMGroupDetailInfo info : infos) {
                    upsertGroup(info);
                }
                notifyGroupUpdated(groupId);
            }
        });
    }



    /**
     * Adds a group from server details unless its type is unknown or a group with the same id is
     * already cached under any type. Nothing is notified.
     */
    public void addGroup(TIMGroupDetailInfo info){
        List<GroupItem> l = groupsByType.get(info.getGroupType());
        if ( l != null && !hasGroup(info.getGroupId())) {
            l.add(new GroupItem(info));
        }
    }

    /**
     * Does the same as addGroup, but builds the item from the SDK cache entry.
     */
    public void addGroupFromCache(TIMGroupCacheInfo info){
        TIMGroupDetailInfo detailInfo = info.getGroupInfo();
        List<GroupItem> l = groupsByType.get(detailInfo.getGroupType());
        if ( l != null && !hasGroup(detailInfo.getGroupId())) {
            l.add(new GroupItem(info));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof ConversationManager) {
            if(data instanceof ConversationManager.GroupChange) {
                ConversationManager.GroupChange change=(ConversationManager.GroupChange) data;
                TIMGroupCacheInfo info;
                // Change types not listed here are ignored, because the switch has no default.
                switch (((ConversationManager.GroupChange)data).type){
                    case REFRESH:
                        // A group id limits the refresh to that group's details, while an empty
                        // one rebuilds the whole cache without notifying listeners.
                        if (!TextUtils.isEmpty(change.groupId)){
                            fetchGroupDetail(change.groupId);
                        }else{
                            loadAllGroups();
                        }
                        break;
                    case ADD:
                        // change.data must be the SDK cache entry. Only global listeners hear of
                        // the addition, even when addGroupFromCache skipped it as a duplicate.
                        info= (TIMGroupCacheInfo) change.data;
                        addGroupFromCache(info);
                        notifyGroupAdded(info.getGroupInfo().getGroupId());
                        break;
                    case UPDATE:
                        // The cache entry is merged right away so lookups see it at once, then
                        // details are fetched. Listeners are called only once that fetch succeeds.
                        info = (TIMGroupCacheInfo)change.data;
                        upsertGroupFromCache(info);
                        fetchGroupDetail(info.getGroupInfo().getGroupId());
                        break;
                    case DEL:
                        // Removal comes first, so listeners already find the group gone from every
                        // lookup.
                        removeGroup(((String) change.data));
                        notifyGroupRemoved((String) change.data);
                        break;
                    // Member changes refetch details for change.groupId, which updates the cached
                    // item and notifies its listeners.
                    case MemberJoin:
                    case MemberQuit:
                    case MemberUpdate:
                        fetchGroupDetail(change.groupId);
                        break;
                }
            }
        } else if (observable instanceof ConnectionConfigurator) {
            // Any connection configurator event rebuilds the cache.
            loadAllGroups();
        }
    }

    /**
     * Merges details into the item with the same id in the list for the detail's type, or appends
     * a new item there; unknown types are ignored. Example: details for id g1 of type Public
     * update the Public item g1 if present, and otherwise add a new item to the Public list.
     */
    private void upsertGroup(TIMGroupDetailInfo info) {
        if (groupsByType == null || groupsByType.get(info.getGroupType()) == null) {
            return;
        }

        boolean found  = false;
        for (GroupItem item : groupsByType.get(info.getGroupType())) {
            if (item.getIdentifier().equals(info.getGroupId())) {
                found = true;
                item.setGroupDetail(info);
                break;
            }
        }
        if (!found) {
            groupsByType.get(info.getGroupType()).add(new GroupItem(info));
        }
    }

    /**
     * Cache-entry counterpart of upsertGroup; a matching item is updated in place through
     * updateFromCache.
     */
    private void upsertGroupFromCache(TIMGroupCacheInfo info) {
        if (groupsByType == null || groupsByType.get(info.getGroupInfo().getGroupType()) == null) {
            return;
        }

        boolean found  = false;
        for (GroupItem item : groupsByType.get(info.getGroupInfo().getGroupType())) {
            if (item.getIdentifier().equals(info.getGroupInfo().getGroupId())) {
                found = true;
                item.updateFromCache(info);
                break;
            }
        }
        if (!found) {
            groupsByType.get(info.getGroupInfo().getGroupType()).add(new GroupItem(info));
        }
    }

    /**
     * Removes only the first item with this id, across all types, and then stops. An unknown id
     * changes nothing.
     */
    private void removeGroup(String identifier){
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    iter.remove();
                    return;
                }
            }
        }
    }

    public boolean hasGroup(String identifier){
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the current user's role as stored on the cached item. A group not in the cache
     * counts as NotMember.
     */
    public TIMGroupMemberRoleType getMemberRole(String identifier) {
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    return item.getSelfRole();
                }
            }
        }
        return TIMGroupMemberRoleType.NotMember;
    }

    /**
     * A group not in the cache reports NotReceive.
     */
    public TIMGroupReceiveMessageOpt getMessageOpt(String identifier) {
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    return item.getRecvMsgOption();
                }
            }
        }
        return TIMGroupReceiveMessageOpt.NotReceive;
    }
    
    public List<ChatCallback> getMemberList(String groupId) {
        List<ChatCallback> members = new ArrayList<>();
        if(groupsByType == null || groupsByType.get(groupId) == null) {
            return null;
        }
        members.addAll(groupsByType.get(groupId));
        return members;
    }

    public List<ChatCallback> getMembers(String groupId) {
        List<ChatCallback> members = new ArrayList<>();
        if(groupsByType == null || groupsByType.get(groupId) == null) {
            return null;
        }
        members.addAll(groupsByType.get(groupId));
        return members;
    }

    /**
     * Maps a type name to its localized label from app resources, or to an empty string for any
     * other type. The type must be non-null.
     */
    public static String getTypeName(String type) {
        return type.equals(PUBLIC_TYPE) ? Niuren.getContext().getString(R.string.public_group) :
                (type.equals(PRIVATE_TYPE) ? Niuren.getContext().getString(R.string.discuss_group) :
                type.equals(CHAT_ROOM_TYPE) ? Niuren.getContext().getString(R.string.chatroom) : "");
    }

    /**
     * Returns an empty string when the group is not cached.
     */
    public String getGroupName(String identifier) {
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    return item.getName();
                }
            }
        }

        return "";
    }

    /**
     * Returns an empty string when the group is not cached.
     */
    public String getGroupFaceUrl(String identifier) {
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(identifier)) {
                    return item.getFaceUrl();
                }
            }
        }

        return "";
    }

    /**
     * Additions go only to global listeners; per-group lists are not consulted.
     */
    private void notifyGroupAdded(String groupId) {
        List<GroupListener> allListeners = listeners.get(ALL_GROUP_ID_KEY);
        if(allListeners != null) {
            for (GroupListener listener : allListeners) {
                listener.onGroupAdded(groupId);
            }
        }
    }

    /**
     * Looks the group up in the cache before calling each set of listeners. If the group is not
     * cached, no listener at all is called.
     */
    private void notifyGroupUpdated(String groupId) {
        
        List<GroupListener> groupListeners = listeners.get(groupId);
        if(groupListeners != null){
            GroupItem group = findGroup(groupId);
            if (group == null) {
                return;
            }

            for (GroupListener listener : groupListeners){
                listener.onGroupUpdated(groupId, group);
            }
        }
        
        List<GroupListener> allListeners = listeners.get(ALL_GROUP_ID_KEY);
        if(allListeners != null) {
            GroupItem group = findGroup(groupId);
            if (group == null) {
                return;
            }
            for (GroupListener listener : allListeners) {
                listener.onGroupUpdated(groupId, group);
            }
        }
    }

    // Called after the group has already been removed from the cache
    private void notifyGroupRemoved(String groupId) {
        List<GroupListener> groupListeners = listeners.get(groupId);
        if(groupListeners != null){
            for (GroupListener listener : groupListeners){
                listener.onGroupRemoved(groupId);
            }
        }

        List<GroupListener> allListeners = listeners.get(ALL_GROUP_ID_KEY);
        if(allListeners != null) {
            for (GroupListener listener : allListeners) {
                listener.onGroupRemoved(groupId);
            }
        }
    }

    /**
     * Searches only the list for the given type, which must be one of the three keys. Returns null
     * when no item in that list has the id.
     */
    public GroupItem findGroupByType(String type, String identifier){
        List<GroupItem> groups = groupsByType.get(type);
        Iterator<GroupItem> iter = groups.iterator();
        while (iter.hasNext()) {
            GroupItem item = iter.next();
            if (item.getIdentifier().equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search over all types that returns the first item whose identifier equals groupId, or
     * null.
     */
    public GroupItem findGroup(String groupId) {
        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getIdentifier().equals(groupId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Empties every list but keeps the three type keys, and notifies no one.
     */
    public void clear() {
        if (instance != null) {
            for (String type : groupsByType.keySet()) {
                groupsByType.get(type).clear();
            }
        }
    }

    /**
     * Both checks compare the custom value stored under key type on the cached item with the
     * string 2. A group missing from the cache is neither, so isNotChatRoom is not simply the
     * negation of isChatRoom.
     */
    public static boolean isNotChatRoom(String identifier){
        GroupItem item = getInstance().findGroup(identifier);
        return item != null && !"2".equals(item.getCustomValue("type"));
    }

    public static boolean isChatRoom(String identifier){
        GroupItem item = getInstance().findGroup(identifier);
        return item != null && "2".equals(item.getCustomValue("type"));
    }

    /**
     * Appends without checking for duplicates, so a listener added twice is called twice per
     * event.
     */
    public void addListener(String groupId, GroupListener listener) {

        List<GroupListener> groupListeners = listeners.get(groupId);
        if(groupListeners == null) {
            groupListeners = new ArrayList<>();
        }
        groupListeners.add(listener);
        listeners.put(groupId, groupListeners);
    }

    public void addGlobalListener(GroupListener listener) {
        addListener(ALL_GROUP_ID_KEY, listener);
    }

    /**
     * Removes one occurrence of the listener and drops the key once its list is empty, so the
     * notify methods then find null.
     */
    public void removeListener(String groupId, GroupListener listener) {
        List<GroupListener> groupListeners = listeners.get(groupId);
        if(groupListeners != null) {
            groupListeners.remove(listener);
            if(groupListeners.isEmpty()) {
                listeners.remove(groupId);
            }
        }
    }

    public void removeGlobalListener(GroupListener listener) {
        removeListener(ALL_GROUP_ID_KEY, listener);
    }

    /**
     * Changes the current user's receive option in the group: mute true selects ReceiveNotNotify
     * and false selects ReceiveAndNotify. With an empty group id or no logged-in user it returns
     * without calling the callback. The cache is not changed here.
     */
    public void setMessageOpt(String identifier, boolean mute, TIMCallBack callback) {
        String identifer = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(identifer)) return;

        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(identifier, identifer);
        param.setReceiveMessageOpt(mute ? TIMGroupReceiveMessageOpt.ReceiveNotNotify : TIMGroupReceiveMessageOpt.ReceiveAndNotify);

        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, callback);
    }
    
    /**
     * Muted means the cached option is ReceiveNotNotify. A group absent from the cache is reported
     * as not muted.
     */
    public boolean isMessageMuted(String identifier) {
        GroupItem item = findGroup(identifier);
        return item != null ? item.getRecvMsgOption() == TIMGroupReceiveMessageOpt.ReceiveNotNotify: false;
    }
    
    /**
     * Applies the same test to an item the caller already holds; null counts as not muted.
     */
    public static boolean isGroupMuted(GroupItem item) {
        return item != null ? item.getRecvMsgOption() == TIMGroupReceiveMessageOpt.ReceiveNotNotify: false;
    }

    /**
     * Fetches server details and passes each returned detail to listener, which may be null. The
     * cache is left alone, and errors are ignored, so listener is not called on failure.
     */
    public static void loadGroupDetail(String identifier, final ValueListener<TIMGroupDetailInfo> listener) {
        List<String> ids = Arrays.asList(identifier);
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                notifyDetails(infos);
            }

            public void notifyDetails(List<TIMGroupDetailInfo> infos){
                for (TIMGroupDetailInfo info : infos) {
                    if (listener != null){
                        listener.onValue(info);
                    }
                }
            }
        });
    }

    /**
     * The IM group of a chat room the club server has just set up (club/chat/set): the chat server
     * made it under the room's id (type 3 public, else private) with the club in its custom info;
     * no server reaches the IM host here, so the app makes it, then runs then. members: user ids.
     */
    public static void createChatroomGroup(String id, int type, String name, String introduction, String faceUrl,
                                           Club club, List<String> members, final Runnable then) {
        // A null members list creates the group with no listed members; otherwise each id becomes
        // one member info, so two ids give two entries.
        List<TIMGroupMemberInfo> infos = new ArrayList<>();
        if (members != null) {
            for (String member : members) {
                TIMGroupMemberInfo info = new TIMGroupMemberInfo();
                info.setUser(member);
                infos.add(info);
            }
        }
        // The club must be non-null. Its id and name are stored as UTF-8 bytes of their text form,
        // so id 42 becomes the bytes of "42".
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam(type == 3 ? PUBLIC_TYPE : PRIVATE_TYPE, name)
                .setGroupId(id).setIntroduction(introduction).setFaceUrl(faceUrl).setMembers(infos)
                .setCustomInfo(GroupItem.GroupInfoKeys.INTEREST_ID, String.valueOf(club.getId()).getBytes(Charset.forName("UTF-8")))
                .setCustomInfo(GroupItem.GroupInfoKeys.INTEREST_NAME, String.valueOf(club.getName()).getBytes(Charset.forName("UTF-8"))),
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Failures are only logged, and then is not run.
                        NiuLogger.warn("chat room group " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(String groupId) {
                        then.run();
                    }
                });
    }

    /** The IM side of editing a chat room (club/chat/set with its id), then runs then. */
    public static void modifyChatroomGroup(String id, String name, String introduction, String faceUrl, final Runnable then) {
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(id)
                .setGroupName(name).setIntroduction(introduction);
        // The face URL is put in the request only when it is non-empty; the name and introduction
        // are always set.
        if (!TextUtils.isEmpty(faceUrl)) {
            param.setFaceUrl(faceUrl);
        }
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                NiuLogger.warn("chat room group " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                then.run();
            }
        });
    }

    /**
     * Collects every cached group, across all types, whose club has this id, and returns an empty
     * list when none match. Each cached item must have a club, because getClub is dereferenced for
     * all of them.
     */
    public List<GroupItem> findGroupsById(int id) {
        List<GroupItem> list = new ArrayList<>();

        for (String type : groupsByType.keySet()) {
            List<GroupItem> groups = groupsByType.get(type);
            Iterator<GroupItem> iter = groups.iterator();
            while (iter.hasNext()) {
                GroupItem item = iter.next();
                if (item.getClub().getId() == id) {
                    list.add(item);
                }
            }
        }

        return list;

    }
}
