/*
 * Response subclass that carries one TransferJob payload, with a setter and a getData narrowed to
 * that type.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TransferJob;

public class TransferJobResponse extends Response {

    private TransferJob data;

    @Override
    public TransferJob getData() {
        return data;
    }

    public void setData(TransferJob data) {
        this.data = data;
    }
}
