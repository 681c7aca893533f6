// Stand-in for Tencent IM SDK 3.x: the in-memory host behind the SDK classes (not an SDK class).
// It keeps users, their conversations and histories, groups and their members for the life of the
// process; with a data directory (the system property app.data, where the backend stand-in keeps
// its data) the groups, conversations and histories are also written to im.json there after each
// change and read back at the first login, as a device that restarts finds them on the server;
// a sent picture or voice clip is then kept in a copy under its files/, which the message names.
// Calls change the store at once; every callback is posted to the main thread, as the SDK
// delivers them. Sent messages are stored in the conversation's history (and the peer's copy of a
// C2C conversation), reported to the send callback, then handed to the message listeners.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;

public final class IMHost {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_FILE = 6004;
    public static final int ERR_REVOKE_TIME_LIMIT = 6223;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_OWNER_CANNOT_QUIT = 10009;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_ALREADY_MEMBER = 10013;
    public static final int ERR_MUTED = 10017;
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    /** A sent message may be revoked within this many seconds. */
    public static final long REVOKE_LIMIT_SECONDS = 120;

    static final Random RANDOM = new Random();
    private static final IMHost INSTANCE = new IMHost();

    public static IMHost get() {
        return INSTANCE;
    }

    /** A group as the host keeps it. */
    public static final class Group {
        final String id;
        final String type;
        String name = "";
        String introduction = "";
        String notification = "";
        String faceUrl = "";
        String owner = "";
        long createTime;
        long lastInfoTime;
        long lastMsgTime;
        final Map<String, byte[]> custom = new HashMap<>();
        final LinkedHashMap<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
        final List<TIMMessage> history = new ArrayList<>();

        Group(String id, String type) {
            this.id = id;
            this.type = type;
        }

        public String getId() { return id; }
        public String getType() { return type; }
        public String getName() { return name; }
        public String getIntroduction() { return introduction; }
        public String getNotification() { return notification; }
        public String getFaceUrl() { return faceUrl; }
        public String getOwner() { return owner; }
        public long getCreateTime() { return createTime; }
        public long getLastInfoTime() { return lastInfoTime; }
        public long getLastMsgTime() { return lastMsgTime; }
        public long getMemberNum() { return members.size(); }
        public Map<String, byte[]> getCustom() { return new HashMap<>(custom); }

        /** A snapshot of user's member record, or null when user is no member. */
        public TIMGroupMemberInfo member(String user) {
            TIMGroupMemberInfo info = user == null ? null : members.get(user);
            return info == null ? null : new TIMGroupMemberInfo(info);
        }
    }

    private Handler handler;
    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;
    private long seq;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** owner -> (type:peer -> conversation) */
    private final Map<String, LinkedHashMap<String, TIMConversation>> conversations = new HashMap<>();
    private final LinkedHashMap<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** app.data/im.json, or null: in memory only. */
    private File dataFile;

    private IMHost() {
    }

    /** What im.json holds. */
    private static final class Saved {
        long seq;
        List<Group> groups = new ArrayList<>();
        List<TIMConversation> conversations = new ArrayList<>();
    }

    /** Elements are kept with their class (a message holds several kinds). */
    private static Gson gson() {
        return new GsonBuilder().registerTypeHierarchyAdapter(TIMElem.class, new ElemAdapter()).create();
    }

    private static final class ElemAdapter implements JsonSerializer<TIMElem>, JsonDeserializer<TIMElem> {
        @Override
        public com.google.gson.JsonElement serialize(TIMElem elem, java.lang.reflect.Type type, com.google.gson.JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            o.addProperty("class", elem.getClass().getName());
            o.add("data", new Gson().toJsonTree(elem));
            return o;
        }

        @Override
        public TIMElem deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type type, com.google.gson.JsonDeserializationContext context) {
            try {
                JsonObject o = json.getAsJsonObject();
                return (TIMElem) new Gson().fromJson(o.get("data"), Class.forName(o.get("class").getAsString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private synchronized void save() {
        if (dataFile == null) {
            return;
        }
        Saved saved = new Saved();
        saved.seq = seq;
        saved.groups.addAll(groups.values());
        for (LinkedHashMap<String, TIMConversation> map : conversations.values()) {
            saved.conversations.addAll(map.values());
        }
        try {
            Files.write(dataFile.toPath(), gson().toJson(saved).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("[IM stand-in] " + dataFile + ": " + e);
        }
    }

    /** Replaces what the host holds with im.json's groups, conversations and histories. */
    private synchronized void load() {
        if (dataFile == null || !dataFile.isFile()) {
            return;
        }
        Saved saved;
        try {
            saved = gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Saved.class);
        } catch (IOException e) {
            System.err.println("[IM stand-in] " + dataFile + ": " + e);
            return;
        }
        seq = saved.seq;
        conversations.clear();
        groups.clear();
        for (TIMConversation c : saved.conversations) {
            conversationOf(c.owner, c.type, c.peer);
            conversations.get(c.owner).put(key(c.type, c.peer), c);
            for (TIMMessage m : c.history) {
                m.conversation = c;
            }
        }
        for (Group group : saved.groups) {
            groups.put(group.id, group);
            for (TIMMessage m : group.history) {
                m.conversation = conversationOf(m.sender, TIMConversationType.Group, group.id);
            }
        }
    }

    // ---- threading and results ----

    public void post(Runnable runnable) {
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }

    public void succeed(final TIMCallBack callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public <T> void succeed(final TIMValueCallBack<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    public void fail(final TIMCallBack callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    public void fail(final TIMValueCallBack<?> callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- session ----

    synchronized void init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
    }

    synchronized void setUserConfig(TIMUserConfig config) {
        this.userConfig = config == null ? new TIMUserConfig() : config;
    }

    public synchronized TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    void login(String identifier, String userSig, TIMCallBack callback) {
        // Any non-null userSig is accepted, even an empty one, and no signature is checked. The
        // real SDK has the server verify the userSig, and the login fails when it does not match
        // the identifier.
        if (identifier == null || identifier.isEmpty() || userSig == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "identifier and userSig are required");
            return;
        }
        final TIMUserConfig config;
        synchronized (this) {
            if (dataFile == null && !System.getProperty("app.data", "").isEmpty()) {
                dataFile = new File(System.getProperty("app.data"), "im.json");
                load();
            }
            loginUser = identifier;
            profile(identifier);
            config = userConfig;
        }
        if (config.connectionListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    config.connectionListener.onConnected();
                }
            });
        }
        succeed(callback);
        if (config.refreshListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    config.refreshListener.onRefresh();
                    config.refreshListener.onRefreshConversation(conversationList());
                }
            });
        }
    }

    void logout(TIMCallBack callback) {
        synchronized (this) {
            loginUser = null;
        }
        succeed(callback);
    }

    void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private void deliver(final List<TIMMessage> msgs) {
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
    }

    // ---- profiles and friends ----

    synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }

    public synchronized List<TIMUserProfile> profiles(List<String> identifiers) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            if (id != null && !id.isEmpty()) {
                result.add(profile(id).copy());
            }
        }
        return result;
    }

    /** The logged-in user's profile, or null. */
    public synchronized TIMUserProfile selfProfile() {
        return loginUser == null ? null : profile(loginUser).copy();
    }

    /** Changes the logged-in user's nickname or face (a null argument keeps the value). */
    public synchronized boolean modifySelfProfile(String nickName, String faceUrl) {
        if (loginUser == null) {
            return false;
        }
        TIMUserProfile profile = profile(loginUser);
        if (nickName != null) {
            profile.nickName = nickName;
        }
        if (faceUrl != null) {
            profile.faceUrl = faceUrl;
        }
        return true;
    }

    /** The login user's friends: those added here and the backend's (it imports its friendships into IM). */
    public synchronized List<TIMUserProfile> friendList() {
        Set<String> ids = new LinkedHashSet<>(com.caltavan.backend.BackendServer.imFriends(loginUser));
        if (friends.get(loginUser) != null) ids.addAll(friends.get(loginUser));
        return profiles(new ArrayList<>(ids));
    }

    // ---- conversations and messages ----

    private static String key(TIMConversationType type, String peer) {
        return type + ":" + peer;
    }

    private synchronized TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        LinkedHashMap<String, TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        TIMConversation conversation = map.get(key(type, peer));
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
            map.put(key(type, peer), conversation);
        }
        return conversation;
    }

    synchronized TIMConversation conversation(TIMConversationType type, String peer) {
        if (type == null || peer == null) {
            return null;
        }
        if (loginUser == null) {
            return new TIMConversation(null, type, peer);
        }
        return conversationOf(loginUser, type, peer);
    }

    /** The logged-in user's stored conversation for conv (conv itself may be a detached copy). */
    private synchronized TIMConversation canonical(TIMConversation conv) {
        if (loginUser == null) {
            return null;
        }
        if (loginUser.equals(conv.owner)) {
            return conv;
        }
        return conversationOf(loginUser, conv.type == null ? TIMConversationType.C2C : conv.type, conv.peer);
    }

    private synchronized List<TIMMessage> historyOf(TIMConversation conv) {
        if (conv.type == TIMConversationType.Group) {
            Group group = groups.get(conv.peer);
            if (group != null) {
                return group.history;
            }
        }
        return conv.history;
    }

    void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> callback, boolean store) {
        final TIMMessage sent = msg;
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || msg.elements.isEmpty() || conv.peer == null || conv.peer.isEmpty()) {
                fail(callback, ERR_INVALID_PARAMETERS, "a message with elements and a peer is required");
                return;
            }
            TIMConversation c = canonical(conv);
            if (c.type == TIMConversationType.Group) {
                Group group = groups.get(c.peer);
                if (group == null) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(callback, ERR_GROUP_NOT_FOUND, "group " + c.peer + " does not exist");
                    return;
                }
                TIMGroupMemberInfo member = group.members.get(loginUser);
                if (member == null) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(callback, ERR_NO_PERMISSION, "not a member of group " + c.peer);
                    return;
                }
                if (member.silenceSeconds > now()) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(callback, ERR_MUTED, "muted in group " + c.peer);
                    return;
                }
            }
            msg.sender = loginUser;
            msg.conversation = c;
            msg.timestamp = now();
            // This seq comes from one counter shared by every conversation and group, so
            // conversationList can order conversations by it. In the real service, a message's
            // sequence number counts within its own conversation.
            msg.seq = ++seq;
            // The message goes straight to SendSucc inside this call. In the real SDK, a message
            // shows as Sending until the server acknowledges it.
            msg.status = TIMMessageStatus.SendSucc;
            msg.read = true;
            if (store) {
                keepFiles(msg);
                if (c.type == TIMConversationType.Group) {
                    Group group = groups.get(c.peer);
                    group.history.add(msg);
                    group.lastMsgTime = msg.timestamp;
                } else {
                    c.history.add(msg);
                    if (!c.peer.equals(loginUser)) {
                        TIMConversation other = conversationOf(c.peer, TIMConversationType.C2C, loginUser);
                        other.history.add(msg.copyFor(other));
                    }
                }
                c.readSeq = msg.seq;
                save();
            }
        }
        succeed(callback, sent);
        if (store) {
            deliver(Collections.singletonList(sent));
        }
    }

    /**
     * A message that user from sends on another device (what a test or a seed stands for): stored as
     * send stores it; the logged-in user's listeners get their own copy when it reaches them.
     */
    public void sendFrom(String from, TIMConversationType type, String peer, TIMMessage msg) {
        TIMMessage incoming = null;
        synchronized (this) {
            TIMConversation c = conversationOf(from, type, peer);
            msg.sender = from;
            msg.conversation = c;
            msg.timestamp = now();
            msg.seq = ++seq;
            msg.status = TIMMessageStatus.SendSucc;
            msg.read = true;
            c.readSeq = msg.seq;
            profile(from);
            if (type == TIMConversationType.Group) {
                Group group = groups.get(peer);
                group.history.add(msg);
                group.lastMsgTime = msg.timestamp;
                if (loginUser != null && group.members.containsKey(loginUser)) {
                    incoming = msg.copyFor(conversationOf(loginUser, type, peer));
                }
            } else {
                c.history.add(msg);
                TIMConversation other = conversationOf(peer, TIMConversationType.C2C, from);
                TIMMessage copy = msg.copyFor(other);
                other.history.add(copy);
                incoming = peer.equals(loginUser) ? copy : null;
            }
            save();
        }
        if (incoming != null) {
            deliver(Collections.singletonList(incoming));
        }
    }

    /** The logged-in user's conversations that hold messages, and the groups they belong to, newest first. */
    public synchronized List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        for (Group group : groups.values()) {
            if (group.members.containsKey(loginUser)) {
                conversationOf(loginUser, TIMConversationType.Group, group.id);
            }
        }
        conversationOf(loginUser, TIMConversationType.C2C, loginUser);
        for (TIMConversation conv : conversations.get(loginUser).values()) {
            if (conv.type == TIMConversationType.Group) {
                Group group = groups.get(conv.peer);
                if (group != null && group.members.containsKey(loginUser)) {
                    list.add(conv);
                }
            } else if (!conv.history.isEmpty()) {
                list.add(conv);
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(lastSeq(b), lastSeq(a));
            }
        });
        return list;
    }

    private long lastSeq(TIMConversation conv) {
        List<TIMMessage> history = historyOf(conv);
        return history.isEmpty() ? 0 : history.get(history.size() - 1).seq;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer, boolean withMessages) {
        LinkedHashMap<String, TIMConversation> map = loginUser == null ? null : conversations.get(loginUser);
        TIMConversation conv = map == null ? null : map.remove(key(type, peer));
        if (conv != null && withMessages) {
            conv.history.clear();
        }
        save();
        return conv != null;
    }

    /** Up to count messages before last (or the newest when last is null), newest first. */
    public synchronized List<TIMMessage> messages(TIMConversation conv, int count, TIMMessage last) {
        List<TIMMessage> result = new ArrayList<>();
        TIMConversation c = canonical(conv);
        if (c == null) {
            return result;
        }
        List<TIMMessage> history = historyOf(c);
        for (int i = history.size() - 1; i >= 0 && result.size() < count; i--) {
            TIMMessage m = history.get(i);
            if (last == null || m.seq < last.seq) {
                result.add(m);
            }
        }
        return result;
    }

    public synchronized long unreadCount(TIMConversation conv) {
        TIMConversation c = canonical(conv);
        if (c == null) {
            return 0;
        }
        if (c.type == TIMConversationType.Group) {
            Group group = groups.get(c.peer);
            TIMGroupMemberInfo self = group == null ? null : group.members.get(loginUser);
            if (self == null || self.recvOpt == TIMGroupReceiveMessageOpt.NotReceive) {
                return 0;
            }
        }
        long count = 0;
        for (TIMMessage m : historyOf(c)) {
            if (m.seq > c.readSeq && !loginUser.equals(m.sender) && m.status == TIMMessageStatus.SendSucc
                    && !(m.getElement(0) instanceof TIMGroupTipsElem)) {
                count++;
            }
        }
        return count;
    }

    /** Marks everything up to msg (or everything when msg is null) read. */
    public synchronized boolean setRead(TIMConversation conv, TIMMessage msg) {
        TIMConversation c = canonical(conv);
        if (c == null) {
            return false;
        }
        long upTo = msg != null ? msg.seq : lastSeq(c);
        c.readSeq = Math.max(c.readSeq, upTo);
        if (c.type != TIMConversationType.Group) {
            for (TIMMessage m : c.history) {
                if (m.seq <= c.readSeq) {
                    m.read = true;
                }
            }
        }
        save();
        return true;
    }

    public synchronized TIMMessageDraft getDraft(TIMConversation conv) {
        TIMConversation c = canonical(conv);
        return c == null ? null : c.draft;
    }

    public synchronized void setDraft(TIMConversation conv, TIMMessageDraft draft) {
        TIMConversation c = canonical(conv);
        if (c != null) {
            c.draft = draft;
        }
    }

    /** Deletes msg from the local history (it stays in the list as HasDeleted). */
    public synchronized boolean remove(TIMMessage msg) {
        if (msg == null) {
            return false;
        }
        msg.status = TIMMessageStatus.HasDeleted;
        save();
        return true;
    }

    /** True for one's own messages and for messages at or before the conversation's read mark. */
    public synchronized boolean isRead(TIMMessage msg) {
        if (msg.read || msg.sender.equals(loginUser)) {
            return true;
        }
        TIMConversation c = msg.conversation == null || loginUser == null ? null : canonical(msg.conversation);
        return c != null && msg.seq <= c.readSeq;
    }

    public void revoke(TIMConversation conv, TIMMessage msg, TIMCallBack callback) {
        final TIMMessageLocator locator;
        final TIMMessageRevokedListener listener;
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || !loginUser.equals(msg.sender) || msg.status != TIMMessageStatus.SendSucc) {
                fail(callback, ERR_NO_PERMISSION, "only a message this user sent can be revoked");
                return;
            }
            if (now() - msg.timestamp > REVOKE_LIMIT_SECONDS) {
                fail(callback, ERR_REVOKE_TIME_LIMIT, "too late to revoke");
                return;
            }
            msg.status = TIMMessageStatus.HasRevoked;
            TIMConversation c = msg.conversation;
            if (c != null && c.type == TIMConversationType.C2C) {
                TIMConversation other = conversationOf(c.peer, TIMConversationType.C2C, loginUser);
                for (TIMMessage m : other.history) {
                    if (m.seq == msg.seq) {
                        m.status = TIMMessageStatus.HasRevoked;
                    }
                }
            }
            save();
            locator = new TIMMessageLocator(msg);
            listener = userConfig.messageRevokedListener;
        }
        succeed(callback);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessageRevoked(locator);
                }
            });
        }
    }

    // ---- groups ----

    public synchronized Group group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** The groups the logged-in user belongs to (all of them when ids is null), in creation order. */
    public synchronized List<Group> joinedGroups(List<String> ids) {
        List<Group> result = new ArrayList<>();
        if (loginUser == null) {
            return result;
        }
        for (Group group : groups.values()) {
            if (group.members.containsKey(loginUser) && (ids == null || ids.contains(group.id))) {
                result.add(group);
            }
        }
        return result;
    }

    public synchronized TIMGroupMemberInfo memberSnapshot(String groupId, String user) {
        Group group = groups.get(groupId);
        return group == null ? null : group.member(user);
    }

    public synchronized List<TIMGroupMemberInfo> members(String groupId, List<String> users) {
        List<TIMGroupMemberInfo> result = new ArrayList<>();
        Group group = groups.get(groupId);
        if (group != null) {
            for (TIMGroupMemberInfo info : group.members.values()) {
                if (users == null || users.contains(info.user)) {
                    result.add(new TIMGroupMemberInfo(info));
                }
            }
        }
        return result;
    }

    /** Checks that groupId exists and the logged-in user may act in it; reports the failure otherwise. */
    private Group check(String groupId, boolean memberNeeded, boolean adminNeeded, Object callback) {
        String problem = null;
        int code = 0;
        Group group = groupId == null ? null : groups.get(groupId);
        if (loginUser == null) {
            code = ERR_NOT_LOGGED_IN;
            problem = "not logged in";
        } else if (group == null) {
            code = ERR_GROUP_NOT_FOUND;
            problem = "group " + groupId + " does not exist";
        } else if (memberNeeded && !group.members.containsKey(loginUser)) {
            code = ERR_NO_PERMISSION;
            problem = "not a member of group " + groupId;
        } else if (adminNeeded && group.members.get(loginUser).role != TIMGroupMemberRoleType.Owner
                && group.members.get(loginUser).role != TIMGroupMemberRoleType.Admin) {
            code = ERR_NO_PERMISSION;
            problem = "only the owner or an admin may do this";
        }
        if (problem == null) {
            return group;
        }
        if (callback instanceof TIMCallBack) {
            fail((TIMCallBack) callback, code, problem);
        } else if (callback instanceof TIMValueCallBack) {
            fail((TIMValueCallBack<?>) callback, code, problem);
        }
        return null;
    }

    private TIMGroupMemberInfo addMember(Group group, String user, TIMGroupMemberRoleType role) {
        TIMGroupMemberInfo info = new TIMGroupMemberInfo();
        info.user = user;
        info.role = role;
        info.joinTime = now();
        group.members.put(user, info);
        profile(user);
        return info;
    }

    /** Appends a group tips message to the group's history; returns it. */
    private TIMMessage tips(Group group, TIMGroupTipsType type, String opUser, List<TIMGroupMemberInfo> changed) {
        List<TIMUserProfile> changedProfiles = new ArrayList<>();
        for (TIMGroupMemberInfo info : changed) {
            changedProfiles.add(profile(info.user).copy());
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, group.id, group.name, opUser, profile(opUser).copy(),
                changed, changedProfiles));
        msg.sender = opUser;
        msg.conversation = loginUser != null ? conversationOf(loginUser, TIMConversationType.Group, group.id)
                : new TIMConversation(null, TIMConversationType.Group, group.id);
        msg.timestamp = now();
        msg.seq = ++seq;
        msg.status = TIMMessageStatus.SendSucc;
        group.history.add(msg);
        group.lastMsgTime = msg.timestamp;
        return msg;
    }

    private void notifyGroups(final GroupEvent event) {
        final TIMGroupAssistantListener listener = userConfig.groupAssistantListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    event.tell(listener);
                }
            });
        }
    }

    private interface GroupEvent {
        void tell(TIMGroupAssistantListener listener);
    }

    public void createGroup(String type, String groupId, String name, String introduction, String notification,
                            String faceUrl, Map<String, byte[]> custom, List<TIMGroupMemberInfo> members,
                            TIMValueCallBack<String> callback) {
        final Group group;
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (type == null || type.isEmpty() || name == null || name.isEmpty()) {
                fail(callback, ERR_INVALID_PARAMETERS, "a group type and name are required");
                return;
            }
            String id = groupId == null || groupId.isEmpty() ? "@TGS#" + (++seq) : groupId;
            if (groups.containsKey(id)) {
                fail(callback, ERR_GROUP_ID_IN_USE, "group id " + id + " is in use");
                return;
            }
            group = new Group(id, type);
            group.name = name;
            group.introduction = introduction == null ? "" : introduction;
            group.notification = notification == null ? "" : notification;
            group.faceUrl = faceUrl == null ? "" : faceUrl;
            group.owner = loginUser;
            group.createTime = group.lastInfoTime = now();
            if (custom != null) {
                group.custom.putAll(custom);
            }
            addMember(group, loginUser, TIMGroupMemberRoleType.Owner);
            if (members != null) {
                for (TIMGroupMemberInfo info : members) {
                    if (!group.members.containsKey(info.user) && !info.user.isEmpty()) {
                        addMember(group, info.user, info.role == TIMGroupMemberRoleType.Admin
                                ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal);
                    }
                }
            }
            groups.put(id, group);
            save();
        }
        succeed(callback, group.id);
        final TIMGroupCacheInfo cacheInfo = new TIMGroupCacheInfo(group, group.owner);
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onGroupAdd(cacheInfo);
            }
        });
    }

    /** Public groups and chat rooms take anyone who applies; private groups only invited members. */
    public void applyJoin(String groupId, String reason, TIMCallBack callback) {
        final TIMMessage tips;
        final Group group;
        final String user;
        synchronized (this) {
            group = check(groupId, false, false, callback);
            if (group == null) {
                return;
            }
            user = loginUser;
            if (group.members.containsKey(user)) {
                fail(callback, ERR_ALREADY_MEMBER, "already a member of group " + groupId);
                return;
            }
            if ("Private".equals(group.type)) {
                fail(callback, ERR_NO_PERMISSION, "a private group takes invited members only");
                return;
            }
            // Anyone who applies to a group that is not Private becomes a Normal member at once.
            // The real service applies the group's join option instead, under which a public group
            // can wait for the owner or an admin to approve the application.
            TIMGroupMemberInfo info = addMember(group, user, TIMGroupMemberRoleType.Normal);
            tips = tips(group, TIMGroupTipsType.Join, user, Collections.singletonList(new TIMGroupMemberInfo(info)));
            save();
        }
        succeed(callback);
        final TIMGroupCacheInfo cacheInfo = new TIMGroupCacheInfo(group, user);
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onGroupAdd(cacheInfo);
            }
        });
        deliver(Collections.singletonList(tips));
    }

    public void quit(String groupId, TIMCallBack callback) {
        synchronized (this) {
            Group group = check(groupId, true, false, callback);
            if (group == null) {
                return;
            }
            if (group.members.get(loginUser).role == TIMGroupMemberRoleType.Owner) {
                fail(callback, ERR_OWNER_CANNOT_QUIT, "the owner cannot quit; dismiss the group instead");
                return;
            }
            TIMGroupMemberInfo info = group.members.remove(loginUser);
            tips(group, TIMGroupTipsType.Quit, loginUser, Collections.singletonList(info));
            save();
        }
        succeed(callback);
        final String id = groupId;
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onGroupDelete(id);
            }
        });
    }

    public void dismiss(String groupId, TIMCallBack callback) {
        synchronized (this) {
            Group group = check(groupId, true, false, callback);
            if (group == null) {
                return;
            }
            if (!loginUser.equals(group.owner)) {
                fail(callback, ERR_NO_PERMISSION, "only the owner may dismiss the group");
                return;
            }
            groups.remove(groupId);
            for (LinkedHashMap<String, TIMConversation> map : conversations.values()) {
                map.remove(key(TIMConversationType.Group, groupId));
            }
            save();
        }
        succeed(callback);
        final String id = groupId;
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onGroupDelete(id);
            }
        });
    }

    /** Applies the non-null values; custom entries are merged into the group's custom fields. */
    public void modifyGroup(String groupId, String name, String introduction, String notification, String faceUrl,
                            Map<String, byte[]> custom, TIMCallBack callback) {
        final TIMMessage tips;
        final Group group;
        final String user;
        synchronized (this) {
            group = check(groupId, true, true, callback);
            if (group == null) {
                return;
            }
            user = loginUser;
            if (name != null) {
                group.name = name;
            }
            if (introduction != null) {
                group.introduction = introduction;
            }
            if (notification != null) {
                group.notification = notification;
            }
            if (faceUrl != null) {
                group.faceUrl = faceUrl;
            }
            if (custom != null) {
                group.custom.putAll(custom);
            }
            group.lastInfoTime = now();
            tips = tips(group, TIMGroupTipsType.ModifyGroupInfo, user, new ArrayList<TIMGroupMemberInfo>());
            save();
        }
        succeed(callback);
        final TIMGroupCacheInfo cacheInfo = new TIMGroupCacheInfo(group, user);
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onGroupUpdate(cacheInfo);
            }
        });
        deliver(Collections.singletonList(tips));
    }

    /**
     * Changes one member: the receive option only for oneself; name card, mute and role of others
     * need the owner or an admin. Null values are left as they are; silence is in seconds from now.
     */
    public void modifyMember(String groupId, String user, String nameCard, TIMGroupReceiveMessageOpt recvOpt,
                             Long silenceSeconds, TIMGroupMemberRoleType role, TIMCallBack callback) {
        final TIMGroupMemberInfo snapshot;
        TIMMessage tips = null;
        synchronized (this) {
            boolean self = user != null && user.equals(loginUser);
            boolean adminNeeded = !self || silenceSeconds != null || role != null;
            Group group = check(groupId, true, adminNeeded, callback);
            if (group == null) {
                return;
            }
            TIMGroupMemberInfo info = user == null ? null : group.members.get(user);
            if (info == null) {
                fail(callback, ERR_INVALID_PARAMETERS, user + " is not a member of group " + groupId);
                return;
            }
            if (recvOpt != null && !self) {
                fail(callback, ERR_NO_PERMISSION, "only the member may set how they receive messages");
                return;
            }
            if (role != null && (info.role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Owner)) {
                fail(callback, ERR_NO_PERMISSION, "the owner's role cannot be changed here");
                return;
            }
            if (recvOpt != null) {
                info.recvOpt = recvOpt;
            }
            if (nameCard != null) {
                info.nameCard = nameCard;
            }
            if (silenceSeconds != null) {
                info.silenceSeconds = silenceSeconds > 0 ? now() + silenceSeconds : 0;
            }
            TIMGroupTipsType tipsType = TIMGroupTipsType.ModifyMemberInfo;
            if (role != null && role != info.role) {
                tipsType = role == TIMGroupMemberRoleType.Admin ? TIMGroupTipsType.SetAdmin : TIMGroupTipsType.CancelAdmin;
                info.role = role;
            }
            snapshot = new TIMGroupMemberInfo(info);
            if (nameCard != null || silenceSeconds != null || role != null) {
                tips = tips(group, tipsType, loginUser, Collections.singletonList(snapshot));
            }
            save();
        }
        succeed(callback);
        final String id = groupId;
        notifyGroups(new GroupEvent() {
            @Override
            public void tell(TIMGroupAssistantListener listener) {
                listener.onMemberUpdate(id, Collections.singletonList(snapshot));
            }
        });
        if (user.equals(getLoginUser())) {
            // the group assistant's cache holds the user's own place in the group: it changed
            final TIMGroupCacheInfo cacheInfo;
            synchronized (this) {
                cacheInfo = new TIMGroupCacheInfo(groups.get(groupId), user);
            }
            notifyGroups(new GroupEvent() {
                @Override
                public void tell(TIMGroupAssistantListener listener) {
                    listener.onGroupUpdate(cacheInfo);
                }
            });
        }
        if (tips != null) {
            deliver(Collections.singletonList(tips));
        }
    }

    public void invite(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        final List<TIMGroupMemberResult> results = new ArrayList<>();
        final List<TIMGroupMemberInfo> added = new ArrayList<>();
        TIMMessage tips = null;
        synchronized (this) {
            Group group = check(groupId, true, false, callback);
            if (group == null) {
                return;
            }
            for (String user : new LinkedHashSet<>(users)) {
                if (user == null || user.isEmpty()) {
                    continue;
                }
                if (group.members.containsKey(user)) {
                    results.add(new TIMGroupMemberResult(user, TIMGroupMemberResult.ALREADY_MEMBER));
                } else {
                    added.add(new TIMGroupMemberInfo(addMember(group, user, TIMGroupMemberRoleType.Normal)));
                    results.add(new TIMGroupMemberResult(user, TIMGroupMemberResult.SUCCESS));
                }
            }
            if (!added.isEmpty()) {
                tips = tips(group, TIMGroupTipsType.Join, loginUser, added);
            }
            save();
        }
        succeed(callback, results);
        if (!added.isEmpty()) {
            final String id = groupId;
            notifyGroups(new GroupEvent() {
                @Override
                public void tell(TIMGroupAssistantListener listener) {
                    listener.onMemberJoin(id, added);
                }
            });
            deliver(Collections.singletonList(tips));
        }
    }

    public void kick(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        final List<TIMGroupMemberResult> results = new ArrayList<>();
        final List<TIMGroupMemberInfo> removed = new ArrayList<>();
        TIMMessage tips = null;
        synchronized (this) {
            Group group = check(groupId, true, true, callback);
            if (group == null) {
                return;
            }
            for (String user : new LinkedHashSet<>(users)) {
                TIMGroupMemberInfo info = user == null ? null : group.members.get(user);
                if (info == null || info.role == TIMGroupMemberRoleType.Owner || user.equals(loginUser)) {
                    results.add(new TIMGroupMemberResult(user, TIMGroupMemberResult.FAIL));
                } else {
                    group.members.remove(user);
                    removed.add(info);
                    results.add(new TIMGroupMemberResult(user, TIMGroupMemberResult.SUCCESS));
                }
            }
            if (!removed.isEmpty()) {
                tips = tips(group, TIMGroupTipsType.Kick, loginUser, removed);
            }
            save();
        }
        succeed(callback, results);
        if (!removed.isEmpty()) {
            final String id = groupId;
            final List<String> ids = new ArrayList<>();
            for (TIMGroupMemberInfo info : removed) {
                ids.add(info.user);
            }
            notifyGroups(new GroupEvent() {
                @Override
                public void tell(TIMGroupAssistantListener listener) {
                    listener.onMemberQuit(id, ids);
                }
            });
            deliver(Collections.singletonList(tips));
        }
    }

    // ---- files of media elements ----

    /**
     * With a data directory, a sent picture or voice clip is copied to its files/ (where the backend
     * stand-in keeps uploads) and the message names the copy, so the peer on another run has it.
     */
    private void keepFiles(TIMMessage msg) {
        for (TIMElem elem : dataFile == null ? new ArrayList<TIMElem>() : msg.elements) {
            String path = elem instanceof TIMImageElem ? ((TIMImageElem) elem).getPath() : elem instanceof TIMSoundElem ? ((TIMSoundElem) elem).getPath() : "";
            if (!new File(path).isFile()) {
                continue;
            }
            File kept = new File(new File(dataFile.getParentFile(), "files"), java.util.UUID.randomUUID().toString().substring(0, 8) + "_" + new File(path).getName());
            try {
                kept.getParentFile().mkdirs();
                Files.copy(new File(path).toPath(), kept.toPath());
            } catch (IOException e) {
                System.err.println("[IM stand-in] " + kept + ": " + e);
                continue;
            }
            if (elem instanceof TIMImageElem) {
                ((TIMImageElem) elem).setPath(kept.getPath());
            } else {
                ((TIMSoundElem) elem).setPath(kept.getPath());
            }
        }
    }

    static void copyFile(final String from, final String to, final TIMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(new File(from));
                     OutputStream out = new FileOutputStream(new File(to))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    get().fail(callback, ERR_FILE, e.getMessage());
                    return;
                }
                get().succeed(callback);
            }
        }).start();
    }
}
