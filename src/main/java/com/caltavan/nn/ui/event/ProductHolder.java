/*
 * Holds a Product that setProduct can replace; the field is package-visible, so code in the same
 * package may also assign it.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Product;

public class ProductHolder {

    public void setProduct(Product product) {
        this.product = product;
    }

    Product product;

    public ProductHolder(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
