/*
 * Joins a key and an int id with an underscore, so buildKey("club", 12) gives "club_12"; both
 * helper classes that extend it inherit this.
 */
package com.caltavan.nn.entity.helper;

public class KeyUtils {
    public static String buildKey(String key, int id) {
        return new StringBuffer().append(key).append("_").append(id).toString();
    }
}
