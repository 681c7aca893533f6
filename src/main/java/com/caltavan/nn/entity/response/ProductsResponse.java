/*
 * Holds the shop home page's three lists and a lead string side by side; getData returns only the
 * raid products, and the other lists are read through their own getters.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.SPProduct;
import com.caltavan.nn.entity.Stake;

import java.util.List;

/**
 * 商城首页: raid products (data), lottery stakes and shop products
 */
public class ProductsResponse extends Response {

    private List<Product> data;

    private String lead;

    private List<Stake> lottery;

    private List<SPProduct> product;

    public String getLead() {
        return lead;
    }

    public List<Stake> getLottery() {
        return lottery;
    }

    public List<SPProduct> getProduct() {
        return product;
    }
    @Override
    public List<Product> getData() {
        return data;
    }
}
