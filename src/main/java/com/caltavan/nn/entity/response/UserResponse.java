/*
 * Response subclass that carries one User; getData returns it as Object and getUser returns it
 * typed.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.User;

public class UserResponse extends Response {

    private User data;

    @Override
    public Object getData() {
        return data;
    }

    public User getUser() {
        return data;
    }
}
