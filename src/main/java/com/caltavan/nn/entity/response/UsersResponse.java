/*
 * Response subclass that carries a list of User entries, read through a covariant getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.User;

import java.util.List;

public class UsersResponse extends Response {

    private List<User> data;

    @Override
    public List<User> getData() {
        return data;
    }
}
