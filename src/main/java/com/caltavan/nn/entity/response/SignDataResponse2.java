/*
 * Response subclass that carries a list of SignUserData together with an integer
 * count_down_seconds, and both can be set and read.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.SignUserData;

import java.util.List;

public class SignDataResponse2 extends Response {

    /**
     * Primitive int, so it holds 0 until it is set.
     */
    private int count_down_seconds;

    private List<SignUserData> data;

    public void setCount_down_seconds(int count_down_seconds) {
        this.count_down_seconds = count_down_seconds;
    }

    public void setData(List<SignUserData> data) {
        this.data = data;
    }

    public int getCount_down_seconds() {
        return count_down_seconds;
    }

    @Override
    public List<SignUserData> getData() {
        return data;
    }


}
