/*
 * Holds a Post reference fixed at construction, readable only through getPost.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Post;

public class PostViewHolder {

    public Post getPost() {
        return post;
    }

    private Post post;

    public PostViewHolder(Post post){
        this.post = post;
    }
}
