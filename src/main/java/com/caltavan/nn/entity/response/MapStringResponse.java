/*
 * Response whose data is a Map of strings; getData returns a new empty HashMap when none is set.
 */
package com.caltavan.nn.entity.response;

import java.util.HashMap;
import java.util.Map;

public class MapStringResponse extends Response {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data == null ? new HashMap<String, String>() : data;
    }
}
