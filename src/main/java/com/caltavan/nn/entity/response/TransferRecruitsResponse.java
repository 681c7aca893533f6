/*
 * Response subclass that carries a list of TransferRecruit entries, read through getData; it has
 * no setter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.TransferRecruit;

import java.util.List;

public class TransferRecruitsResponse extends Response{

    private List<TransferRecruit> data;

    @Override
    public List<TransferRecruit> getData() {
        return data;
    }
}
