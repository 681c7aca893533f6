/*
 * Response holding a list of PayGoldConfig; getData returns it as Object, and getDatas casts it to
 * List<Object>, giving null when data is null.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.PayGoldConfig;

import java.util.List;

public class PlayGoldConfigResponse extends Response{

    private List<PayGoldConfig> data;

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public List<Object> getDatas() {
        return (List<Object>) getData();
    }
}
