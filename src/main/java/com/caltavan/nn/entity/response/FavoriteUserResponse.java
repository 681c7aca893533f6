/*
 * Response holding a list of User; getData returns it typed as Object, so getDatas and isEmptyList
 * still see a List.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.User;

import java.util.List;

public class FavoriteUserResponse extends Response {
    private List<User> data;

    @Override
    public Object getData() {
        return data;
    }
}
