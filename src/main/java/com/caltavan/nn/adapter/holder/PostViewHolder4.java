/*
 * Shows a post row: the praised user's avatar, id-type icon and name, the optional comment author,
 * title, content, gold count, date and comment count. The holder can be built from an Activity or
 * a Fragment, and getActivity and getRequestManager prefer the fragment when one is set. Taps go
 * through onClick to user pages, post detail, gold history or a popup menu. showPostWindow stores
 * pendingPost and the popup reports back through onGoldSelected, which animates the new gold value
 * for that post. bind must run before any tap, since onClick reads post without a null check.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.RandomTextView;

import java.util.Collection;

public class PostViewHolder4 extends RecyclerView.ViewHolder implements View.OnClickListener, SupportGoldPopup.OnGoldSupportListener {
    public ImageView avatarView;
    public ImageView idTypeIconView;
    public TextView usernameView;
    public TextView statusTitleView;
    public TextView statusTextView;
    public TextView commentNumView;
    public TextView createdAtView;
    public RandomTextView randomTextView;
    public View replyView;
    public TextView username2View;
    public View statusView;

    private Drawable placeholder;
    private Activity activity;
    private Fragment fragment;
    private Post pendingPost;
    private Post post;

    public PostViewHolder4(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        Resources resources = activity.getResources();
        // The placeholder drawable is resolved once per holder and reused for every avatar load.
        placeholder = resources.getDrawable(R.color.color_image_placeholder);
        initViews(itemView);
    }

    public PostViewHolder4(Fragment fragment, View itemView) {
        // The fragment must be attached, because its activity supplies the resources in the
        // delegated constructor. The fragment field is assigned only after initViews has already
        // run.
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public static PostViewHolder4 create(Activity activity, View itemView) {
        return new PostViewHolder4(activity, itemView);
    }

    public static PostViewHolder4 create(Fragment fragment, View itemView) {
        return new PostViewHolder4(fragment, itemView);
    }

    public boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * Every child is looked up inside status_view, so the item layout must contain that view.
     */
    public void initViews(View view) {
        statusView = view.findViewById(R.id.status_view);
        avatarView = statusView.findViewById(R.id.profileImage);
        idTypeIconView = statusView.findViewById(R.id.id_type_icon);
        usernameView = statusView.findViewById(R.id.username);
        replyView = statusView.findViewById(R.id.username_reply);
        username2View = statusView.findViewById(R.id.username2);

        randomTextView = statusView.findViewById(R.id.nb);//赞金榜显示
        statusTitleView = statusView.findViewById(R.id.statusTitle);
        statusTextView = statusView.findViewById(R.id.status_text);
        commentNumView = statusView.findViewById(R.id.comment_num);
        createdAtView = statusView.findViewById(R.id.createdAt);

        // The whole status area, avatar and both username views share onClick. The two layouts
        // below only get listeners, which in Android also makes them clickable.
        makeClickable(statusView);
        makeClickable(avatarView);
        makeClickable(usernameView);
        makeClickable(username2View);

        statusView.findViewById(R.id.comment_num_layout).setOnClickListener(this);
        statusView.findViewById(R.id.comment_gold_layout).setOnClickListener(this);
    }

    public void makeClickable(View view) {
        view.setClickable(true);
        view.setOnClickListener(this);
    }

    public boolean isSamePost(Post post) {
        return PostUtils.isSamePost(this.post, post);
    }

    public void bind(Post post) {
        this.post = post;
        //受赞用户
        User bindUser = post.getUser();
        if (bindUser == null) {
            // A missing user is replaced by an empty User so that its getters can be called; the
            // fields then show whatever defaults User returns.
            bindUser = new User();
        }
        loadImageIfNotBlank(idTypeIconView, bindUser.getIdTypeUrl());
        loadImage(avatarView, bindUser.getIcon());
        usernameView.setText(bindUser.getNickname());

        //评论用户
        Post comment = post.getComment();
        // The reply marker and the second name are shown only when the post carries a comment that
        // has a user.
        if (comment == null || comment.getUser() == null) {
            replyView.setVisibility(View.GONE);
            username2View.setVisibility(View.GONE);
        } else {
            replyView.setVisibility(View.VISIBLE);
            username2View.setVisibility(View.VISIBLE);
            username2View.setText(comment.getUser().getNickname());
        }

        // The title is hidden for empty text and for the literal string "null" in any case.
        if (!isBlank(post.getName())) {
            statusTitleView.setVisibility(View.VISIBLE);
            statusTitleView.setText(post.getName());
        } else {
            statusTitleView.setVisibility(View.GONE);
        }
        statusTextView.setText(post.getContent());
        String gold = CommonUtils2.formatCompactNumber(post.getGold());
        if ("0".equalsIgnoreCase(gold)) {
            randomTextView.setText("0");
        } else {
            randomTextView.setText(gold);
        }

        String createdAt = post.getCreatedAt();
        // A blank creation time gives empty text instead of a formatted date.
        createdAtView.setText(isBlank(createdAt) ? "" : PostUtils.formatDateString(createdAt));
        commentNumView.setText(String.valueOf(post.getCommentNum()));
    }

    public boolean isBlank(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The whole switch is skipped when the post has no user, including taps on the comment
        // author's name.
        if (post.getUser() != null)
            switch (v.getId()) {
                case R.id.status_view:
                    // The menu opens only for a post with a positive type and id. Comment-count
                    // and gold taps further down also need a user id above 0.
                    if (post.getType() > 0 && post.getId() > 0) {
                        pendingPost = null;
                        showPostWindow(post);
                    }
                    break;
                case R.id.profileImage:
                case R.id.username:
                    if (post.getUser() != null)
                        UserHomeFragment.openUserMessage(getActivity(), post.getUser());
                    break;
                case R.id.comment_num_layout://跳转到帖子页面
                    if (post.getUser() != null && post.getUser().getId() > 0) {
                        PostNavigator.openPostDetailFromActivity(getActivity(), post);
                    }
                    break;
                case R.id.comment_gold_layout:
                    if (post.getUser() != null && post.getUser().getId() > 0) {
                        GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    }
                    break;
                case R.id.username2:
                    if (post.getComment() != null && post.getComment().getUser() != null) {
                        UserHomeFragment.openUserMessage(getActivity(), post.getComment().getUser());
                    }
                    break;
            }
    }

    /**
     * Loading is skipped silently when no RequestManager is available, that is when the fragment
     * is not added or the activity is finishing.
     */
    public final void loadImage(ImageView view, String url) {
        RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            DrawableTypeRequest<String> loader = requestManager.load(url);
            if (placeholder != null) {
                loader.placeholder(placeholder);
            }
            loader.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(view);
        }
    }

    /**
     * An empty URL hides the view entirely. Otherwise it is shown and loaded with no placeholder,
     * so it stays blank until the image arrives; the cast selects the Drawable overload of
     * placeholder.
     */
    public final void loadImageIfNotBlank(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setVisibility(View.VISIBLE);
            RequestManager requestManager = getRequestManager();
            if (requestManager != null) {
                DrawableTypeRequest<String> loader = requestManager.load(url);
                loader.placeholder((Drawable) null);
                loader.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(view);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * When a fragment is set, only it is consulted, so a fragment that is not added yields null
     * even if the activity is alive. Without a fragment, getActivity returns the constructor's
     * activity, which must be non-null.
     */
    private RequestManager getRequestManager() {
        RequestManager requestManager = null;
        Fragment fragment = getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) // fragment has been added or not
                requestManager = Glide.with(fragment);
        } else {
            Activity activity = getActivity();
            if (!activity.isFinishing())
                requestManager = Glide.with(activity);
        }

        return requestManager;
    }

    /**
     * pendingPost is set before the menu opens, and the gold view's on-screen coordinates are
     * passed along with this holder as the gold listener.
     */
    public void showPostWindow(Post post) {
        int[] location = new int[2];
        this.pendingPost = post;
        randomTextView.getLocationOnScreen(location);
        PostItemClickListener.showCommentOrDeleteMenu(getActivity(), post, location, this);
    }

    @Override
    public void onGoldSelected(String gold) {
        updateGold(gold, pendingPost, randomTextView);
    }

    /**
     * Nothing happens when no menu post is pending. The post's current gold, compactly formatted,
     * takes precedence over the selected value; only when that formats to null or "0" is the
     * selected string shown. The value is then played with speed mode 0.
     */
    public void updateGold(String gold, Post post, RandomTextView randomTextView) {
        if (post != null && randomTextView != null) {
            String newGold = CommonUtils2.formatCompactNumber(post.getGold());
            if (newGold != null && !newGold.equals("0")) {
                gold = newGold;
            }
            randomTextView.setValue(gold, false);
            randomTextView.setPlaySpeedMode(0);
            randomTextView.playAnimation();
        }
    }
}
