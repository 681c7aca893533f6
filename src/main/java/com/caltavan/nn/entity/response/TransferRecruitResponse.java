/*
 * Response subclass that carries one TransferRecruit payload, with no setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TransferRecruit;

public class TransferRecruitResponse extends Response {

    private TransferRecruit data;

    @Override
    public TransferRecruit getData() {
        return data;
    }
}
