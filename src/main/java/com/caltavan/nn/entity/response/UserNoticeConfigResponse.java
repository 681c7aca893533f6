/*
 * Response subclass that carries one UserNoticeConfig payload, read through the covariant getData
 * override.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.UserNoticeConfig;

public class UserNoticeConfigResponse extends Response {

    private UserNoticeConfig data;

    @Override
    public UserNoticeConfig getData() {
        return data;
    }
}
