/*
 * Shows the comment list for one post, loaded page by page through the ApiListFragment request
 * machinery, under a themed title bar. onCreate reads the post and optional target comment id from
 * the arguments before the adapter and request parameters need them. onCreateView puts the base
 * list view inside its own layout and registers for EventBus, and onDestroyView undoes both. After
 * the first successful response, the list scrolls to and highlights the target comment. Later bus
 * events insert, update or delete comments while the screen is showing.
 */
package com.caltavan.nn.ui.club.album;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostCommentAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.window.CommentDialogFragment2;
import com.caltavan.nn.ui.window.CommentPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCommentListFragment extends ApiListFragment{

    @Bind(R.id.titlebar)
    TemplateTitle titlebar;

    private Club club;
    /**
     * Cleared on the first successful response, so the scroll and highlight run once per fragment
     * instance.
     */
    private boolean needsScroll = true;
    private Post post;
    /**
     * A value of 0 means there is no comment to scroll to; it is reset to 0 once the scroll has
     * run.
     */
    private int commentId;//评论id

    @Override
    public BaseListAdapter getListAdapter() {
        // Goes through getCommentAdapter, which casts super.getListAdapter(); this only works
        // because createAdapter returns a PostCommentAdapter.
        return getCommentAdapter();
    }


    /**
     * Without "comment_id" in the arguments, onCreate reads the default 0 and no comment is
     * targeted.
     */
    public static void start(Fragment fragment, Post post) {
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        DelegateFragmentActivity.startFragmentForResult(fragment, PhotoCommentListFragment.class, args);
    }

    /**
     * @param fragment
     * @param post
     * @param commentId 评论ID(定位)
     */
    public static void start(Fragment fragment, Post post, int commentId) {
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putInt("comment_id", commentId);
        DelegateFragmentActivity.startFragmentForResult(fragment, PhotoCommentListFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/comment/top/more");
        setEntityClass(PostsResponse.class);

        // Must run before createAdapter and buildRequestParams, which both read post; club is
        // taken from the post for the title bar colours.
        Bundle args = getArguments();
        if (args != null) {
            post = (Post) args.getSerializable("post");
            commentId = args.getInt("comment_id", 0);
            club = post != null ? post.getClub() : null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        // The list is given match-parent SmartRefreshLayout params so that it fills its refresh
        // container.
        getRecyclerView().setLayoutParams(new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //构建一个view 头部放表头 下面放评论列表
        View content = inflater.inflate(R.layout.ui_photo_comment, container, false);
        // Binds against the inflated layout because the title bar lives there; the base list view
        // is then added as its last child.
        ButterKnife.bind(this,content);
        ViewGroup root = (ViewGroup) content;
        root.addView(view);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, paired with the register call in onCreateView, stops bus events from
        // arriving once the view is gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PostCommentAdapter(this, post);
    }

    @Override
    protected PagingParams buildRequestParams(int from) {
        PagingParams params = super.buildRequestParams(from);
        // Both "id" and "post_id" carry the post id. "comment_id" carries the current target,
        // which becomes 0 once the scroll has run.
        params.put("id", post.getId());
        params.put("post_id", post.getId());
        params.put("type", 1);
        params.put("comment_id", commentId);
        params.put("comment_type",post.getCommentType());
        return params;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response data) {
        super.onRequestSuccess(request, data);
        // Pull-to-refresh is turned off after every successful request.
        setRefreshEnabled(false);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        if (isAdded()) {
            // On a matching response code, the server message is shown and the screen closes. The
            // checks below still run on the same response.
            if (response.eq("PHO002")) {
                showToast((CharSequence) response.getMessage());
                goBack();
            }
            if(response.isSuccess()) {
                if (needsScroll) {
                    needsScroll = false;
                    scrollToComment();
                }
            }
            // The empty view is set again after every response, based on the adapter's current
            // contents.
            if(getCommentAdapter().isEmpty()){
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    /**
     * 处理评论定位 评论的id大于0的时候 标识需要滚动
     */
    private void scrollToComment(){
        // Example: commentId 42 at index 5. After 500 ms, row 5 is scrolled to the top and
        // commentId is cleared. The highlight is posted at 1000 ms, after the scroll. If the index
        // is 0 or lower, there is no scroll and commentId is kept, but the highlight is still
        // requested for that same index.
        if(commentId > 0) {
            int position = getCommentAdapter().indexOfComment(commentId);
            final RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager instanceof LinearLayoutManager) {
                        if(position > 0) {
                            PhotoCommentListFragment.this.commentId = 0;
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
            }, 500L);
            //显示高亮
            highlightComment(position);
        }
    }


    /**
     * 延时显示指定评论的背景高亮
     * @param position 需要定位到的评论
     */
    private void highlightComment(final int position){

        // The try only wraps the posting of the runnable; the animation itself runs later, outside
        // it.
        try{
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    int highlightedColor = Color.parseColor("#d2fdf9");
                    // The holder is null when the row is not laid out, and then no animation runs.
                    RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position);
                    if(holder != null) {
                        // Fades the row background from the highlight colour to white over 1000
                        // ms. ArgbEvaluator blends each colour channel separately, instead of
                        // stepping through the raw int values.
                        ValueAnimator greenBackgroundAnim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", highlightedColor, Color.WHITE);
                        greenBackgroundAnim.setDuration(1000);
                        greenBackgroundAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        greenBackgroundAnim.setEvaluator(new ArgbEvaluator());
                        greenBackgroundAnim.start();
                    }
                }
            },1000);
        }catch(Exception e){

        }
    }


    public PostCommentAdapter getCommentAdapter() {
        return (PostCommentAdapter) super.getListAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 ref){
        if (isAdded()){
            // Events with no post, or that arrive after the view is gone, are dropped.
            if(ref.getPost()== null || getView() == null)
                return;
            if(ref != null){
                Post post = ref.getPost();
                // Only comments whose post id matches this post are inserted at the top. The empty
                // view is hidden even when nothing was inserted.
                if(post != null && post.getPostId() == this.post.getId()){
                    PostCommentAdapter commentAdapter = getCommentAdapter();
                    commentAdapter.addItemAt(0,post);
                    commentAdapter.notifyItemInserted(0);
                }
            }
            hideEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostViewHolder ref){
        if (isAdded()){
            final Post post = ref.getPost();
            // Only type-two posts that re-post this post are handled. The adapter's current post
            // is replaced after a 200 ms delay.
            if(PostUtils.isTypeTwo(post) && post.getRePostId() == this.post.getId()){
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentAdapter().setCurrentPost(post);
                    }
                },200);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef ref){
        if (isAdded()){
            PostCommentAdapter postCommentAdapter = getCommentAdapter();
            if(ref != null){
                Post post = ref.getPost();
                if(post != null){
                    // After the adapter deletes the comment, the empty view is set again in case
                    // the list is now empty.
                    postCommentAdapter.deleteComment(post);
                }
            }
            if(getCommentAdapter().isEmpty()){
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to CommentPopup's static handler as well.
        CommentPopup.onActivityResult(requestCode,resultCode,data);
    }

    private void initTitleBar(){
        titlebar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        titlebar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" text opens the comment dialog for this post.
                CommentDialogFragment2.show(getActivity(),post);
            }
        });
        titlebar.setMoreTextColor(Color.parseColor("#4ed5c7"));
        // Club colours are applied only when both the club and its colour set exist. The text
        // colour is stored without '#', and a value that cannot be parsed leaves the default theme
        // colour.
        if(club != null){
            ClubColour colour = club.getColour();
            if(colour != null){
                String textColor = colour.getTitle_text_color();
                String bgColor = colour.getTitle_bg_color();
                String statusBarColor = colour.getStatusBarColor();
                applyThemeColorStrings(titlebar, bgColor, statusBarColor, true);
                try {
                    titlebar.setThemeColor(Color.parseColor("#"+textColor));
                } catch (IllegalArgumentException e) {
                    // Keep the default theme colour when the stored value cannot be parsed.
                }
            }
        }
    }
}
