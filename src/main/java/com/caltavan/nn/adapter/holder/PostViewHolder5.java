/*
 * Binds a feed Post into a row with author avatar, badge, nickname, optional title, content, gold,
 * date and comment count. It also fills a preview block of up to three comments, with a link to
 * the full list when more exist. The row can be owned by an Activity or a Fragment; getActivity
 * and getRequestManager prefer the fragment, and image loads are skipped when it isn't added or
 * the activity is finishing. Main-row clicks go to onClick, while preview-row clicks go to
 * itemClickListener, which reads the Post tagged on each view. A row tap records the gold view and
 * post as pending, and a later onGoldSelected animates that view.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.post.CommentCommentListFragment;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.RandomTextView;

import java.util.Collection;
import java.util.List;

/**
 * 动态列表项（评论数和打赏数）
 */
public class PostViewHolder5 extends RecyclerView.ViewHolder implements View.OnClickListener,SupportGoldPopup.OnGoldSupportListener {

    public View statusView;
    public ImageView profileImage;
    public ImageView idTypeIcon;
    public TextView usernameView;
    public RandomTextView goldView;
    public TextView statusTitle;
    public TextView statusText;
    public TextView commentNum;
    public TextView createdAt;

    public LinearLayout commentLayout;  //最新的几条评论

    private Post post;
    private Post selectedPost;
    /**
     * Pending gift target set by a row tap; onGoldSelected animates only when both this and
     * pendingPost are set.
     */
    private RandomTextView pendingGoldView;
    private Post pendingPost;
    private Fragment fragment;
    private Activity activity;
    private int viewType;
    /**
     * Loaded once from the activity's resources and reused for every avatar load; badge loads pass
     * no placeholder.
     */
    private Drawable placeholder;

    /**
     * Reads resources through activity, so activity must be non-null; the fragment constructor
     * passes fragment.getActivity(), so that fragment must already be attached.
     */
    public PostViewHolder5(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        placeholder = activity.getResources().getDrawable(R.color.color_image_placeholder);
        bindViews(itemView);
    }

    /**
     * Delegates first, so fragment is still null while bindViews runs and is set only afterwards.
     */
    public PostViewHolder5(Fragment fragment, View itemView) {
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public static PostViewHolder5 create(Activity activity, View itemView) {
        return new PostViewHolder5(activity, itemView);
    }

    public static PostViewHolder5 create(Fragment fragment, View itemView) {
        return new PostViewHolder5(fragment, itemView);
    }

    /**
     * Compares through PostUtils.isSamePost against the last bound post, which is null before the
     * first bind.
     */
    public boolean isSameAsCurrentPost(Post post) {
        return PostUtils.isSamePost(this.post, post);
    }

    /**
     * The main row's views are looked up inside statusView, while the preview block is looked up
     * from the root and may be absent, which bindData checks. The row, avatar and name, plus the
     * comment-count and gold areas, all route to onClick.
     */
    public void bindViews(View rootView) {
        statusView = rootView.findViewById(R.id.status_view);
        profileImage = statusView.findViewById(R.id.profileImage);
        idTypeIcon = statusView.findViewById(R.id.id_type_icon);
        usernameView = statusView.findViewById(R.id.username);
        goldView = statusView.findViewById(R.id.nb);
        statusTitle = statusView.findViewById(R.id.statusTitle);
        statusText = statusView.findViewById(R.id.status_text);
        commentNum = statusView.findViewById(R.id.comment_num);
        createdAt = statusView.findViewById(R.id.created_at);

        enableClick(statusView);
        enableClick(profileImage);
        enableClick(usernameView);

        statusView.findViewById(R.id.comment_num_layout).setOnClickListener(this);
        statusView.findViewById(R.id.comment_gold_layout).setOnClickListener(this);

        commentLayout = rootView.findViewById(R.id.comment_comment);
    }

    public void enableClick(View v) {
        v.setClickable(true);
        v.setOnClickListener(this);
    }

    /**
     * Binds without a selected post; updatePost always rebinds every view from the new current
     * post.
     */
    public void bindPost(Post post) {
        updatePost(null, post);
    }

    public void updatePost(Post selectedPost, Post currentPost) {
        this.selectedPost = selectedPost;
        this.post = currentPost;
        bindData();
    }

    /**
     * Requires a bound post; a missing user is replaced by an empty User so the calls below run on
     * an object instead of a null reference.
     */
    public void bindData() {
        final Post post = this.post;

        User user = post.getUser();
        if (user == null) {
            user = new User();
        }
        loadImageOrHide(idTypeIcon, user.getIdTypeUrl());
        loadImage(profileImage, user.getIcon());
        user.getProfile();

        usernameView.setText(user.getNickname());

        // 显示帖子标题
        if (!isNullOrEmpty(post.getName())) {
            statusTitle.setVisibility(View.VISIBLE);
            statusTitle.setText(post.getName());
        } else {
            statusTitle.setVisibility(View.GONE);
        }

        statusText.setText(post.getContent());

        String gold = post.getGold();
        String goldText = CommonUtils2.formatCompactNumber(gold);

        if ("0".equalsIgnoreCase(goldText))
            goldView.setText("0");
        else
            goldView.setText(goldText);

        String createdAt = post.getCreatedAt();
        this.createdAt.setText(isNullOrEmpty(createdAt) ? "" : PostUtils.formatDateString(createdAt));

        commentNum.setText(String.valueOf(post.getCommentNum()));  //显示评论数

        //评论数据
        if (commentLayout != null) {
            // Preview rows are the first three children of commentLayout, so the layout must hold
            // at least three, and rows past the list size are hidden. For example, 2 comments with
            // commentNum 5 show rows 0 and 1, hide row 2, and show the more link with 5.
            List<Post> comments = post.getComments();
            if (!isCollectionEmpty(comments)) {
                commentLayout.setVisibility(View.VISIBLE);
                int count2 = comments.size();
                for (int i = 0; i < 3; i++) {
                    View itemLayout = commentLayout.getChildAt(i);
                    if (i < count2) {
                        itemLayout.setVisibility(View.VISIBLE);
                        bindComment(itemLayout, comments.get(i));
                    } else {
                        itemLayout.setVisibility(View.GONE);
                    }
                }

                View moreLayout = commentLayout.findViewById(R.id.comment_comment_more);
                // The more link depends on the server's commentNum, not on the list size, and
                // carries the post as its tag so itemClickListener can open the full comment list.
                if (post.getCommentNum() > 3) {
                    moreLayout.setVisibility(View.VISIBLE);
                    TextView infoView = moreLayout.findViewById(R.id.post_sponse_num);
                    infoView.setText(String.format("查看全部%d条评论",post.getCommentNum()));
                    moreLayout.setTag(R.id.object, post);
                    moreLayout.setOnClickListener(itemClickListener);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                commentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Null and size 0 are both treated as empty.
     */
    public boolean isCollectionEmpty(Collection l) {
        if (l == null || l.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The literal string "null", in any case, also counts as empty, so such titles are hidden and
     * such dates left blank.
     */
    public boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * Prefers the fragment's activity, which is null once the fragment is detached, and falls back
     * to the constructor's activity.
     */
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Any tap is ignored when the post has no user. A row tap records a pending gift target
        // only for posts with a positive type and id. The comment-count and gold areas need a user
        // id above 0 before opening the post detail or the gold history.
        User user = post.getUser();
        if (user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.status_view:
                if (post.getType() > 0 && post.getId() > 0) {
                    pendingGoldView = goldView;
                    pendingPost = post;
                    recordGoldLocation(post, goldView);
                }
                break;
            case R.id.profileImage:
            case R.id.username:
                if (post.getUser() != null)
                    UserHomeFragment.openUserMessage(getActivity(), post.getUser());
                break;
            case R.id.comment_num_layout:
                if (user != null && user.getId() > 0) {
                    PostNavigator.openPostDetailFromActivity(getActivity(), post);
                }
                break;
            case R.id.comment_gold_layout:
                if (user != null && user.getId() > 0) {
                    GoldHistoryFragment.startGoldHistory(getActivity(), post);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips loading silently when no RequestManager is available; otherwise it caches on disk with
     * ALL, center-crops and disables the fade.
     */
    public final void loadImage(ImageView image, String url) {
        RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            DrawableTypeRequest<String> requestBuilder = requestManager.load(url);
            if (placeholder != null) {
                requestBuilder.placeholder(placeholder);
            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().dontAnimate().into(image);
        }
    }

    /**
     * 图片的url有值则显示，并加载，如果url为null，则隐藏图像
     *
     * @param v
     * @param url
     */
    public final void loadImageOrHide(ImageView v, String url) {
        if (!TextUtils.isEmpty(url)) {
            v.setVisibility(View.VISIBLE);
            RequestManager requestManager = getRequestManager();
            if (requestManager != null) {
                DrawableTypeRequest<String> requestBuilder = requestManager.load(url);
                // Passes a null placeholder, so the badge gets no placeholder drawable while
                // loading.
                requestBuilder.placeholder((Drawable) null);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop().dontAnimate().into(v);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the owning fragment isn't added or the owning activity is finishing, and
     * callers treat that as "don't load"; with no fragment, a null activity would throw here.
     */
    private RequestManager getRequestManager() {
        RequestManager requestManager = null;
        Fragment fragment = getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) {
                requestManager = Glide.with(fragment);
            }
        } else {
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                requestManager = Glide.with(activity);
            }
        }
        return requestManager;
    }

    /**
     * 获取被点击的View对象调用动画处理
     *
     * @param selected  选择的打赏数值
     * @param post      打赏的动态
     * @param finalView 显示打赏数值的view
     */
    public void startGoldAnimation(String selected, Post post, RandomTextView finalView) {
        // Shows the post's formatted gold, or the selected amount when the formatted gold is null
        // or "0", then plays the animation at speed mode 0. For example, gold "0" with selection
        // "5" shows 5, while gold "12" shows 12 whatever was selected.
        if (finalView != null) {
            String gold = post.getGold();
            //格式化gold
            gold = CommonUtils2.formatCompactNumber(gold);
            if (gold == null || gold.equals("0")) {
                finalView.setValue(selected, false);
            } else {
                finalView.setValue(gold, false);
            }
            finalView.setPlaySpeedMode(0);
            finalView.playAnimation();
        }
    }

    public void recordGoldLocation(Post post, RandomTextView finalView) {
        int[] location = new int[2];
        finalView.getLocationOnScreen(location);
    }

    /**
     * Fills one preview row from a comment, looking its views up by id on each call. The row,
     * avatar, name and gold area are tagged with the comment so itemClickListener can find it.
     */
    private void bindComment(View rootView, Post post) {
        ImageView userIcon;
        ImageView userIdType;
        TextView userName;
        View tipsLayout;  //回复
        TextView userName2;
        RandomTextView goldView;
        TextView statusTitleView;
        TextView statusTextView;
        TextView commentNum;
        TextView date;
        View goldLayout;
        userIcon = rootView.findViewById(R.id.profileImage);
        userIdType = rootView.findViewById(R.id.id_type_icon);
        userName = rootView.findViewById(R.id.username);
        tipsLayout = rootView.findViewById(R.id.username_reply);
        userName2 = rootView.findViewById(R.id.username2);
        goldView = rootView.findViewById(R.id.nb);
        statusTitleView = rootView.findViewById(R.id.statusTitle);
        statusTextView = rootView.findViewById(R.id.status_text);
        commentNum = rootView.findViewById(R.id.comment_num);
        date = rootView.findViewById(R.id.created_at);
        goldLayout = rootView.findViewById(R.id.comment_gold_layout);

        rootView.setTag(R.id.object, post);
        userIcon.setTag(R.id.object, post);
        userName.setTag(R.id.object, post);
        goldLayout.setTag(R.id.object, post);

        rootView.setOnClickListener(itemClickListener);
        userIcon.setOnClickListener(itemClickListener);
        userName.setOnClickListener(itemClickListener);
        userName2.setOnClickListener(itemClickListener);
        goldLayout.setOnClickListener(itemClickListener);

        // Same empty-User substitution as bindData, so a comment without a user still binds.
        User user = post.getUser();
        if (user == null) {
            user = new User();
        }

        loadImageOrHide(userIdType, user.getIdTypeUrl());
        loadImage(userIcon, user.getIcon());

        user.getProfile();

        userName.setText(user.getNickname());

        Post repliedComment = post.getComment();
        // The reply marker and target name appear only when the comment quotes a comment that has
        // a user, and the comment's own id differs from the quoted comment's top-comment id. The
        // target name is tagged with the quoted comment, so tapping it opens that comment's
        // author.
        if (repliedComment != null && repliedComment.getUser() != null && post.getId() != repliedComment.getTopCommentId()) {
            tipsLayout.setVisibility(View.VISIBLE);
            userName2.setVisibility(View.VISIBLE);
            userName2.setText(repliedComment.getUser().getNickname());
            userName2.setTag(R.id.object, repliedComment);
        } else {
            tipsLayout.setVisibility(View.GONE);
            userName2.setVisibility(View.GONE);
        }
        // 显示帖子标题
        if (!isNullOrEmpty(post.getName())) {
            statusTitleView.setVisibility(View.VISIBLE);
            statusTitleView.setText(post.getName());
        } else {
            statusTitleView.setVisibility(View.GONE);
        }

        statusTextView.setText(post.getContent());

        String gold = post.getGold();
        gold = CommonUtils2.formatCompactNumber(gold);

        if ("0".equalsIgnoreCase(gold))
            goldView.setText("0");
        else
            goldView.setText(gold);

        String createdAt = post.getCreatedAt();
        date.setText(isNullOrEmpty(createdAt) ? "" : PostUtils.formatDateString(createdAt));

        commentNum.setText(String.valueOf(post.getCommentNum()));
    }

    /**
     * Acts only on the Post in the clicked view's R.id.object tag, so one listener serves every
     * preview row and the more link; untagged views are ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Post post = (Post) v.getTag(R.id.object);
            if (post == null) {
                return;
            }

            switch (v.getId()) {
                // 评论的打赏图标
                case R.id.comment_gold_layout:
                    User postUser = post.getUser();
                    if (postUser != null) {
                        GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    }
                    break;
                case R.id.profileImage:
                case R.id.username:
                    postUser = post.getUser();
                    if (postUser != null) {
                        UserHomeFragment.openUserMessage(getActivity(), postUser);
                    }
                    break;
                // username2 carries the quoted comment as its tag, so this opens the quoted
                // author, not the commenter.
                case R.id.username2:
                    postUser = post.getUser();
                    if (postUser != null) {
                        UserHomeFragment.openUserMessage(getActivity(), postUser);
                    }
                    break;
                case R.id.status_view:
                    // Looks for the gold view inside the clicked view itself and stores it with
                    // the tagged post as the pending gift target.
                    pendingGoldView = v.findViewById(R.id.nb);
                    pendingPost = post;
                    recordGoldLocation(post, pendingGoldView);
                    break;
                case R.id.comment_comment_more:
                    CommentCommentListFragment.start(getActivity(), post);
                    break;
                default:
                    break;
            }
        }
    };

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private int commentPreviewCount = 1;

    /**
     * Animates only after a tap has set both pending fields; the animation shows the pending
     * post's gold, with result as the fallback.
     */
    @Override
    public void onGoldSelected(String result) {
        if (pendingGoldView != null && pendingPost != null) {
            startGoldAnimation(result, pendingPost, pendingGoldView);
        }
    }

}
