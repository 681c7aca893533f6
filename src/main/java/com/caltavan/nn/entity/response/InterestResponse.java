/*
 * Response carrying one Interest as its payload, with a setter to replace it.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Interest;

public class InterestResponse extends Response {
    private Interest data;

    @Override
    public Interest getData() {
        return data;
    }

    public void setData(Interest data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InterestResponse [data=" + data + "]";
    }
}
