/*
 * Response whose data is a list of strings; getData never returns null, substituting a new empty
 * list.
 */
package com.caltavan.nn.entity.response;

import java.util.ArrayList;
import java.util.List;

public class ListResponse extends Response {

    private List<String> data;

    public List<String> getData() {
        return data == null ? new ArrayList<String>() : data;
    }
}
