/*
 * Shows a list of hot posts from a fixed API path, parsed as PostsResponse, and lays it out with a
 * VirtualLayoutManager. onCreate builds the layout manager and HotPostAdapter first, so that
 * onCreateView, createAdapter and setAdapter can use them later. A non-empty "posts" argument
 * pre-fills the adapter, seeds the load count and order value, and takes the fragment out of home
 * mode; an explicit "home" flag overrides that choice. In home mode pull-to-refresh is on and
 * load-more is off, and refresh is switched off again after the first successful response.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.HotPostAdapter;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.ixrovio.adapter.MergeAdapter;
import com.caltavan.nn.wdget.scroll.ContentHost;

public abstract class HotPostListFragment extends com.caltavan.nn.ui.post.PostListFragment implements ContentHost {

    /**
     * Built in onCreate and attached to the RecyclerView in onCreateView; setAdapter also hands it
     * to each MergeAdapter it builds, so the list and the wrapper share one manager.
     */
    VirtualLayoutManager layoutManager;

    HotPostAdapter postAdapter;

    public static final int TYPE_ITEM_A = 1;
    public static final int TYPE_ITEM_B = 2;
    /**
     * Read from the "velocity" argument only when a non-empty posts list is passed in; otherwise
     * it stays 0.
     */
    public int velocity;
    /**
     * Becomes false when a non-empty posts list is passed in; a "home" argument, when present,
     * wins over both the default and that derived value.
     */
    public boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.caltavan.com/post/top_v25/hot_post");
        setEntityClass(PostsResponse.class);

        layoutManager = new VirtualLayoutManager(getActivity());
        postAdapter = new HotPostAdapter(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Unchecked cast of the serialized list; a missing key gives null here.
            List posts = (List) arguments.getSerializable("posts");
            if (!isCollectionEmpty(posts)) {
                isHome = false;
                velocity = arguments.getInt("velocity");
                postAdapter.addItems(posts);
                // Seeds the paging count with the number of posts passed in, e.g. 20 passed posts
                // give a load count of 20.
                setLoadCount(posts.size());
                setOrderValueIfEmpty(arguments.getString("order_value"));
            }
            // Runs after the posts block so that an explicit "home" boolean overrides the derived
            // value; without the key, the derived value is kept.
            isHome = arguments.getBoolean("home", isHome);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View rv = view.findViewById(R.id.recycle_view);
        if(rv instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView)rv;
            //布局debug
            VirtualLayoutManager.enableDebugging(true);
            // Installs the shared VirtualLayoutManager, the same instance that setAdapter binds
            // into MergeAdapter.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isHome) {
            setRefreshEnabled(true);
            setLoadMoreEnabled(false);
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        return postAdapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {

        // Adapters that supply layouts are wrapped in a MergeAdapter bound to layoutManager.
        // Other adapters pass through unchanged.
        if(adapter instanceof MergeAdapter.LayoutSupplier){
            MergeAdapter layoutProvider = new MergeAdapter(layoutManager);
            List<RecyclerView.Adapter> delegates = new ArrayList<>();
            delegates.add(adapter);
            layoutProvider.setAdapters(delegates);
            adapter = layoutProvider;
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (isAdded()) {
            // Only a successful response in home mode disables refresh, and the response still
            // goes to the superclass; anything that arrives after the fragment is detached is
            // dropped entirely.
            if (response.isSuccess() && isHome) {
                setRefreshEnabled(false);
            }
            super.handleResponse(request, response);
        }
    }

    @Override
    public View getScrollableView() {
        return getRecyclerView();
    }

    public List getItems() {
        // Returns null if onCreate has not yet built the adapter.
        return postAdapter == null ? null : postAdapter.getItems();
    }

}
