/*
 * Response subclass whose payload is a Vote holding two Post objects, one under comment and one
 * under post.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Post;

import java.io.Serializable;

public class VoteCommentRespone extends Response {

    private Vote data;

    @Override
    public Vote getData() {
        return data;
    }

    public void setData(Vote data) {
        this.data = data;
    }




    /**
     * Static nested and Serializable, so it can be built without an enclosing response and
     * serialized on its own, provided Post is Serializable.
     */
    public static class Vote implements Serializable{
        private Post comment;
        private Post post;

        public void setComment(Post comment) {
            this.comment = comment;
        }

        public Post getComment() {
            return comment;
        }

        public void setPost(Post post) {
            this.post = post;
        }

        public Post getPost() {
            return post;
        }
    }

}
