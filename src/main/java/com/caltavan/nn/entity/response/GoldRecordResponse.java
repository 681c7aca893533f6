/*
 * Response holding a list of GoldRecord; getData returns it as Object, and getDatas casts it back
 * to a list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.GoldRecord;

import java.util.List;

public class GoldRecordResponse extends Response {


    private List<GoldRecord> data;

    public Object getData() {
        return data;
    }
}
