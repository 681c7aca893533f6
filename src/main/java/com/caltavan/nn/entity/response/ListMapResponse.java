/*
 * Response whose data is a list of string maps; when data is missing, getData returns a new empty
 * list instead of null.
 */
package com.caltavan.nn.entity.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListMapResponse extends Response {

    private List<HashMap<String, String>> data;

    public List<HashMap<String, String>> getData() {
        return data == null ? new ArrayList<HashMap<String, String>>() : data;
    }
}
