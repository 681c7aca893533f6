/*
 * Adapts one SDK conversation to the list row contract. Name and face are resolved in order: the
 * group cache for groups, then the friend list, then the profile attached to a recent message from
 * the peer, then a fallback. The last message text and time both come from the newest local
 * message. That time and the pinned state drive the ordering in Conversation.compareTo. The static
 * helper scans a conversation's unread local messages for a mention of the logged-in user and
 * reports its position asynchronously.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.text.TextUtils;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.event.ConversationTopManager;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.bean.CustomElemFactory;
import com.caltavan.nn.im.bean.CustomElemSpan;
import com.caltavan.nn.im.utils.AreaSelectListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * An IM conversation (one-to-one or group) as the conversation lists and the share windows show
 * it. Name and face come from the group cache for groups, else from the friend list or the peer's
 * last message.
 */
public class ImConversation extends Conversation {

    private final TIMConversation conversation;

    public ImConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    @Override
    public String getIdentifier() {
        return conversation.getPeer();
    }

    public TIMConversationType getConversationType() {
        return conversation.getType();
    }

    private TIMMessage getLastMsg() {
        // Asks for just the newest message; an empty or null result means the conversation has
        // none and yields null.
        List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
        return last == null || last.isEmpty() ? null : last.get(0);
    }

    /** The peer's own last message, for the profile of a peer who is no friend. */
    private TIMMessage getLastPeerMsg() {
        // Checks up to 20 recent messages. A message counts only if it is not one's own and
        // carries a sender profile, because getName and getFaceUrl dereference that profile
        // without a null check.
        List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(20);
        if (last != null) {
            for (TIMMessage message : last) {
                if (!message.isSelf() && message.getSenderProfile() != null) {
                    return message;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        String name = null;
        if (getConversationType() == TIMConversationType.Group) {
            name = GroupManager.getInstance().getGroupName(getIdentifier());
        } else {
            FriendInfo friend = FriendshipManager.getInstance().getFriend(getIdentifier());
            if (friend != null) {
                name = friend.getName();
            } else {
                TIMMessage message = getLastPeerMsg();
                name = message == null ? null : message.getSenderProfile().getNickName();
            }
        }
        // Any empty result falls back to the peer id; a non-friend who has not sent one of the
        // recent 20 messages shows as the raw id.
        return TextUtils.isEmpty(name) ? getIdentifier() : name;
    }

    @Override
    public String getFaceUrl() {
        if (getConversationType() == TIMConversationType.Group) {
            return GroupManager.getInstance().getGroupFaceUrl(getIdentifier());
        }
        FriendInfo friend = FriendshipManager.getInstance().getFriend(getIdentifier());
        if (friend != null) {
            return friend.getFaceUrl();
        }
        TIMMessage message = getLastPeerMsg();
        // With no usable peer message the face is "", which ChatMessage-style callers treat as no
        // avatar.
        return message == null ? "" : message.getSenderProfile().getFaceUrl();
    }

    @Override
    public CharSequence getLastMessage() {
        TIMMessage last = getLastMsg();
        // A ChatMessage is built only to get its summary; the factory returns null for a message
        // with no elements, which shows as "".
        ChatMessage message = last == null ? null : MessageFactory.create(last, Niuren.getContext());
        return message == null ? "" : message.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        TIMMessage last = getLastMsg();
        // Returns 0 without messages, so unpinned empty conversations sort after all others.
        return last == null ? 0 : last.timestamp();
    }

    @Override
    public long getUnreadNum() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public boolean isTop() {
        return ConversationTopManager.getInstance().isTop(getIdentifier(),
                ConversationTopManager.toConversationKind(getConversationType()));
    }

    @Override
    public void open(Context context) {
        ChatActivity.start(context, getIdentifier(), getConversationType());
    }

    /**
     * Looks through the unread messages of a conversation for the earliest one that mentions the
     * logged-in user (a user span, type 6, with the user's id) and reports its index counted back
     * from the newest message (0 is the newest). Nothing is reported when there is none.
     */
    public static void findFirstMentionIndex(TIMConversationType type, String id, final AreaSelectListener<Integer> listener) {
        final String self = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(self) || TextUtils.isEmpty(id)) {
            return;
        }
        TIMConversationExt conversation = new TIMConversationExt(TIMManager.getInstance().getConversation(type, id));
        // The unread count decides how many local messages are loaded; zero or less stops here
        // with no callback.
        int unread = (int) conversation.getUnreadMessageNum();
        if (unread <= 0) {
            return;
        }
        // Load errors are swallowed, so the listener is simply never called.
        conversation.getLocalMessage(unread, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Walks from the last list position down and reports the first hit, which is the
                // highest matching index; with 5 unread and mentions at 1 and 3, the listener gets
                // 3.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (mentions(messages.get(i), self)) {
                        listener.onResult(i);
                        return;
                    }
                }
            }
        });
    }

    private static boolean mentions(TIMMessage message, String userId) {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Custom) {
                CustomElemSpan span = CustomElemFactory.getCustomElemSpan((TIMCustomElem) elem);
                // A mention is a custom span of type 6 whose id, turned into a string, equals the
                // user id.
                if (span != null && span.getType() == 6 && userId.equals(String.valueOf(span.getId()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
