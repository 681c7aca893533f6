package com.caltavan.nn.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide objects handed between screens by key (a club being signed up, an auth being
 * filled in, ...). They live until removed or until the process ends.
 */
public class GlobalStore {
    private static final Map<String, Object> VALUES = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public static synchronized Object get(String key) {
        return VALUES.get(key);
    }

    public static synchronized Object remove(String key) {
        return VALUES.remove(key);
    }
}
