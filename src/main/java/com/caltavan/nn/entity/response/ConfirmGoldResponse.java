/*
 * Response whose data payload is one ConfirmGold object, read and written through getData and
 * setData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.ConfirmGold;

public class ConfirmGoldResponse extends Response {

    private ConfirmGold data;

    public ConfirmGold getData() {
        return data;
    }

    public void setData(ConfirmGold data) {
        this.data = data;
    }
}
