/*
 * Lists hot posts from a fixed endpoint, sending a "type" taken from the arguments with every page
 * request. For type 1, loadPage first shows posts read from the local order DAO when
 * getOrderValue() is empty, running the query in the background and applying the rows on the UI
 * thread, and starts the server request at the same time. Each successful response turns
 * pull-to-refresh off and, for type 1, passes the received posts to the DAO on a background thread
 * through reset and removeFavorites. postAdapter, built in createAdapter, is the adapter both
 * paths fill.
 */
package com.caltavan.nn.ui.find;

import bolts.Task;
import bolts.Continuation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.PostDao2;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.post.PostListFragment;

import java.util.List;
import java.util.concurrent.Callable;

public class HotPostsFragment extends PostListFragment {

    /**
     * Stays 0 when the fragment has no arguments; arguments without a "type" key give 1. Only 1
     * takes the local-DAO paths below.
     */
    private int listType;

    private PostListAdapter postAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://forum.example/post/top_v25/hot_post");
        setEntityClass(PostsResponse.class);

        Bundle arguments = getArguments();
        if(arguments != null) {
            listType = arguments.getInt("type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The vertical, non-reversed layout and the removed item animator are applied only when
        // the view with that id really is a RecyclerView; without an animator, row changes appear
        // without animation.
        View recycleView = view.findViewById(R.id.recycle_view);
        if(recycleView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView)recycleView;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(null);
        }

        return view;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode takes the same path; mode itself is not used.
        loadPage(mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // loadPage and the background continuation use this field, so it has to be set by the time
        // a load starts.
        postAdapter = new PostListAdapter(getActivity());
        return postAdapter;
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        // The same listType is sent on every page.
        params.put("type", listType);
        return params;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (response.isSuccess()) {
            // After the first success the list can no longer be pulled to refresh.
            setRefreshEnabled(false);
            // Kept final so the background callable can capture it.
            final List<Post> datas = response.getDatas();

            if (listType == 1) {
                // Fire-and-forget: the returned Task is not observed, so the response handling
                // does not wait for the DAO calls or see their errors.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        PostDao2 postDao = DatabaseHelper.getOrderDao();
                        // A null or empty list skips both DAO calls.
                        if (!isCollectionEmpty(datas)) {
                            postDao.reset();
                            postDao.removeFavorites(datas);
                        }
                        return null;
                    }
                });
            }
        }
    }

    public void loadPage(int mode) {
        if (listType == 1) {
            // The local read happens only while getOrderValue() is empty.
            if(TextUtils.isEmpty(getOrderValue())){
                Task.callInBackground(new Callable<List<Post>>() {
                    @Override
                    public List<Post> call() throws Exception {
                        return loadPosts();
                    }

                    public List<Post> loadPosts() throws Exception {
                        return DatabaseHelper.getOrderDao().getRead();
                    }
                }).continueWith(new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        return process(task);
                    }

                    public Void process(Task<List<Post>> task) throws Exception {
                        List<Post> posts = task.getResult();
                        // Nothing is added when the DAO returned no posts.
                        if (!isCollectionEmpty(posts)) {
                            postAdapter.addItems(posts);
                            setAdapter(postAdapter);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
            // The network request starts right away and does not wait for the local read, so the
            // two can finish in either order.
            onLoadNextPage(getRequestHelper(), postAdapter);
        }else {
            // Other list types skip the local DAO and only request from the server.
            onLoadNextPage(getRequestHelper(), postAdapter);
        }
    }
}
