package com.caltavan.nn.ui.interest.transaction;

import android.os.Bundle;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostCommentAdapter;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.ui.base.ApiListFragment;

/**
 * The list under a goods item on its detail screen (UITransactionDetailsFragment): the comments
 * on the item, read as a post's comments are, for the id that the "event" argument carries
 * (comments on goods are of type 6, as their report is).
 */
public class TransactionListFragment extends ApiListFragment {

    private Post post;

    public static TransactionListFragment newInstance(Bundle args) {
        TransactionListFragment fragment = new TransactionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/comment/top/more");
        setEntityClass(PostsResponse.class);
        Event event = getArguments() != null ? (Event) getArguments().getSerializable("event") : null;
        post = event != null ? event : new Post();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PostCommentAdapter(this, post);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        params.put("post_id", post.getId());
        params.put("type", 6);
        return params;
    }
}
