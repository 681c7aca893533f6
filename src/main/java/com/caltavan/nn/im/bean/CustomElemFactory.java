/*
 * Turns the UTF-8 JSON payload of a custom IM element into a clickable span by reading "id",
 * "type" and "content" and choosing the span class by type: 6 gives a user span, 7 an interest
 * span, 8 a post span, and any other type the base span. A null payload or any parse failure
 * yields null, so callers must handle a missing span.
 */
package com.caltavan.nn.im.bean;

import com.alibaba.sdk.android.push.common.util.JSONUtils;
import com.tencent.imsdk.TIMCustomElem;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class CustomElemFactory {
    private CustomElemFactory(){}

    public static CustomElemSpan getCustomElemSpan(TIMCustomElem elem) {
        CustomElemSpan span = null;
        byte[] data = elem.getData();
        if(data != null) {
            try {
                String content = new String(data, Charset.forName("UTF-8"));
                JSONObject object = new JSONObject(content);

                // Missing keys fall back to defaults, so a payload without "type" reads as 0 and
                // takes the default branch.
                int id = JSONUtils.getInt(object, "id", 0);
                int type = JSONUtils.getInt(object, "type", 0);
                String text = JSONUtils.getString(object, "content", "");

                switch (type) {
                    case 6:
                        span = new CustomUserElemSpan(id, type, text);
                        break;
                    case 7:
                        span = new CustomInterestElemSpan(id, type, text);
                        break;
                    case 8:
                        span = new CustomPostElemSpan(id, type, text);
                        break;
                    default:
                        span = new CustomElemSpan(id, type, text);
                        break;
                }
            } catch (Exception e) {
                // malformed data: no span
            }
        }
        return span;
    }

}
