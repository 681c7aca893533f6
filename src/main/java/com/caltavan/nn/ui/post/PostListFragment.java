/*
 * Base for fragments that show posts from a PostsResponse list through a PostListAdapter. While
 * its view exists it listens on the default EventBus: post and album change events update the
 * matching item in place, and a removal event takes the post out of the list after 200 ms. A
 * scroll listener tracks the furthest visible row. Each time the list comes to rest further down
 * than before, it preloads up to three images for each of the next two posts that exist. Every
 * insert notification becomes a full data-changed refresh.
 */
package com.caltavan.nn.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.AlbumHolder;
import com.caltavan.nn.ui.event.PostAction;
import com.caltavan.nn.ui.event.PostHolder;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.window.CommentPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子列表fragment， 由于帖子列表显示的路径不一样，所以只包括了通用的一些东西。使用的时候需要继承
 */
public abstract class PostListFragment extends ApiListFragment {

    //layoutinflate
    private LayoutInflater layoutInflater;


    //最后的可见位置
    private int lastVisiblePosition = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEntityClass(PostsResponse.class);

    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PostListAdapter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //订阅事件
        EventBus.getDefault().register(this);

        bindScrollListener();

        layoutInflater = getActivity().getLayoutInflater();

        //预加载图片
        initScrollListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostAction postAction) {
        BaseListAdapter adapter = getListAdapter();
        // Only a PostListAdapter can update posts; with any other adapter the event is ignored.
        if (adapter instanceof PostListAdapter) {
            ((PostListAdapter) adapter).updatePost(postAction.getPost());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder postViewHolder) {
        BaseListAdapter adapter = getListAdapter();
        if (adapter instanceof PostListAdapter) {
            ((PostListAdapter) adapter).updatePost(postViewHolder.getPost());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlbumHolder albumHolder) {
        BaseListAdapter adapter = getListAdapter();
        if (adapter instanceof PostListAdapter) {
            ((PostListAdapter) adapter).updateAlbum(albumHolder.getAlbum());
        }
    }


    /**
     * 从列表中移除帖子
     *
     * @param postHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder postHolder) {
        Post p = postHolder.getPost();
        if (isAdded() && p != null && getListAdapter() instanceof PostListAdapter) {
            final PostListAdapter adapter = (PostListAdapter) getListAdapter();
            // The position is taken when the event arrives and used unchanged when the removal
            // runs 200 ms later.
            final int position = adapter.indexOfPost(p);

            if (position >= 0) {

                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItemAt(position);
                        adapter.notifyItemRemoved(position);
                    }
                }, 200);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to CommentPopup's static handler.
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void notifyItemsInserted(int positionStart, int itemCount, int total) {
        // All three counts are ignored; any insert redraws the whole list through
        // notifyDataChanged.
        notifyDataChanged();
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // Checked after super has handled the page: a detached fragment or a missing adapter ends
        // here.
        if (!isAdded() || getListAdapter() == null) {
            return;
        }
        //是否显示空view
        if (!hasMoreData(extractList(request, response)) && getListAdapter().isEmpty()) {
            // Decided after super has handled the page. Shown only when hasMoreData is false for
            // this page and the adapter is empty.
            showEmptyView();
        } else {
            hideEmptyView();
        }

    }



    public void initScrollListener() {
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //是否停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 10 items and the last visible row rising from 3 to 5, posts 6
                    // and 7 are preloaded; coming to rest at 8 next preloads only 9, since 10 is
                    // past the end.
                    List list = getListAdapter().getItems();
                    int listSize = list.size();
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    //是否可见item自第一次之后有过增长
                    if (lastVisibleItemPosition > lastVisiblePosition) {
                        // The high-water mark only rises, so scrolling back up and stopping again
                        // preloads nothing.
                        lastVisiblePosition = lastVisibleItemPosition;

                        //预加载下一张可见的内容 如果有的话
                        if (lastVisibleItemPosition < listSize) {
                            //保证至少有1个帖子
                            if (lastVisibleItemPosition + 1 < listSize) {
                                preloadImages((Post) list.get(lastVisibleItemPosition + 1));
                            }
                            //保证至少有2个帖子
                            if (lastVisibleItemPosition + 2 < listSize) {
                                preloadImages((Post) list.get(lastVisibleItemPosition + 2));
                            }
                        }
                    }
                }
            }
        });
    }

    public String buildImageUrl(int pos, List<String> urlList) {
        // Every image is requested at the fixed 356 by 250 size.
        int width = 356;
        int height = 250;

        String url = urlList.get(pos);
        // Example: for "a.jpg" this returns "a.jpg?imageView2/1/w/356/h/250".
        return String.format("%s?imageView2/1/w/%d/h/%d", url, width, height);
    }

    public void preloadImages(Post post) {
        // Nothing is preloaded when the fragment has no activity or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            List<String> imageUrls = PostUtils.getImageUrls(post);
            //是否有图片
            if (imageUrls != null) {
                int count = 0;
                for (int i = 0; i < imageUrls.size(); i++) {
                    String image = buildImageUrl(i, imageUrls);
                    Glide.with(this).load(image).preload();
                    // count tracks i + 1, so at most the first three images of a post are
                    // preloaded.
                    if (++count == 3) {
                        break;
                    }
                }
            }
        }
    }
}
