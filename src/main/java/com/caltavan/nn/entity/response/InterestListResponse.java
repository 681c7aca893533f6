/*
 * Response subclass whose data payload is one InterestList, returned by the overridden getData and
 * replaced by setData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.InterestList;

public class InterestListResponse extends Response {
    public InterestList data;

    @Override
    public InterestList getData() {
        return data;
    }

    public void setData(InterestList data) {
        this.data = data;
    }
}
