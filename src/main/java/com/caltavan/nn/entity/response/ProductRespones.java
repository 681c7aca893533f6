/*
 * Response holding a single Product as its data, with a setter and a getter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Product;

public class ProductRespones extends Response {
    private Product data;

    public void setData(Product data) {
        this.data = data;
    }

    public Product getData() {
        return data;
    }
}
