/*
 * Shows the comment list of one post under a themed title bar and keeps it in step with comment
 * events. onCreate sets the endpoint and response class and reads the post and its interest;
 * createRequestParams and createAdapter are overridden to target that post. onCreateView wraps the
 * parent's list view in this screen's layout and registers with the event bus, which onDestroyView
 * undoes. Posted, changed and deleted comment events update the PhotoCommentAdapter in place.
 */
package com.caltavan.nn.ui.interest.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.PhotoCommentAdapter;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.PostHelper;
import com.caltavan.nn.entity.params.BaseParams;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.event.CommentChangedEvent;
import com.caltavan.nn.ui.event.CommentDeletedEvent;
import com.caltavan.nn.ui.event.CommentPostedEvent;
import com.caltavan.nn.ui.window.CommentInputWindow;
import com.caltavan.nn.ui.window.CommentWindowHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoCommentListFragment extends BaseListFragment {
    /**
     * The post whose comments are listed. Its id and type shape each request, and its id is
     * matched against incoming events.
     */
    private Post post;
    private Interest interest;

    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.post_comment_write)
    TextView postCommentWrite;
    @Bind(R.id.title_bar)
    RelativeLayout titleBar;

    public static void start(Fragment fragment, Post post) {
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        DelegateFragmentActivity.start(fragment, PhotoCommentListFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl("https://api2.example/comment/top/more");
        setResponseClass(PostsResponse.class);
        Bundle args = getArguments();
        if (null != args) {
            this.post = (Post) args.getSerializable("post");
            this.interest = post!=null ? post.getInterest() : null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's list view is created first and added as the last child of this screen's
        // root, after the title-bar views are bound.
        View viewById = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_photo_comment, container, false);
        ButterKnife.bind(this, root);
        root.addView(viewById);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("评论详情");
        applyColour();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClick({R.id.cancel, R.id.post_comment_write})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_comment_write:
                CommentInputWindow.show(this, post);
                break;
            case R.id.cancel:
                goBack();
                break;
        }
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        return new PhotoCommentAdapter(this, post);
    }

    @Override
    protected BaseParams createRequestParams(int page) {
        BaseParams params = super.createRequestParams(page);
        params.put("id", this.post.getId());
        // Only post type 2 is sent as 2; any other type, unknown values included, is sent as 1.
        // For example, a type 3 post sends type=1.
        if (this.post.getType()!=2) {
            params.put("type", 1);
        }else {
            params.put("type", 2);
        }

        params.put("comment_type",post.getComment_type());
        return params;
    }

    @Override
    protected void onRequestDone(ApiResult<Response> apiResult, Response result) {
        super.onRequestDone(apiResult, result);
        // Load-more is switched off after every completed request, whatever its result.
        setLoadMoreEnabled(false);
    }

    @Override
    protected void onPhotosLoaded(ApiResult<Response> apiResult, Response result) {
        super.onPhotosLoaded(apiResult, result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentPostedEvent dataEvent) {
        // Skips events that arrive after detachment or view teardown, and events without a post.
        if (!isAdded() || dataEvent.getPost() == null || getView() == null) {
            return;
        }
        final Post eventPost = dataEvent.getPost();
        // The event post's own getPost() is what it answers. If that is this post, the new item is
        // inserted at position 0 and content is shown. If it is a comment whose re_post_id equals
        // this post's id, the item goes to addReply. Both changes run 200 ms later.
        Post targetPost = eventPost.getPost();
        if (post.equals(targetPost)) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    final PhotoCommentAdapter adapter = (PhotoCommentAdapter) getAdapter();
                    adapter.insert(0, eventPost);
                    adapter.notifyItemInserted(0);
                }
            }, 200);
        } else if (PostHelper.isComment(targetPost) && targetPost.getRe_post_id() == post.getId()) {
            // 评论有回复
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    final PhotoCommentAdapter adapter = (PhotoCommentAdapter) getAdapter();
                    adapter.addReply(eventPost);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentChangedEvent changeEvent) {
        if (!isAdded()) {
            return;
        }
        final Post eventPost = changeEvent.getPost();
        // Only comments linked to this post through re_post_id are updated; all others are
        // ignored.
        if (PostHelper.isComment(eventPost) && eventPost.getRe_post_id() == post.getId()) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    final PhotoCommentAdapter adapter = (PhotoCommentAdapter) getAdapter();
                    adapter.updateComment(eventPost);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentDeletedEvent deleteEvent) {
        if(!isAdded()) {
            return;
        }
        final Post eventPost = deleteEvent.getPost();
        if (PostHelper.isComment(eventPost) && eventPost.getRe_post_id() == post.getId()) {
            // removeComment returns how many items it dropped, and the stored comment count is
            // reduced by that number. The result is clamped at zero: for example, 3 minus 5
            // removed gives 0 rather than -2.
            int delete = ((PhotoCommentAdapter)getAdapter()).removeComment(eventPost);
            if (delete > 0) {
                int comment_num = post.getComment_num() - delete;
                if (comment_num < 0) {
                    comment_num = 0 ;
                }
                post.setComment_num(comment_num);
            }
        }

        // The empty or content state is refreshed for every delete event, including ones that did
        // not match this post.
        if (getAdapter().isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to CommentWindowHelper after the default handling.
        CommentWindowHelper.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Leaves the default colours when the post had no interest or the interest has no colour. The
     * stored colour values lack the '#', so it is prefixed before parsing.
     */
    private void applyColour() {
        if (interest != null && interest.getColour() != null) {
            InterestColour interestColour = interest.getColour();
            setTitleBarColours(titleBar,interestColour.getTitle_bg_color(),interestColour.getStatusBarColor() , true);
            postCommentWrite.setTextColor(Color.parseColor("#"+interestColour.getTitle_text_color()));
            cancel.setTextColor(Color.parseColor("#"+interestColour.getTitle_text_color()));
            title.setTextColor(Color.parseColor("#"+interestColour.getTitle_text_color()));
        }
    }
}
