/*
 * Response holding a single LuckKey as its data, with a matching setter and getter.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.LuckKey;

public class LuckKeyResponse extends Response {

    private LuckKey data;

    public void setData(LuckKey data) {
        this.data = data;
    }

    public LuckKey getData() {
        return data;
    }
}
