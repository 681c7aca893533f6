/*
 * Base for screens that list the comments of one post. onCreate reads the post and an optional
 * comment id from the arguments, and each request sends the post id, its comment type and that
 * comment id. Subclasses supply initViews, which runs at the end of onViewCreated. While the view
 * exists the fragment is registered on the default EventBus: a new reply is inserted at the top, a
 * changed comment is handed to the adapter after a short delay, and deleted comments are removed.
 * After a response that arrives while a comment id is set, the list scrolls to that comment and
 * flashes its row.
 */
package com.caltavan.nn.ui.post;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CommentAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子评论的基类
 */
public abstract class PostCommentFragment extends ApiListFragment {


    protected Post post;
    /**
     * Comment to scroll to and highlight after loading, where 0 means none. scrollToComment resets
     * it to 0, so the jump happens only for the first response that sees it positive.
     */
    protected int commentId;

    @Override
    public BaseListAdapter getListAdapter() {
        return getCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //拉取评论列表
        setApiPath("http://club.service.example/comment/top/lst");
        Bundle bundle = getArguments();

        setEntityClass(PostsResponse.class);
        if (bundle != null) {
            post = (Post) bundle.getSerializable("post");
            commentId = bundle.getInt("comment_id", 0);

            //type没有也要补上, 保证后续
            if (post != null) {
                // Overwrites whatever type the post arrived with, setting it to 1.
                post.setType(1);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PagingParams buildRequestParams(int nextPage) {
        PagingParams pagingParams = super.buildRequestParams(nextPage);
        pagingParams.put("id", post.getId());
        pagingParams.put("type", post.getCommentType());
        // commentId is sent with every page, including 0 when no comment was targeted.
        pagingParams.put("comment_id", commentId);
        return pagingParams;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new CommentAdapter(this, post);
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every mode is treated alike: the mode value is ignored and the next page is always
        // loaded through the request helper into the comment adapter.
        onLoadNextPage(getRequestHelper(), getCommentAdapter());
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //订阅回复的动作
        EventBus.getDefault().register(this);
        //评论没有刷新和加载更多
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        initViews();
    }

    @Override
    protected View createEmptyView() {
        return inflateLayout(R.layout.empty_exercise_comment_view, (ViewGroup) getView(), false);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // The load-more view is taken out after each response; both refresh and load-more are
        // disabled for comments.
        removeHeaderView();
        if (commentId > 0) {
            scrollToComment();
        }
    }

    /**
     * 如果有带评论id的，需要滚动到那个评论，并高亮
     */
    protected void scrollToComment() {
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Adds 1 because row 0 of the list is the post item, so a comment at index 2 of the
            // adapter's comments sits at row 3. If indexOfComment returns -1, position becomes 0
            // and the scroll is skipped.
            final int position = getCommentAdapter().indexOfComment(commentId) + 1; //帖子item需要被考虑

            // Cleared before scrolling, so later responses do not jump back to this comment.
            commentId = 0;
            if (position > 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            highlightItem(position);
        }
    }

    private void highlightItem(final int position) {
        try {
            // Waits 500 ms so the scroll can settle and the row can be bound; if the row is still
            // not laid out, findViewHolderForAdapterPosition gives null and nothing is animated.
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {

                    int color4 = Color.parseColor("#d2fdf9");

                    RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        // Fades the row background from the highlight color to white over one
                        // second. ArgbEvaluator blends each color channel separately rather than
                        // interpolating the packed int, which would pass through unrelated colors.
                        ValueAnimator colorAnimation = ObjectAnimator.ofInt(viewHolder.itemView, "backgroundColor", color4, Color.WHITE);
                        colorAnimation.setDuration(1000); // milliseconds
                        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        colorAnimation.setEvaluator(new ArgbEvaluator());
                        colorAnimation.start();
                    }
                }
            }, 500);
        } catch (Exception e) {
        }


    }


    /**
     * 移除当前页的load more view
     */
    private void removeHeaderView() {
        try {
            View mLoadMoreView = getLoadMoreView();
            if (mLoadMoreView != null) {
                getRecyclerView().removeHeaderView(mLoadMoreView);
            }
        } catch (Exception exception) {
        }
    }


    /**
     * The cast holds because createAdapter always returns a CommentAdapter.
     */
    public CommentAdapter getCommentAdapter() {
        return (CommentAdapter) super.getListAdapter();
    }

    /**
     * 回复了一个新的评论
     *
     * @param postHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 postHolder) {
        if (!isAdded() || postHolder.getPost() == null || getView() == null || postHolder == null) {
            return;
        }
        Post newPost = postHolder.getPost();
        // Only replies whose post id matches this post's id are added. The item goes to adapter
        // index 0, but the insert is notified at row 1 because row 0 holds the post.
        if (newPost != null && newPost.getPostId() == post.getId()) {
            hideEmptyView();
            CommentAdapter adapter = getCommentAdapter();
            adapter.addItemAt(0, newPost);
            adapter.notifyItemInserted(1);
        }
    }

    /**
     * 评论被修改了, 譬如点赞
     *
     * @param postViewHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder postViewHolder) {
        if (!isAdded()) {
            return;
        }
        Post post = postViewHolder.getPost();
        // Only changes that pass PostUtils.isTypeTwo and whose re-post id equals this post's id
        // are applied; the adapter update then waits 200 ms.
        if (!PostUtils.isTypeTwo(post)) {
            return;
        }

        if (post.getRePostId() != this.post.getId()) {
            return;
        }
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                getCommentAdapter().setPost(post);
            }
        }, 200);
    }

    /**
     * 删除了帖子
     *
     * @param postRef
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef postRef) {
        if (!isAdded()) {
            return;
        }
        CommentAdapter commentAdapter = getCommentAdapter();
        if (postRef != null) {
            Post post = postRef.getPost();
            if (post != null) {
                commentAdapter.removeComment(post);
            }
        }
        // After the removal, an empty adapter shows the empty view and switches off load-more,
        // including any load already in progress.
        if (getCommentAdapter().isEmpty()) {
            showEmptyView();
            setLoadingMore(false);
            setLoadMoreEnabled(false);
        } else {
            hideEmptyView();
        }
    }

    /**
     * 子类初始化视图
     */
    public abstract void initViews();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to CommentPopup's static handler after the base
        // handling.
        com.caltavan.nn.ui.window.CommentPopup.onActivityResult(requestCode, resultCode, data);
    }
}
