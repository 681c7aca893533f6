/*
 * Shows a one-page list of selected posts from a fixed endpoint, sending the optional FindData id
 * as menu_id, with a header line of lead text. The header first shows the lead saved in AppPrefs
 * under "carefully_post_lead", and each successful response with a non-empty lead updates both the
 * header and that saved value, so the next visit shows it before the network answers. onModeLoad
 * may fill the adapter from the local order DAO, querying in the background and applying rows on
 * the UI thread, and requests a page from the server at once. handleResponse clears the adapter
 * before the base class handles the response, passes the received posts to the DAO in the
 * background and removes the load-more footer.
 */
package com.caltavan.nn.ui.find;

import bolts.Task;
import bolts.Continuation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.PostDao2;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.RecyclerViewListFragment;
import com.caltavan.nn.ui.find.findmvp.adapter.WonderfulPostsAdapter;
import com.caltavan.nn.ui.post.PostListFragment;

import java.util.List;
import java.util.concurrent.Callable;

import org.ixrovio.widget.URecyclerView;

public class WonderfulPostsFragment extends PostListFragment {

    private WonderfulPostsAdapter wonderfulAdapter;
    private TextView leadView;

    private FindData findData;

    /**
     * Starts this fragment through DelegateFragmentActivity with only "fname" set, so no findData
     * and no menu_id in that case.
     */
    public static void open(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("fname", WonderfulPostsFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    protected void onModeLoad(int mode) {
        // Local posts are read only while getOrderValue() is empty; the server request below is
        // made either way and does not wait for this read.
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

                // Runs on Task.UI_THREAD_EXECUTOR, so adapter changes happen on the main thread;
                // an empty result adds nothing.
                public Void process(Task<List<Post>> task) throws Exception {
                    List<Post> posts = task.getResult();
                    if (!isCollectionEmpty(posts)) {
                        wonderfulAdapter.addItems(posts);
                        setAdapter(wonderfulAdapter);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        // Goes through getListAdapter(), not the wonderfulAdapter field.
        onLoadNextPage(getRequestHelper(),getListAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is made in createAdapter, so the null check covers a resume before that;
        // otherwise all rows are rebound each time the screen resumes.
        if(wonderfulAdapter != null) {
            Log.e("onResume", "notifyDataSetChanged");
            wonderfulAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://forum.example/menu/top/wonderful");
        setEntityClass(PostsResponse.class);

        Bundle arguments = getArguments();
        if(arguments != null) {
            findData = (FindData) arguments.getSerializable("findData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Header and layout manager are set up only when the root view and recycler exist;
        // otherwise leadView stays null.
        URecyclerView recycleView = (URecyclerView)(view == null ? null : view.findViewById(R.id.recycle_view));
        if(recycleView != null) {
            RecyclerViewListFragment.WrapContentLinearLayoutManager layoutManager = new RecyclerViewListFragment.WrapContentLinearLayoutManager(getContext());
            recycleView.setLayoutManager(layoutManager);

            View header = inflateLayout(R.layout.item_bast_interest_title, recycleView, false);
            leadView = header.findViewById(R.id.title_message);

            recycleView.addHeaderView(header);

            // The saved lead fills the header right away; an empty saved value leaves the layout's
            // own text.
            String strLead = AppPrefs.getString("carefully_post_lead");
            if (!TextUtils.isEmpty(strLead)) {
                leadView.setText(strLead);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is a single page, with no pull-to-refresh and no further pages.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The field is what onModeLoad, onResume and handleResponse use directly.
        wonderfulAdapter = new WonderfulPostsAdapter(this);
        return wonderfulAdapter;
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);

        // menu_id is added only when the arguments carried a FindData.
        if (findData != null) {
            params.put("menu_id", findData.getId());
        }

        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // A response that arrives after the fragment is detached is ignored entirely, footer
        // removal included.
        if(isAdded()) {
            // Clears every row, including any added from the local DAO, before the base class
            // handles the response.
            wonderfulAdapter.clearItems();

            super.handleResponse(request, response);
            if (response.isSuccess() && isAdded()) {
                final List<Post> datas;
                // Only a PostsResponse gets the DAO update and lead handling.
                if (response instanceof PostsResponse) {
                    datas = (List<Post>) response.getData();
                    // Fire-and-forget DAO update; a null or empty list skips reset and
                    // removeFavorites.
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            PostDao2 postDao = DatabaseHelper.getOrderDao();
                            if (!isCollectionEmpty(datas)) {
                                postDao.reset();
                                postDao.removeFavorites(datas);
                            }
                            return null;
                        }
                    });

                    PostsResponse postsResponse = (PostsResponse) response;
                    String strLead = postsResponse.getLead();
                    // An empty lead leaves both the header text and the saved value unchanged.
                    if (!TextUtils.isEmpty(strLead)) {
                        leadView.setText(strLead);
                        AppPrefs.putString("carefully_post_lead", strLead);
                    }
                }
            }

            // Runs for failed responses too, as long as the fragment is added.
            addLeadHeader();
        }
    }

    /**
     * Removes the load-more footer from the recycler; any exception, such as a missing recycler,
     * is swallowed.
     */
    private void addLeadHeader() {
        try {
            View loadMoreView = getLoadMoreView();
            if (loadMoreView != null) {
                getRecyclerView().removeFooterView(loadMoreView);
            }
        } catch (Exception ignored) {

        }
    }

}
