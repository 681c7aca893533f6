package com.caltavan.nn.im.conversation;

import com.caltavan.nn.im.event.dispatcher.ConversationManager;
import com.caltavan.nn.im.event.dispatcher.MessageDispatcher;
import com.caltavan.nn.im.message.GroupItem;
import com.caltavan.nn.im.message.GroupManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Feeds a conversation list (ConversationListFragment): loads the user's one-to-one and group
 * conversations, and passes new messages and group changes on while started. The static members
 * serve the tab badges and the group menus.
 */
public class ConversationPresenter implements Observer {

    /** What the list is told. */
    public interface ConversationView {
        void showConversations(List<TIMConversation> conversations);

        void onNewMessage(TIMMessage message);

        /** A group's info changed. */
        void onGroupInfoUpdated(TIMGroupCacheInfo info);

        /** A group was added to the user's groups; the list may not hold it yet. */
        void onGroupInfoRemoved(TIMGroupCacheInfo info);

        /** The user left or deleted a group. */
        void removeConversation(String identifier);
    }

    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    public void start() {
        MessageDispatcher.getInstance().addObserver(this);
        ConversationManager.getInstance().addObserver(this);
    }

    public void stop() {
        MessageDispatcher.getInstance().deleteObserver(this);
        ConversationManager.getInstance().deleteObserver(this);
    }

    /** Every one-to-one and group conversation. */
    public void loadConversations() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                list.add(conversation);
            }
        }
        view.showConversations(list);
    }

    /** The group conversations of one club (groups whose "interestId" is the club id). */
    public void loadConversations(int clubId) {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.Group) {
                GroupItem group = GroupManager.getInstance().findGroup(conversation.getPeer());
                if (group != null && String.valueOf(clubId).equals(group.getCustomValue("interestId"))) {
                    list.add(conversation);
                }
            }
        }
        view.showConversations(list);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageDispatcher) {
            if (data instanceof TIMMessage || data == null) {
                view.onNewMessage((TIMMessage) data);
            }
        } else if (observable instanceof ConversationManager && data instanceof ConversationManager.GroupChange) {
            ConversationManager.GroupChange change = (ConversationManager.GroupChange) data;
            switch (change.type) {
                case ADD:
                    view.onGroupInfoRemoved((TIMGroupCacheInfo) change.data);
                    break;
                case UPDATE:
                    view.onGroupInfoUpdated((TIMGroupCacheInfo) change.data);
                    break;
                case DEL:
                    view.removeConversation((String) change.data);
                    break;
                default:
                    break;
            }
        }
    }

    /** Unread messages of all group conversations. */
    public static long getGroupUnreadCount() {
        return getUnreadCount(TIMConversationType.Group);
    }

    /** Unread messages of all one-to-one conversations. */
    public static long getC2cUnreadCount() {
        return getUnreadCount(TIMConversationType.C2C);
    }

    private static long getUnreadCount(TIMConversationType type) {
        long count = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == type) {
                count += new TIMConversationExt(conversation).getUnreadMessageNum();
            }
        }
        return count;
    }

    /** Deletes the conversation and its local messages. */
    public static void deleteConversation(TIMConversationType type, String identifier) {
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identifier);
    }

    /** Dissolves a group the user owns. */
    public static void deleteGroup(String groupId, TIMCallBack callback) {
        TIMGroupManager.getInstance().deleteGroup(groupId, callback);
    }

    public static void quitGroup(String groupId, TIMCallBack callback) {
        TIMGroupManager.getInstance().quitGroup(groupId, callback);
    }
}
