/*
 * Keeps the set of pinned ("top") conversations, each a string map with group_id, type and
 * created_at, stored as JSON under one key in the address store. The single instance subscribes to
 * ConversationPresenter when first created. Presenter REFRESH events reload the list from storage,
 * while TOP_ADD and TOP_DEL add or remove one entry. Each real change is saved and passed on to
 * this object's own observers as a TopEvent with null data. Conversations are identified by group
 * id plus numeric type.
 */
package com.caltavan.nn.event;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.StringStore;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.presenter.common.ConversationPresenter;
import com.tencent.imsdk.TIMConversationType;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ConversationTopManager extends Observable implements Observer {

    public enum TopAction {REFRESH, TOP_ADD, TOP_DEL}

    public class TopEvent {
        public final TopAction action;
        public final Object data;

        TopEvent(TopAction action, Object data) {
            this.action = action;
            this.data = data;
        }
    }

    private static volatile ConversationTopManager instance;

    /**
     * In-memory copy of the stored list; it stays empty until the first reload.
     */
    private List<Map<String, String>> tops = new ArrayList<>();

    private ConversationTopManager() {
        // Runs once, so the presenter subscription is made only when getInstance first builds the
        // object.
        ConversationPresenter.getInstance().addObserver(this);
    }

    public static ConversationTopManager getInstance() {
        if (instance == null)
            synchronized (ConversationTopManager.class) {
                if (instance == null)
                    instance = new ConversationTopManager();
            }
        return instance;
    }

    /**
     * Has no body; calling getInstance().init() only ensures the instance exists and is
     * subscribed.
     */
    public void init() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object event) {
        // Updates from any other Observable trigger a reload, whatever the event.
        if (observable instanceof ConversationPresenter) {
            if (event instanceof ConversationPresenter.ConversationEvent) {
                final ConversationPresenter.ConversationEvent e = (ConversationPresenter.ConversationEvent) event;
                switch (e.type) {
                    case REFRESH:
                        reload();
                        break;
                    case TOP_ADD:
                        addTop((Map<String, String>) e.data);
                        break;
                    case TOP_DEL:
                        removeTop((Map<String, String>) e.data);
                        break;
                }
            }
        } else {
            reload();
        }
    }

    private void reload() {
        // Cleared first so that an absent or empty stored value leaves no pinned conversations.
        tops.clear();
        String str = DatabaseHelper.getAddressDao().get("option_conversation_tops.json");
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            List<Map<String, String>> list = gson.fromJson(str, type);
            // Gson yields null for a JSON null literal, so a null result is skipped.
            if (list != null)
                tops.addAll(list);
        }
    }

    public boolean isTop(String gid, int type) {
        return findTop(gid, type) != null;
    }

    public Map<String, String> findTop(String gid, int type) {
        for (Map<String, String> map : tops) {
            String gid2 = getGroupId(map);
            String type2 = getType(map);
            // A missing type reads as "0", so {group_id: "g1"} matches findTop("g1", 0); a
            // non-numeric stored type makes parseInt throw.
            if (gid.equals(gid2) && Integer.parseInt(type2) == type)
                return map;
        }
        return null;
    }

    public String getGroupId(Map<String, String> map) {
        String groupId = map.get("group_id");
        return TextUtils.isEmpty(groupId) ? "" : groupId;
    }

    public String getType(Map<String, String> map) {
        String type = map.get("type");
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    public long getCreatedAt(Map<String, String> map) {
        String date = map.get("created_at");
        return parseTime(date);
    }

    // Seconds since the epoch, or 0 if the date cannot be parsed
    private long parseTime(String date) {
        long value = 0L;
        try {
            // A null or unparsable value, such as one without the time part, throws and is caught,
            // leaving 0; parsing uses the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date parse = format.parse(date);
            value = parse.getTime() / 1000;
        } catch (Exception e) {
        }
        return value;
    }

    public boolean isSameConversation(Map<String, String> map1, Map<String, String> map2) {
        // Types are compared as strings here, so "01" and "1" differ, although findTop's parseInt
        // treats them as equal.
        return getGroupId(map1).equals(getGroupId(map2)) && getType(map1).equals(getType(map2));
    }

    private void addTop(Map<String, String> smap) {
        String gid2 = getGroupId(smap);
        String type2 = getType(smap);
        // Duplicates are ignored, and observers are notified and storage written only when an
        // entry is actually added.
        if (findTop(gid2, Integer.parseInt(type2)) == null) {
            tops.add(smap);
            setChanged();
            notifyObservers(new TopEvent(TopAction.TOP_ADD, null));
            save();
        }
    }

    private void removeTop(Map<String, String> map2) {
        String gid2 = getGroupId(map2);
        String type2 = getType(map2);
        Map<String, String> smap = findTop(gid2, Integer.parseInt(type2));
        // When nothing matches, findTop returns null, remove returns false, and no event or save
        // happens.
        if (tops.remove(smap)) {
            setChanged();
            notifyObservers(new TopEvent(TopAction.TOP_DEL, null));
            save();
        }
    }

    /**
     * C2C maps to 2, Group to 1 and every other type to 0.
     */
    public static int toConversationKind(TIMConversationType type) {
        if (type == TIMConversationType.C2C) {
            return 2;
        } else if (type == TIMConversationType.Group) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int toMessageKind(Message imMsg) {
        // A positive message type gives 3; zero or negative gives 2.
        return imMsg.getType() > 0 ? 3 : 2;
    }

    private void save() {
        StringStore store = DatabaseHelper.getAddressDao();
        // Removed first so an empty list leaves the key absent, which reload reads as no pinned
        // conversations.
        store.remove("option_conversation_tops.json");
        if (!tops.isEmpty()) {
            Gson gson = new GsonBuilder().create();
            String str = gson.toJson(tops);
            store.put("option_conversation_tops.json", str);
        }
    }
}
