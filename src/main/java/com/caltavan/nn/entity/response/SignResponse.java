/*
 * Response subclass that carries one Sign.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Sign;

public class SignResponse extends Response {

    private Sign data;

    @Override
    public Sign getData() {
        return data;
    }


    /**
     * Returns the Sign's gold when data is present and otherwise falls back to the base Response
     * value.
     */
    @Override
    public String getTaskGold() {
        return data != null ? data.getGold() : super.getTaskGold();
    }
}
