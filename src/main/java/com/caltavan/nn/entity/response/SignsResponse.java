/*
 * Response subclass that carries a list of Sign entries plus a count_down_seconds integer.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Sign;

import java.util.List;

public class SignsResponse extends Response {

    private List<Sign> data;
    /**
     * Primitive int, so it is 0 when never set.
     */
    private int count_down_seconds ;


    @Override
    public List<Sign> getData() {
        return data;
    }


    public int getCount_down_seconds() {
        return count_down_seconds;
    }

    public void setCount_down_seconds(int count_down_seconds) {
        this.count_down_seconds = count_down_seconds;
    }
}
