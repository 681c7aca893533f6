/*
 * One purchase tier for 牛币, made of a gold amount string and a description string, both read only.
 */
package com.caltavan.nn.entity;

import java.io.Serializable;

/**
 * 购买牛币的档位
 */
public class PayGoldConfig implements Serializable {

    private String gold;

    private String des;

    public String getGold() {
        return gold;
    }

    public String getDes() {
        return des;
    }
}
