/*
 * Lists a club's posts, showing posts cached in the local database first and then loading from the
 * server. onModeLoad is replaced by loadPosts, which reads the cache in the background, fills the
 * adapter on the UI thread and then calls onLoadNextPage for the server page. When type is 2 and
 * isFind is set, server results are written back to the cache through savePosts. A successful
 * LoadStateHolder event on the EventBus starts a refresh.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInPostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.wdget.scroll.ContentHost;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Continuation;
import bolts.Task;

/**
 * 圈子帖子列表页：
 */

public class InterestInPostFragment extends PostListFragment implements ContentHost {
    private boolean isFind;
    private Club club;
    private int type;
    private static final String TAG = "InterestInPostFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/search/condition_user");
        setEntityClass(ClubInPostResponse.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            // type defaults to 1 and isFind to false when absent; together they decide whether
            // results are cached and whether pull-to-refresh stays on.
            type = bundle.getInt("type", 1);
            isFind = bundle.getBoolean("isFind", false);
        }

    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // type is always sent; club_id and show_interest=0 are added only when a club was passed.
        params.put("type", type);
        if (club != null) {
            params.put("club_id", club.getId());
            params.put("show_interest", 0);
        }

        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister is called only when this fragment is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected View createEmptyView() {
        return inflateLayout(R.layout.empty_interest_view, (ViewGroup) getView(), false);
    }

    @Override
    protected void onModeLoad(int mode) {
        loadPosts();
    }

    public void loadPosts() {
        // The database read runs off the main thread; the continuation below runs on
        // Task.UI_THREAD_EXECUTOR because it touches the adapter.
        Task.callInBackground(new Callable<List<Post>>() {
            @Override
            public List<Post> call() throws Exception {
                return queryPosts();
            }

            public List<Post> queryPosts() throws Exception {
                return DatabaseHelper.getOrderDao().getPostsByClub(club);
            }
        }).continueWith(new Continuation<List<Post>, Object>() {
            @Override
            public Object then(Task<List<Post>> task) throws Exception {
                if (task != null) {
                    List<Post> posts = task.getResult();
                    if (!isCollectionEmpty(posts)) {
                        if (getListAdapter() != null) {
                            getListAdapter().addItems(posts);
                            setAdapter(getListAdapter());
                        }
                    }
                }
                // Runs whether or not cached posts were found, so the server page is still
                // requested after an empty cache.
                onLoadNextPage(getRequestHelper(), getListAdapter());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Writes happen on a background thread; nothing waits for them or checks their outcome.
     */
    public void savePosts(final List<Post> posts) {
        if (!isCollectionEmpty(posts)) {
            Task<Void> task = null;
            // callInBackground(Callable) is static, so the null receiver is never dereferenced
            task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    DatabaseHelper.getOrderDao().savePostsOf(posts, club);
                    return null;
                }
            });
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        // When no order value is set yet and the response carries a gold order value, the
        // adapter's current items, such as cached posts added by loadPosts, are cleared before
        // super.onRequestSuccess runs.
        if (TextUtils.isEmpty(getOrderValue()) && !TextUtils.isEmpty(response.getGold_order_value())) {
            getListAdapter().clearItems();
        }
        // Only type 2 in find mode caches results, and they are saved before the base class
        // processes the response.
        if (type == 2 && isFind) {
            List datas = response.getDatas();
            if (!isCollectionEmpty(datas)) {
                savePosts(datas);
            }
        }
        super.onRequestSuccess(request, response);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (response.isSuccess()) {
            if (isFind) {
                // In find mode, pull-to-refresh is turned off once a response succeeds.
                setRefreshEnabled(false);
            }
        }
        super.handleResponse(request, response);
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadStateHolder holder) {
        // Ignores events that arrive while the fragment is not added, since a refresh needs its
        // views.
        if (!isAdded()) return;
        if (holder.isSuccess()) {
            startRefresh();
        }
    }

    @Override
    public View getScrollableView() {
        // Gives ContentHost the recycler view as the scrollable content.
        return getRecyclerView();
    }
}
