/*
 * A string-keyed map of request values, with a separate extras map for data kept beside the
 * parameters, such as a return class, a signature and a refresh time. Values are read back through
 * lenient conversions that accept Doubles and missing keys.
 */
package com.caltavan.nn.entity.params;

import android.text.TextUtils;

import java.util.HashMap;

public class RequestParams extends HashMap<String, Object> {

    private static final long serialVersionUID = -5493192421080774074L;

    /**
     * Held apart from the map's own entries, so extras never appear among its key-value pairs.
     */
    private HashMap<String, Object> extras = new HashMap<>();

    public static RequestParams create() {
        return new RequestParams();
    }

    public void setId(int id) {
        put("id", id);
    }

    public int getId() {
        return RequestParams.toInt(get("id"));
    }

    public void setPostId(String postId) {
        put("post_id", postId);
    }

    /**
     * A Double is truncated toward zero, so 3.9 gives 3, and null or empty text gives 0. Any other
     * value is parsed from its toString: "12" gives 12, while "1.5" throws NumberFormatException.
     */
    public static int toInt(Object obj) {
        if (obj instanceof Double) {
            double num = (Double) obj;
            return ((int) num);
        }

        return TextUtils.isEmpty(toStr(obj)) ? 0 : Integer.parseInt(toStr(obj));
    }

    public static String toStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public int getInt(String key) {
        return RequestParams.toInt(get(key));
    }

    /**
     * Falls back to def only when the key is absent or maps to null; an empty string still yields
     * 0.
     */
    public int getIntOrDefault(String key, int def) {
        Object value = get(key);
        if (value != null)
            return toInt(value);
        else
            return def;
    }

    public String getString(String key) {
        return RequestParams.toStr(get(key));
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object obj) {
        extras.put(key, obj);
    }

    public void setReturnClass(Class clazz) {
        extras.put("return_class", clazz);
    }

    public Class getReturnClass() {
        return (Class) extras.get("return_class");
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setSignature(String signature) {
        this.extras.put("SIGNP", signature);
    }

    /**
     * Unboxes the stored Long, so the extra must have been set first, as createDefault does.
     */
    public long getRefreshTimeMillis() {
        return (Long) getExtra("refresh_time_millis");
    }

    public void setRefreshTimeMillis(long timeMillis) {
        putExtra("refresh_time_millis", timeMillis);
    }

}
