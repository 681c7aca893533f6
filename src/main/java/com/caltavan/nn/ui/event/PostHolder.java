/*
 * Wraps one Post set by the constructor; there is no setter.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Post;

public class PostHolder {

    public Post getPost() {
        return post;
    }

    private Post post;

    public PostHolder(Post post){
        this.post = post;
    }
}
