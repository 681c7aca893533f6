package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.User;

import java.util.List;

public class UsersResponse extends Response {

    private List<User> data;

    /**
     * Declared as Object, so callers must cast the result to a User list.
     */
    @Override
    public Object getData() {
        return data;
    }
}
