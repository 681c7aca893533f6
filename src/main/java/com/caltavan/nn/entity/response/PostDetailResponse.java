/*
 * The payload nests the post and its comments in one PostDetail object, so getData returns that
 * wrapper rather than a list.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Post;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详情 with the first page of its comments
 */
public class PostDetailResponse extends Response {

    private PostDetail data;

    @Override
    public PostDetail getData() {
        return data;
    }

    public static class PostDetail implements Serializable {

        private Post post;

        /**
         * Comments use the same Post type as the post they belong to.
         */
        private List<Post> comments;

        public Post getPost() {
            return post;
        }

        public List<Post> getComments() {
            return comments;
        }
    }
}
