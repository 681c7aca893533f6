/*
 * Response holding a list of SPProduct; getData and getProduct return the same stored list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.SPProduct;

import java.util.List;

public class SPProductsResponse extends Response {

    private List<SPProduct> data;

    public List<SPProduct> getData() {
        return data;
    }

    public List<SPProduct> getProduct() {
        return data;
    }

}
