/*
 * Response whose data is a string map; getData substitutes an empty map for null, so getValue
 * returns null for a missing key rather than throwing.
 */
package com.caltavan.nn.entity.response;

import java.util.HashMap;

/**
 * Map 类型的响应,包括Map类型的定义
 *
 */

public class MapResponse extends Response {

    private HashMap<String, String> data;

    public HashMap<String, String> getData() {
        return data == null ? new HashMap<String, String>() : data;
    }

    public String getValue(String key) {
        return getData().get(key);
    }

}
