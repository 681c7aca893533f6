/*
 * Shows the comment list for one post in its own screen, paging comments from a fixed endpoint
 * into a PostCommentAdapter. The post arrives as a serialized "post" argument from either open
 * method and is then used for request parameters, the adapter and event filtering. The base
 * class's list view is placed inside a comment layout with a title, a close button and a write
 * button, and the write button opens a CommentPopup. While the view exists, the fragment is
 * subscribed to EventBus so that added, selected and deleted comments update the adapter in place.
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
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.window.CommentPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListFragment extends ApiListFragment {
    private Post post;

    @Bind(R.id.title)
    TextView title;

    @Override
    public BaseListAdapter getListAdapter() {
        return getCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/comment/top/more");
        setEntityClass(PostsResponse.class);

        // Arguments are only present when the fragment is started through open, which stores the
        // post under the same "post" key read here.
        Bundle bundle = getArguments();

        if (bundle != null){
            post = (Post) bundle.getSerializable("post");
        }
    }

    public static void open(Activity activity, Post post){
        Bundle args = new Bundle();

        args.putSerializable("post",post);
        DelegateFragmentActivity.startFragment(activity, CommentListFragment.class, args);
    }

    /**
     * Same arguments as the Activity variant, but the fragment is started for a result so that
     * onActivityResult on the calling fragment is reached.
     */
    public static void open(Fragment fragment, Post post){
        Bundle args = new Bundle();
        args.putSerializable("post", post);

        DelegateFragmentActivity.startFragmentForResult(fragment,CommentListFragment.class,args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Registration here is paired with unregistration in onDestroyView, because EventBus
        // rejects a second registration of the same subscriber when the view is recreated.
        EventBus.getDefault().register(this);

        // Wrap the list view from the base class inside the comment layout
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_post_comment, container,false);

        // Binding targets the inflated wrapper, because the title and buttons live in
        // ui_post_comment and not in the base list view added just after.
        ButterKnife.bind(this, root);
        root.addView(view);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({
            R.id.close,
            R.id.post_comment_write,
    })
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the write button is handled here; the close click is left to super.onClick.
        switch (v.getId()){
            case R.id.post_comment_write:
                CommentPopup.show(this, post);
                break;
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter receives the same post, so getCommentAdapter can cast the base adapter to
        // PostCommentAdapter.
        return new PostCommentAdapter(this, post);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);

        // The post ID goes under both "id" and "post_id", and "type" is fixed at 1, on top of the
        // paging values from the base parameters.
        params.put("id",post.getId());
        params.put("post_id",post.getId());
        params.put("type", 1);
        params.put("comment_type",post.getCommentType());

        return params;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode is handled by loading the next page, so refresh and load-more both
        // append.
        onLoadNextPage(getRequestHelper(), getCommentAdapter());
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response r) {
        super.onRequestSuccess(request, r);

        // Pull-to-refresh is disabled after the first successful response, so later pages come
        // only from load-more.
        setRefreshEnabled(false);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
    }

    public PostCommentAdapter getCommentAdapter() {
        return (PostCommentAdapter)super.getListAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 event) {
        if (!isAdded() || event.getPost() == null || getView() == null || event == null) {
            return;
        }

        Post newPost = event.getPost();
        // Only comments whose post ID matches this post are inserted, and they go at position 0 so
        // the newest appears first.
        if (newPost != null && newPost.getPostId() == post.getId()) {
            PostCommentAdapter adapter = getCommentAdapter();
            adapter.addItemAt(0, newPost);
            adapter.notifyItemInserted(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostViewHolder viewHolder){
        if (!isAdded()){
            return;
        }

        final Post post = viewHolder.getPost();
        // Only type-two posts that are reposts of this post change the adapter's current post;
        // after a 200 ms delay, setCurrentPost runs on the captured post.
        if (!PostUtils.isTypeTwo(post) || post.getRePostId() != this.post.getId()){
            return;
        }

        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                PostCommentAdapter adapter = getCommentAdapter();
                adapter.setCurrentPost(post);
            }
        },200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef postRef){
        if (!isAdded()){
            return;
        }

        PostCommentAdapter adapter = getCommentAdapter();

        // A deleted comment is removed through the adapter, and an empty reference is ignored.
        if (postRef != null) {
            Post post = postRef.getPost();
            if (post != null){
                adapter.deleteComment(post);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to CommentPopup, which can handle a result for the popup opened by
        // the write button.
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }
}
