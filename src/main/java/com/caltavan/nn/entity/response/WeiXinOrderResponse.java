/*
 * Response subclass that carries one WeiXinOrder payload, read through a covariant getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.WeiXinOrder;

public class WeiXinOrderResponse extends Response {
    private WeiXinOrder data;

    @Override
    public WeiXinOrder getData() {
        return data;
    }

}
