/*
 * Shows the replies to one comment. The comment Post arrives in the arguments; it is bound into a
 * header above a paged list that is loaded from the server with the comment's id, type, comment
 * type and a time or hot ordering. The arguments must be read in onCreate before onCreateView,
 * which uses showPostSource and the comment for the header, and ButterKnife must bind the order
 * views before updateOrderView touches them. Event bus events keep the header and the rows up to
 * date or trigger a refresh, and clicks open the comment popup or the item the comment belongs to.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CommentCommentAdapter;
import com.caltavan.nn.adapter.holder.PostViewHolder5;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.album.UIClubPhotoHome;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.window.CommentPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.widget.URecyclerView;

public class CommentCommentListFragment extends ApiListFragment {

    /**
     * Holder that renders the comment in the list header; it stays null when initHeader finds no
     * recycler view.
     */
    private PostViewHolder5 headerAdapter;

    /**
     * The comment whose replies are shown. buildRequestParams and the event handlers dereference
     * it without a check, so a "comment" argument is required.
     */
    private Post comment;

    /**
     * buildRequestParams sends ORDER_TIME (2) when timeOrder is true and ORDER_HOT (1) otherwise.
     */
    public static final int ORDER_HOT = 1;
    public static final int ORDER_TIME = 2;
    public static final int ORDER_SOURCE = 3;
    /**
     * Starts in time order; only toggleOrder flips it.
     */
    private boolean timeOrder = true;
    private boolean showPostSource = false;
    private View headerView;
    @Bind(R.id.comment_order_mask)
    public ImageView img_comment_order_mask;
    @Bind(R.id.comment_order_name)
    public TextView img_comment_order_name;



    public static void start(Activity activity, Post post) {
        start(activity, post, false);
    }

    /**
     * Activity callers start the fragment plainly, while the Fragment overloads below start it for
     * a result.
     */
    public static void start(Activity activity, Post post, boolean showPostSource) {
        Bundle args = new Bundle();
        args.putSerializable("comment", post);
        args.putBoolean("show_post_source", showPostSource);
        DelegateFragmentActivity.startFragment(activity, CommentCommentListFragment.class, args);
    }

    public static void start(Fragment fragment, Post post) {
        start(fragment, post, null);
    }

    /**
     * A caller's bundle is reused and gets "comment" written into it, with "show_post_source"
     * forced to false; keys of the same name are overwritten.
     */
    public static void start(Fragment fragment, Post post, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }

        args.putSerializable("comment", post);
        args.putBoolean("show_post_source", false);
        DelegateFragmentActivity.startFragmentForResult(fragment, CommentCommentListFragment.class, args);
    }

    public static void start(Fragment fragment, Post post, Bundle args, boolean showPostSource) {
        if (args == null) {
            args = new Bundle();
        }

        args.putSerializable("comment", post);
        args.putBoolean("show_post_source", showPostSource);
        DelegateFragmentActivity.startFragmentForResult(fragment, CommentCommentListFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; each handler therefore checks isAdded first.
        EventBus.getDefault().register(this);

        setApiPath("http://club.app.example/comment/top/more");
        setEntityClass(PostsResponse.class);

        // Without arguments, comment stays null and showPostSource stays false.
        Bundle args = getArguments();
        if (args != null) {
            comment = (Post) args.getSerializable("comment");
            showPostSource = args.getBoolean("show_post_source");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public BaseListAdapter createAdapter() {
        getRecyclerView().setHeaderMode(1);
        return new CommentCommentAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's list view is placed into the container frame of ui_comment_comment and
        // fills it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout vg = (LinearLayout) inflater.inflate(R.layout.ui_comment_comment, container, false);
        FrameLayout contentContainer = vg.findViewById(R.id.container);
        contentContainer.addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The order row and the text input row start hidden; the post source link is shown only
        // when it was asked for at start.
        vg.findViewById(R.id.comment_order_linear_layout).setVisibility(View.GONE);
        vg.findViewById(R.id.text_input_layout).setVisibility(View.GONE);
        vg.findViewById(R.id.post_souce).setVisibility(showPostSource ? View.VISIBLE : View.GONE);
        // Runs before ButterKnife.bind, and depends on comment having been read in onCreate.
        initHeader(inflater);

        // Must come before updateOrderView, which writes to the two bound fields.
        ButterKnife.bind(this, vg);

        updateOrderView();

        return vg;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound order views, so updateOrderView must not run after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }

    private void initHeader(LayoutInflater inflater) {
        URecyclerView recyclerView = getRecyclerView();
        // The variable is already typed URecyclerView, so this check fails only when there is no
        // recycler view, and the header is then skipped.
        if (!(recyclerView instanceof URecyclerView)) {
            return;
        }
        headerView = inflater.inflate(R.layout.item_comment_header, recyclerView, false);
        headerAdapter = new PostViewHolder5(this, headerView);
        headerAdapter.bindPost(comment);
        recyclerView.addHeaderView(headerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        // The id and type identify the comment, and "commet_type" is sent under that exact key.
        // For example, after one toggle, timeOrder is false and the order type sent is 1.
        params.setId(comment.getId());

        params.setType(comment.getType());
        params.put("commet_type", comment.getCommentType());
        params.setOrderType(timeOrder ? ORDER_TIME : ORDER_HOT);

        return params;
    }

    @Override
    protected void onModeLoad(final int mode) {
        // The base load is deferred by 200 ms. It is called through the qualified super, because
        // calling onModeLoad here would re-enter this override and schedule itself forever.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                CommentCommentListFragment.super.onModeLoad(mode);
            }
        }, 200);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);

        setOrderValueIfEmpty(response.getComment_order_value());
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);

        // An empty page ends paging for the current order; toggleOrder turns load-more back on.
        if (isAdded() && response.isEmptyList()) {
            setLoadMoreEnabled(false);
        }
    }

    private void updateOrderView() {
        // Time order shows icon_check_1 with "时间", and hot order shows icon_check_2 with "热度".
        if (timeOrder) {
            img_comment_order_mask.setImageResource(R.drawable.icon_check_1);
            img_comment_order_name.setText("时间");
        } else {
            img_comment_order_mask.setImageResource(R.drawable.icon_check_2);
            img_comment_order_name.setText("热度");
        }
    }

    /**
     * The order matters: flip the flag, re-enable load-more (an empty page may have disabled it),
     * relabel, reset paging, and clear the old rows so they don't mix with the new order, then
     * refresh. For example, when timeOrder goes from true to false, the refresh requests order
     * type 1.
     */
    private void toggleOrder() {
        timeOrder = !timeOrder;
        setLoadMoreEnabled(true);
        updateOrderView();
        reset();
        BaseListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        startRefresh();
    }

    @Override
    @OnClick({R.id.close, R.id.post_souce, R.id.comment_order_linear_layout, R.id.edit})
    public void onClick(View v) {
        super.onClick(v);

        Post p;

        switch (v.getId()) {
            case R.id.comment_order_linear_layout:
                toggleOrder();
                break;
            case R.id.edit:
                // The comment popup opens only when there is a comment; its result comes back
                // through onActivityResult.
                if (comment!=null)
                CommentPopup.show(getActivity(), comment);
                break;
            case R.id.post_souce:
                // Comment type 3 opens a product whose id is the parent post's id, or the
                // comment's post id when there is no parent post. Type 4 opens the club photo home
                // for the post id. Any other type opens the parent post, or the comment itself
                // when it has no parent post.
                if (comment.getCommentType() == 3) {
                    Product product = new Product();
                    Post post = comment.getPost();
                    if (post != null) {
                        product.setId(post.getId());
                    } else {
                        product.setId(comment.getPostId());
                    }

                    UiCommodityDetailFragmentV2.start(this,product);
                } else if (comment.getCommentType() == 4) {
                    UIClubPhotoHome.startWithId(this, comment.getPostId());
                } else {
                    p = comment.getPost();
                    if (p != null) {
                        PostNavigator.openPostDetailFromActivity(getActivity(), p);
                    } else {
                        PostNavigator.openPostDetailFromActivity(getActivity(), comment);
                    }
                }
                break;
        }
    }

    /**
     * A change to the comment itself rebinds the header. A type-two post whose top comment is this
     * comment updates its row in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder event) {
        if (!isAdded()) {
            return;
        }
        if (event.getPost() == null) {
            return;
        }
        Post post = event.getPost();
        if (PostUtils.isSamePost(comment, post)) {
            headerAdapter.bindPost(post);
        } else if (PostUtils.isTypeTwo(post)){
            if (comment.getId() == post.getTopCommentId()) {
                ((CommentCommentAdapter) getListAdapter()).updateComment(post);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 event) {
        if (!isAdded()) {
            return;
        }
        if (event.getPost() == null) {
            return;
        }
        Post post = event.getPost();
        // A post whose top comment is this comment triggers a full reload after 100 ms.
        if (comment.getId() == post.getTopCommentId()) {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            }, 100);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef event) {
        if (!isAdded()) {
            return;
        }
        if (event.getPost() == null) {
            return;
        }
        CommentCommentAdapter adapter = (CommentCommentAdapter) getListAdapter();
        Post post = event.getPost();
        // The row is updated when the event carries this comment as a type-two post, or when it
        // carries a reply whose top comment is this comment.
        if (PostUtils.isTypeTwo(post) && post.getId() == comment.getId()) {
            adapter.updateComment(post);
        } else if (post.getTopCommentId() == comment.getId()) {
            adapter.updateComment(post);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to CommentPopup, which the edit button opens.
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }
}
