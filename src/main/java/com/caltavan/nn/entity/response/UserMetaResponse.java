/*
 * Response subclass that carries one UserMeta payload, returned by a covariant getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.UserMeta;

public class UserMetaResponse extends Response {

    private UserMeta data;

    @Override
    public UserMeta getData() {
        return data;
    }
}
