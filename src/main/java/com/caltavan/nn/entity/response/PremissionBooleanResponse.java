/*
 * Response whose data is a primitive boolean boxed by getData, so the result is never null and
 * defaults to false.
 */
package com.caltavan.nn.entity.response;

public class PremissionBooleanResponse extends Response {


    private boolean data;

    public void setData(boolean data) {
        this.data = data;
    }

    @Override
    public Boolean getData() {
        return data;
    }
}
