package com.caltavan.nn.im.message;

import android.util.Log;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A card message sent as one custom element: a JSON object with an "action" (1 sticker, 2 shared
 * post, 3 transfer job, 4 transfer recruit) and string extras. MessageFactory reads the action to
 * pick the subclass.
 */
public abstract class BaseMessage extends ChatMessage {

    protected static final String TAG = "BaseMessage";

    protected int action;
    protected Map<String, String> extras = new HashMap<>();

    public BaseMessage() {
    }

    /** A received message: the first custom element is parsed into action and extras. */
    public BaseMessage(TIMMessage message) {
        this.message = message;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Custom) {
                parseBytes(((TIMCustomElem) elem).getData());
                break;
            }
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    protected void parseBytes(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            parseJson(new JSONObject(new String(data, "UTF-8")));
        } catch (UnsupportedEncodingException | JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    /** Reads "action" and keeps every other key as a string extra. */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        action = jsonObject.optInt("action");
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"action".equals(key)) {
                extras.put(key, jsonObject.optString(key));
            }
        }
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    /** The extra as a number; 0 when absent or not a number. */
    public int getExtraInt(String key) {
        try {
            return Integer.parseInt(extras.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /** The body of the custom element: the extras and the action as one JSON object. */
    protected byte[] encodeData() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            object.put("action", action);
        } catch (JSONException e) {
            Log.e(TAG, "encode json error");
        }
        return object.toString().getBytes(Charset.forName("UTF-8"));
    }

    /** The text sent with the card, if any (extra "text"). */
    public String getPlainText() {
        return getExtra("text");
    }

    /** The logged-in user's IM profile, for the own avatar. */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callback) {
        TIMFriendshipManager.getInstance().getSelfProfile(callback);
    }
}
