/*
 * Binds a post header exactly like its base holder, then hides the interest-name row, so headers
 * never show it.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caltavan.nn.entity.Post;

public class PostHeaderHolder extends PostViewHolder2 {
    public PostHeaderHolder(Fragment fragment, View view) {
        super(fragment, view);
    }

    public PostHeaderHolder(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void bindPost(Post post) {
        super.bindPost(post);
        interestNameLayout.setVisibility(View.GONE);
    }
}
