/*
 * Response holding a list of SPOrderInfo; getData and getOrderInfo both return the same list
 * field.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.SPOrderInfo;

import java.util.List;

public class SPOrderInfosResponse extends Response {

    private List<SPOrderInfo> data;

    public List<SPOrderInfo> getData() {
        return data;
    }

    public List<SPOrderInfo> getOrderInfo() {
        return data;
    }
}
