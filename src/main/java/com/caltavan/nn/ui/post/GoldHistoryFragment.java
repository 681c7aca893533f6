/*
 * Shows a paged list of support history entries for one post, which arrives in the arguments
 * bundle under ARG_POST. onCreate reads the post and sets the navigation title, the request path
 * and PostsResponse as the response type. Each page request then carries that post's id and type.
 * Each successful response passes its gold order value to setOrderValueIfEmpty. After every
 * response the empty view is shown only when no further page is expected and the adapter holds
 * nothing.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.os.Bundle;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.SponsorAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.TitledFragment;

public class GoldHistoryFragment extends TitledFragment {

    public static final String ARG_POST = "post";

    private Post post;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // post stays null when no arguments were given, and buildRequestParams dereferences
            // it, so the fragment has to be started with a post, as startGoldHistory does.
            post = (Post) bundle.getSerializable(ARG_POST);
        }

        setNavigationTitleRes(R.layout.nav_default, R.string.title_post_gold);
        setApiPath("http://club.service.example/post/top/support_history");
        setEntityClass(PostsResponse.class);

    }

    @Override
    public BaseListAdapter createAdapter() {
        return new SponsorAdapter(this);
    }

    @Override
    protected void onModeLoad(final int mode) {
        // The base load runs inside a Runnable handed to postRunnable instead of being called
        // directly; mode is final so the inner class can capture it.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GoldHistoryFragment.super.onModeLoad(mode);
            }
        });
    }


    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);

        // Runs after the base class has handled the response; whether an existing order value is
        // replaced is decided inside setOrderValueIfEmpty.
        setOrderValueIfEmpty(response.getGold_order_value());
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Checked after super has handled the page: a detached fragment or a missing adapter ends
        // here, before any empty-view decision.
        if (!isAdded() || getListAdapter() == null) {
            return;
        }
        //是否显示空view
        if (!hasMoreData(extractList(request, response)) && getListAdapter().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

    }

    @Override
    protected PagingParams buildRequestParams(int nextPage) {
        PagingParams pagingParams = super.buildRequestParams(nextPage);
        pagingParams.setId(post.getId());
        pagingParams.setType(post.getType());
        return pagingParams;
    }


    /**
     * Packs the post into a fresh bundle under ARG_POST and opens this fragment through
     * DelegateFragmentActivity; onCreate reads it back from getArguments.
     */
    public static void startGoldHistory(Activity activity, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_POST, post);
        DelegateFragmentActivity.startFragment(activity, GoldHistoryFragment.class, bundle);

    }
}
