/*
 * Response subclass that carries one UserConfig, which getData returns typed only as Object.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.UserConfig;

public class UserConfigResponse extends Response {

    private UserConfig data;

    @Override
    public Object getData() {
        return data;
    }
}
