/*
 * Carries one Post fixed at construction, read back through getPost.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Post;

public class PostRef {
    private Post post;

    public PostRef(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
