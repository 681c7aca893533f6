/*
 * Response holding a single Post as data, exposed by getData.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Post;

public class PostResponse extends Response {

    private Post data;

    public Post getData() {
        return data;
    }
}
