/*
 * Opens the post detail screen for one post. The post goes under the "post" key of a new argument
 * bundle, and PostDetailFragment2 is launched through DelegateFragmentActivity from either an
 * Activity or any Context.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.DelegateFragmentActivity;

public class PostNavigator {

    /**
     * Same as openPostDetailFromContext, except that the Activity is passed to startFragment.
     */
    public final static void openPostDetailFromActivity(Activity activity, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        DelegateFragmentActivity.startFragment(activity, PostDetailFragment2.class, bundle);
    }

    /**
     * 跳转到{@link PostDetailFragment2}
     *
     * @param context
     * @param post
     */
    public final static void openPostDetailFromContext(Context context, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        DelegateFragmentActivity.startFragment(context, PostDetailFragment2.class, bundle);
    }
}
