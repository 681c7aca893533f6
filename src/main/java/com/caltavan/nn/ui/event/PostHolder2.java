/*
 * Carries one Post fixed at construction, read back through getPost.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Post;

public class PostHolder2 {
    private Post post;

    public PostHolder2(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
