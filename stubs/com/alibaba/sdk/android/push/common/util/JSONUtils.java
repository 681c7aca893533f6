// Stand-in for the Alibaba cloud push SDK's JSONUtils: reads a value of a JSON object with a
// default for a missing or mistyped key.
package com.alibaba.sdk.android.push.common.util;

import org.json.JSONObject;

public class JSONUtils {
    public static int getInt(JSONObject object, String key, int defaultValue) {
        return object == null ? defaultValue : object.optInt(key, defaultValue);
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }
}
