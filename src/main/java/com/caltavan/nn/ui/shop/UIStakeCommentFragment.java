/*
 * Shows a paged list of comments for one post inside a layout with close, comment and see-post
 * controls. The base list fragment's content is nested inside this layout. onCreate reads the
 * arguments written by the start methods, and they drive both the request parameters and whether
 * seePost is visible. EventBus events for new, updated and deleted comments change the adapter in
 * place while the view exists. After the first successful response, when a comment id was passed,
 * the list scrolls to that comment and briefly highlights it. The empty view is created lazily
 * inside the container frame.
 */
package com.caltavan.nn.ui.shop;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostCommentAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.window.CommentDialogFragment2;
import com.caltavan.nn.ui.window.CommentPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIStakeCommentFragment extends ApiListFragment {
    /**
     * Post whose comments are listed, read from the "post" argument.
     */
    private Post post;
    /**
     * True only when the fragment is opened through startForComment, and it decides whether
     * seePost is visible.
     */
    private boolean isComment;
    /**
     * Comment to scroll to, where 0 means none. It is reset to 0 once the scroll happens, so later
     * page requests send comment_id 0.
     */
    private int commentId;

    @Bind(R.id.seePost)
    TextView seePost;
    @Bind(R.id.container)
    FrameLayout container;
    /**
     * Created on the first showEmptyView call and reused after that.
     */
    private View emptyView;

    @Override
    public BaseListAdapter getListAdapter() {
        return getCommentAdapter();
    }

    /**
     * Opens the fragment without expecting a result back.
     */
    public static void start(Activity activity, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        DelegateFragmentActivity.startFragment(activity, UIStakeCommentFragment.class, bundle);
    }

    public static void start(Fragment fragment, Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIStakeCommentFragment.class, bundle);
    }

    /**
     * Like the fragment overload of start, but it also sets isComment and the comment to jump to.
     */
    public static void startForComment(Fragment fragment, Post post, int commentId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putBoolean("isComment", true);
        bundle.putInt("comment_id", commentId);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIStakeCommentFragment.class, bundle);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // When post is set, its id is sent as both "id" and "post_id". Without a post, only the
        // base paging parameters are sent.
        PagingParams params = super.buildRequestParams(mode);
        if (post != null) {
            params.put("id", post.getId());
            params.put("post_id", post.getId());
            params.put("type", 1);
            params.put("comment_type", 6);
            params.put("comment_id", commentId);
        }
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The endpoint and response class are set in onCreate, before the view and its list exist.
        setApiPath("http://api.example/comment/top/more");
        setEntityClass(PostsResponse.class);

        Bundle args = getArguments();
        if (args != null) {
            post = (Post) args.getSerializable("post");
            isComment = args.getBoolean("isComment", false);
            commentId = args.getInt("comment_id", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base content is built first and then nested in this layout's container frame.
        // ButterKnife binds against the outer layout so that seePost and container resolve.
        // EventBus registration here pairs with unregister in onDestroyView.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_stake_comment, container, false);
        FrameLayout frameLayout = view.findViewById(R.id.container);
        frameLayout.addView(contentView);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode fetches the next page, and pull-to-refresh is turned off in
        // onViewCreated.
        onLoadNextPage(getRequestHelper(), getCommentAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        if (isComment) {
            seePost.setVisibility(View.VISIBLE);
        } else {
            seePost.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PostCommentAdapter(this, post);
    }


    /**
     * One handler serves all three views and dispatches on the view id.
     */
    @OnClick({R.id.close, R.id.comment, R.id.seePost})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.comment:
                CommentDialogFragment2.show(this, post);
                break;
            case R.id.seePost:
                Stake stake = new Stake();
                stake.setId(post.getId());
                // Opens the stake detail for a Stake that carries only this post's id.
                StakeDetailFragment.launchFromFragment(this, stake);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 events) {
        // Events that arrive while the fragment is detached or has no view are ignored.
        if (!isAdded() || events.getPost() == null || getView() == null) {
            return;
        }
        if (events != null) {
            Post post = events.getPost();
            // Only a comment whose postId equals this post's id is inserted, at position 0 so it
            // appears first.
            if (post != null && post.getPostId() == this.post.getId()) {
                PostCommentAdapter adapter = getCommentAdapter();
                adapter.addItemAt(0, post);
                adapter.notifyItemInserted(0);
            }
        }
        hideEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostViewHolder events) {
        if (!isAdded()) {
            return;
        }
        final Post post = events.getPost();
        // Only type-two posts reposting this post are handled. The adapter update is deferred 200
        // ms.
        if (PostUtils.isTypeTwo(post)) {
            if (post.getRePostId() == this.post.getId()) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentAdapter().setCurrentPost(post);
                    }
                }, 200);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef events) {
        if (!isAdded()) {
            return;
        }
        // The deleted comment is removed first, and then the empty view is shown or hidden from
        // what remains.
        PostCommentAdapter adapter = getCommentAdapter();
        if (events != null) {
            Post post = events.getPost();
            if (post != null) {
                adapter.deleteComment(post);
            }
        }
        if (adapter.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * Stays true until a successful response arrives, so scrollToComment runs once, after the
     * first success.
     */
    private boolean initialLoad = true;

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess() && initialLoad) {
            initialLoad = false;
            scrollToComment();
        }
        // The empty state is re-evaluated after every response, including failed ones.
        if (getCommentAdapter().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected View createEmptyView() {
        // getView() is passed as parent only for layout parameters, with attach false.
        // showEmptyView attaches the view itself.
        return inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // The view is built once. If createEmptyView returns null, nothing is shown.
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);

                ((FrameLayout) getView().findViewById(R.id.container)).addView(emptyView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public PostCommentAdapter getCommentAdapter() {
        // The cast holds because createAdapter returns a PostCommentAdapter.
        return (PostCommentAdapter) super.getListAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to CommentPopup.
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }

    private void scrollToComment() {
        if (commentId > 0) {
            // The position is taken now, but the scroll runs 500 ms later. A position of 0 or less
            // skips the scroll and leaves commentId set.
            final int position = getCommentAdapter().indexOfComment(commentId);
            final RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager instanceof LinearLayoutManager) {
                        if (position > 0) {
                            commentId = 0;
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }, 500);
            // Called right away, but its own 1000 ms delay lets the 500 ms scroll land first, so
            // the row is laid out.
            highlightItem(position);
        }
    }

    // Fades the item's background from the highlight color back to white.
    private void highlightItem(final int position) {
        try {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    // -1 as an ARGB int is opaque white.
                    int normalColor = -1;
                    int selectColor = Color.parseColor("#d2fdf9");
                    // This is null when the row is not laid out, and then no highlight is run.
                    RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        ValueAnimator colorAnimator = ObjectAnimator.ofInt(viewHolder.itemView, "backgroundColor", selectColor, normalColor);
                        colorAnimator.setDuration(1000);
                        colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // ArgbEvaluator blends each colour channel separately. A plain int blend
                        // would pass through unrelated colours.
                        colorAnimator.setEvaluator(new ArgbEvaluator());
                        colorAnimator.start();
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }
    }
}
