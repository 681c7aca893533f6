/*
 * Wraps one SDK conversation, looked up once at construction, and reports to the view. start
 * registers with MessageDispatcher, loads the newest page and restores any draft. stop must be
 * called to unregister; until then the dispatcher holds this presenter and its view. A sent
 * message reaches the view before either send callback runs. An incoming message is shown only
 * when it comes from the peer of this conversation and conversation type, and it is then marked
 * read at once.
 */
package com.caltavan.nn.im.conversation;

import com.caltavan.nn.im.event.dispatcher.MessageDispatcher;
import com.caltavan.nn.im.mvp.view.ChatInputCallback;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Messages of one conversation for the chat screen (view may be null for a plain sender): history
 * in pages of 20, sending (the message is shown at once in its sending state), incoming messages
 * of the peer while started, read marks, drafts and revoking.
 */
public class ChatPresenter implements Observer {

    /**
     * Number of messages asked for in each history request.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatInputCallback view;
    private final TIMConversation conversation;
    /**
     * Guards loadMessages so that a request made while another is pending is dropped; both
     * callbacks clear it.
     */
    private boolean loading;

    public ChatPresenter(ChatInputCallback view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        MessageDispatcher.getInstance().addObserver(this);
        loadMessages(null);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (view != null && ext.hasDraft()) {
            view.restoreDraft(ext.getDraft());
        }
    }

    public void stop() {
        MessageDispatcher.getInstance().deleteObserver(this);
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.onSendFailed(code, desc, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (view != null) {
                    // The view gets null rather than the sent copy, so it must update the message
                    // it already shows.
                    view.onMessageSent(null);
                }
            }
        });
        // Runs right after the send is started, so the message appears in its sending state;
        // onSendFailed later refers to this same object.
        if (view != null) {
            view.onNewMessage(message);
        }
    }

    /** Sent only to a peer who is online and not stored (typing notices). */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /** The page of messages before last (the newest page when null); one load at a time. */
    public void loadMessages(TIMMessage last) {
        // A dropped request is not queued, so a caller asking for an older page during a pending
        // load must ask again later.
        if (loading) {
            return;
        }
        loading = true;
        new TIMConversationExt(conversation).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                // An empty page, as at the start of the history, is not reported to the view.
                if (view != null && !messages.isEmpty()) {
                    view.onHistoryLoaded(messages);
                }
            }
        });
    }

    /** Keeps the input as the conversation's draft; null removes the draft. */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (message == null) {
            ext.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        // Copies every element of the input message into the draft, keeping their order.
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        ext.setDraft(draft);
    }

    public void readMessages() {
        // No message and no callback are passed, so a failure here goes unnoticed.
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) {
                    view.showToast("撤回失败");
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    // The view gets the revoked message's locator, through the same callback
                    // update uses for locators from the dispatcher, so both paths change the list
                    // alike.
                    view.onMessageLocated(new TIMMessageExt(message).getMessageLocator());
                }
            }
        });
    }

    /** The peer's new messages of this conversation (own ones arrive through sendMessage). */
    @Override
    public void update(Observable observable, Object data) {
        // A presenter without a view only sends, so dispatcher events are ignored.
        if (view == null) {
            return;
        }
        if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            // Own messages are skipped because sendMessage already showed them; type and peer must
            // both match, so a group and a one-to-one chat with the same id stay apart.
            if (!message.isSelf() && from != null && from.getType() == conversation.getType()
                    && conversation.getPeer().equals(from.getPeer())) {
                view.onNewMessage(message);
                readMessages();
            }
        } else if (data instanceof TIMMessageLocator) {
            view.onMessageLocated((TIMMessageLocator) data);
        }
    }
}
