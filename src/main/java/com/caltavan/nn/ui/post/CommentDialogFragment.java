/*
 * Shows the conversation around one post as a list that is loaded from the server with the post's
 * id and displayed by a PostCommentAdapter with reply buttons. Every load mode fetches the next
 * page, and pull-to-refresh is turned off. getListAdapter and getDialogAdapter both return the
 * base class's adapter cast to PostCommentAdapter. Event bus handlers are registered only while
 * the view exists, and they swap in an updated post, set the current post, or delete a comment
 * from the list.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostCommentAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDialogFragment extends ApiListFragment {
    private Post post;
    @Override
    public BaseListAdapter getListAdapter() {
        return getDialogAdapter();
    }

    public static void start(Activity activity, Post post) {
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        DelegateFragmentActivity.startFragment(activity, CommentDialogFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://club.app.example/comment/top/dialog");
        setEntityClass(PostsResponse.class);

        Bundle args = getArguments();
        if (args != null) {
            post = (Post) args.getSerializable("post");
        }
    }
    @Override
    protected void onModeLoad(int mode) {
        // Every mode, including a refresh, loads the next page through the request helper.
        onLoadNextPage(getRequestHelper(), getDialogAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        PostCommentAdapter adapter = new PostCommentAdapter(this, post);
        adapter.setShowReplyButton(true);      // 显示回复按钮
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // The "id" sent is the post's id, so a "post" argument is required.
        params.put("id", post.getId());
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.ui_comment_dialog, container, false);
        // Binding must happen before onViewCreated, which sets the title text.
        ButterKnife.bind(this, vg);
        // The base list view is added as the last child of the dialog layout.
        vg.addView(view);
        return vg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);

        title.setText("查看对话");
    }


    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.close)
    RelativeLayout close;


    public PostCommentAdapter getDialogAdapter() {
        return (PostCommentAdapter) super.getListAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 event) {
        if (!isAdded()) {
            return;
        }
        // The post is swapped in only when the list fits on screen and cannot scroll in either
        // direction.
        if (event.getPost() == null||canScroll()) {
            return;
        }

        if (event != null) {
            Post post = event.getPost();
            // The match compares getPostId values, not the ids of the posts themselves.
            if (post != null && post.getPostId() == this.post.getPostId()) {
                PostCommentAdapter adapter = getDialogAdapter();

                adapter.setPost(post);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private boolean canScroll() {
        // Direction 1 checks for content further down, and direction -1 checks for content further
        // up.
        boolean bUp = getRecyclerView().canScrollVertically(1);
        boolean bDown = getRecyclerView().canScrollVertically(-1);
        return bUp||bDown;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostViewHolder event) {
        if (!isAdded()) {
            return;
        }
        final Post post = event.getPost();
        // Only a type-two post that reposts this post becomes the current post, applied after 200
        // ms.
        if (PostUtils.isTypeTwo(post)) {
            if (post.getRePostId() == this.post.getId()) {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDialogAdapter().setCurrentPost(post);
                    }
                }, 200);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef event) {
        if (!isAdded()) {
            return;
        }
        // Any post in the event is passed to deleteComment; no id is checked here.
        PostCommentAdapter adapter = getDialogAdapter();
        if (event != null) {
            Post post = event.getPost();
            if (post != null) {
                adapter.deleteComment(post);
            }
        }
    }


}
