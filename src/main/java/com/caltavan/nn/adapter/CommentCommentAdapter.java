package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;

import com.caltavan.nn.entity.Post;

/**
 * The replies under one comment (CommentCommentListFragment), shown as comment rows.
 */
public class CommentCommentAdapter extends PostCommentAdapter {

    public CommentCommentAdapter(Fragment fragment) {
        super(fragment, null);
    }

    /**
     * Puts the changed reply in place of the row with its id; nothing happens when no row has it.
     */
    public void updateComment(Post post) {
        int index = indexOfComment(post.getId());
        if (index != -1) {
            items.set(index, post);
            notifyItemChanged(index);
        }
    }
}
