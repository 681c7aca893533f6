/*
 * Pairs a Post with an int kind fixed at construction; isKindOne is true only when kind equals 1.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.Post;

public class PostAction {

    private Post post;

    public Post getPost() {
        return post;
    }

    public int getKind() {
        return kind;
    }

    private int kind = 0;

    public PostAction(Post post, int kind){
        this.post = post;
        this.kind = kind;
    }

    public boolean isKindOne(){
        return kind == 1;
    }




}
