package com.caltavan.nn.im.mvp.view;

import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.im.ui.ChatInput;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * The chat screen as ChatPresenter (messages) and ChatInput (the input bar) see it.
 */
public interface ChatInputCallback {

    // ---- from ChatPresenter ----

    /** A message of this conversation to append; null only redraws the list. */
    void onNewMessage(TIMMessage message);

    /** A send finished; null only redraws the list (the message was appended when sent). */
    void onMessageSent(TIMMessage message);

    void onSendFailed(int code, String desc, TIMMessage message);

    /** Older messages, newest first. */
    void onHistoryLoaded(List<TIMMessage> messages);

    /** A message was revoked. */
    void onMessageLocated(TIMMessageLocator locator);

    void clearMessages();

    void restoreDraft(TIMMessageDraft draft);

    // ---- from ChatInput ----

    void onInputTextChanged(CharSequence s, int start, int count);

    void onInputModeChanged(ChatInput.InputMode mode);

    void sendInputText();

    void sendEmojiCode(String code);

    void sendSticker(StickerImage sticker);

    void sendShareObject(Object object);

    void pickImages();

    void captureImage();

    void pickFile();

    void pickLocation();

    void pickNetImage();

    void onVoiceStart();

    void onVoiceEnd();

    /** The user is typing (at most every few seconds). */
    void notifyTyping();

    void onTypingStop();

    void onInputCleared();

    void showToast(String message);
}
