package com.caltavan.nn.im.message;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Picks the chat-list message for an IM message by its first element: text and faces (with custom
 * spans) ChatMessage2, image, voice, file, location, group tips; a custom element by its "action"
 * (BaseMessage cards, 0 the typing notice). A message with no element gives null, an unknown kind
 * a SystemMessage INVALID.
 */
public class MessageFactory {

    public static ChatMessage create(TIMMessage message) {
        return create(message, null);
    }

    public static ChatMessage create(TIMMessage message, Context context) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                return new ChatMessage2(message, context);
            case Image:
                return new ImageElem(message);
            case Sound:
                return new SoundItem(message);
            case File:
                return new FileElem(message);
            case Location:
                return new LocationElem(message);
            case GroupTips:
                return new GroupTipsMessage(message);
            case Custom:
                return createCustom(message, (TIMCustomElem) elem, context);
            default:
                return new SystemMessage(message, SystemMessage.Type.INVALID);
        }
    }

    private static ChatMessage createCustom(TIMMessage message, TIMCustomElem elem, Context context) {
        try {
            JSONObject object = new JSONObject(new String(elem.getData(), Charset.forName("UTF-8")));
            if (!object.has("action")) {
                // a mention or link span sent without a text element before it
                return new ChatMessage2(message, context);
            }
            switch (object.optInt("action", -1)) {
                case SystemMessage.ACTION_TYPING:
                    return new SystemMessage(message, SystemMessage.Type.TYPING);
                case 1:
                    return new StickerMessage(message);
                case 2:
                    return new PostShareMessage(message, context);
                case 3:
                    return new TransferJobMessage(message, context);
                case 4:
                    return new TransferRecruitMessage(message, context);
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return new SystemMessage(message, SystemMessage.Type.INVALID);
    }
}
