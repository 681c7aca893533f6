/*
 * Shows one feed item (author avatar and name, excerpt, time and a preview of the referenced post)
 * and sends taps to the matching detail screen. The holder is built from either an Activity or a
 * Fragment. With a Fragment, that fragment's activity is used, and images load only while the
 * fragment is added. bind stores the Post and calls refresh, which fills every view. onClick reads
 * the same stored post, so bind must come before any tap. Image loads go through
 * getRequestManager; when it returns null because the host is gone, the load is skipped.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.club.album.PhotoCommentListFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.shop.UIStakeCommentFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.utils.ToastUtils;

import java.util.Collection;
import java.util.List;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView statusTextView;
    public TextView createdAtView;
    public View reStatusLayout;
    public TextView reStatusUserNameView;
    public TextView reStatusTextView;
    public ImageView reStatusIcon;

    public Post post;
    private Activity activity;
    private Fragment fragment;
    /**
     * Stored through setPosition and read back only by getListPosition; bind does not change it.
     */
    private int position;

    public PostViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        bindViews(view);
    }

    public PostViewHolder(Fragment fragment, View view) {
        // The activity is taken from the fragment at construction time. getActivity asks the
        // fragment again whenever a fragment is set, so this stored value is not read for
        // fragment-built holders.
        this(fragment.getActivity(), view);
        this.fragment = fragment;
    }

    public static PostViewHolder create(Activity activity, View view) {
        return new PostViewHolder(activity, view);
    }

    public static PostViewHolder create(Fragment fragment, View view) {
        return new PostViewHolder(fragment, view);
    }

    /**
     * null and an empty collection both give true.
     */
    public boolean isEmpty(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The status view, the avatar, the name and three parts of the preview all share this holder's
     * onClick. The preview layout and the status text are not made clickable here.
     */
    public void bindViews(View view){
        enableClick(view.findViewById(R.id.status_view));
        avatarView = view.findViewById(R.id.profileImage);
        nicknameView = view.findViewById(R.id.username);
        enableClick(avatarView);
        enableClick(nicknameView);
        statusTextView = view.findViewById(R.id.status_text);
        createdAtView = view.findViewById(R.id.created_at);

        // 转发内容部分
        reStatusLayout = view.findViewById(R.id.re_status_layout);
        reStatusIcon = view.findViewById(R.id.re_status_icon);
        reStatusUserNameView = view.findViewById(R.id.re_status_user_name);
        reStatusTextView = view.findViewById(R.id.re_status_text);

        enableClick(reStatusIcon);
        enableClick(reStatusUserNameView);
        enableClick(reStatusTextView);
    }

    /**
     * Makes the view clickable and sends its taps to onClick, where the view id selects the
     * action.
     */
    public void enableClick(View view) {
        view.setClickable(true);
        view.setOnClickListener(this);
    }

    public void bind(Post post) {
        this.post = post;
        refresh();
    }

    public void refresh() {
        // A post without a user is shown with a new empty User, so the avatar and name come from
        // that object's defaults.
        User user = post.getUser();
        if (user == null) {
            user = new User();
        }

        loadCircleImage(avatarView, user.getIcon());
        nicknameView.setText(user.getNickname());
        // Parsed before getExcerpt is read; the referenced post is parsed separately below.
        PostUtils.ensureParsed(post);

        // Group type 1 shows a fixed reminder line instead of the excerpt. Other types show the
        // excerpt followed by a space.
        if (post.getGroupType() == 1) {
            statusTextView.setText("提醒了你查看");
        } else {
            statusTextView.setText(post.getExcerpt() + " ");
        }
        String createdAt = post.getCreatedAt();
        // A missing date, or the literal text "null" in any letter case, leaves the time empty.
        createdAtView.setText(isBlank(createdAt) ? "" : PostUtils.formatDateString(createdAt));

        Post rePost = post.getPost();
        // A post that references no other post previews itself.
        if (rePost == null) {
            rePost = post;
        }

        PostUtils.ensureParsed(rePost);

        // The preview takes one of three forms, tried in order: the first image URL as a
        // thumbnail, then the post's icon as a thumbnail, then a text block with the author and
        // excerpt. The icon and the text block are never visible together.
        if (!isEmpty(rePost.getImageUrls())) {
            reStatusIcon.setVisibility(View.VISIBLE);
            reStatusLayout.setVisibility(View.GONE);
            List<String> list = rePost.getImageUrls();
            // The measured size is 0 until the icon has been laid out, and the uncropped image is
            // then requested. For 120x120 it ends in "?imageView2/1/w/120/h/120".
            int w = reStatusIcon.getMeasuredWidth();
            int h = reStatusIcon.getMeasuredHeight();
            String format = "%s?imageView2/1/w/%d/h/%d";
            String url = (w > 0 && h > 0) ? String.format(format, list.get(0), w, h) : list.get(0);
            loadImage(reStatusIcon, url);
        } else if (!TextUtils.isEmpty(rePost.getIcon())) {
            reStatusIcon.setVisibility(View.VISIBLE);
            reStatusLayout.setVisibility(View.GONE);
            int w = reStatusIcon.getMeasuredWidth();
            int h = reStatusIcon.getMeasuredHeight();
            String format = "%s?imageView2/1/w/%d/h/%d";
            String url = (w > 0 && h > 0) ? String.format(format, rePost.getIcon(), w, h) : rePost.getIcon();
            loadImage(reStatusIcon, url);
        } else {
            reStatusIcon.setVisibility(View.GONE);
            reStatusLayout.setVisibility(View.VISIBLE);

            // The text form shows the referenced author as "@name：", with an empty name when that
            // post has no user.
            PostUtils.ensureParsed(rePost);
            String nickname = rePost.getUser() == null ? "" : rePost.getUser().getNickname();
            reStatusUserNameView.setText("@" + nickname + "：");
            reStatusTextView.setText(rePost.getExcerpt());
        }
    }

    public boolean isBlank(String value) {
        // Besides null and "", treats "null", "NULL" and any other casing as blank.
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    public Activity getActivity() {
        // With a fragment, returns its current activity, which is null once the fragment is
        // detached. The activity given at construction is used only for holders built without a
        // fragment.
        if (fragment != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_status_icon:
            case R.id.re_status_text:
            case R.id.status_view: {
                Bundle bundle = new Bundle();
                Post rePost = post.getPost();
                if (post != null) {
                    // The comment type selects the screen. Type 0 opens this post itself. Types 6,
                    // 1 and 4 build a new target Post whose id and post id are both this post's
                    // post id; type 1 sets target type 0 and passes this post's id as comment_id
                    // in the bundle, while 6 and 4 set type 1 and pass the id directly. Type 3
                    // opens the product for this post's post id, or shows a toast when the
                    // referenced post is missing or has neither an icon nor an id. Other types do
                    // nothing.
                    switch (post.getCommentType()) {
                        case 0: {
                            PostDetailFragment2.open(getFragment(), post, bundle);
                        }
                        break;
                        case 6: {
                            Post target = new Post();
                            target.setId(post.getPostId());
                            target.setPostId(post.getPostId());
                            target.setCommentType(post.getCommentType());
                            target.setType(1);
                            UIStakeCommentFragment.startForComment(getFragment(), target, post.getId());
                        }
                        break;
                        case 1: {
                            Post target = new Post();
                            target.setId(post.getPostId());
                            target.setPostId(post.getPostId());
                            target.setType(0);
                            target.setCommentType(post.getCommentType());
                            bundle.putInt("comment_id", post.getId());
                            PostDetailFragment2.open(getFragment(), target, bundle);
                        }
                        break;
                        case 3: {
                            if (rePost == null || (TextUtils.isEmpty(rePost.getIcon()) && rePost.getId() == 0)) {
                                ToastUtils.show("闲置商品已被删除！");
                            } else {
                                Product product = new Product();
                                product.setId(post.getPostId());
                                UiCommodityDetailFragmentV2.start(getFragment(), product, post.getId());
                            }
                        }
                        break;
                        case 4: {
                            Post target = new Post();
                            target.setId(post.getPostId());
                            target.setPostId(post.getPostId());
                            target.setCommentType(post.getCommentType());
                            target.setType(1);
                            PhotoCommentListFragment.start(getFragment(), target, post.getId());
                        }
                        break;
                    }
                }
            }
            break;
            case R.id.profileImage:
            case R.id.username: {
                // The author's page is opened with the host activity rather than the fragment.
                if (post.getUser() != null) {
                    UserHomeFragment.openUserMessage(getActivity(), post.getUser());
                }
                break;
            }
            case R.id.re_status_user_name: {
                if (post.getUser() != null && post.getPost() != null && !UserSession.isCurrentUser(post.getUser())) {
                }
                break;
            }
        }
    }

    /**
     * Still images are decoded as bitmaps, center cropped and cached after transformation. With no
     * usable host the call does nothing.
     */
    public final void loadImage(ImageView imageView, String url) {
        final RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            requestManager.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop().into(imageView);
        }
    }

    public final void loadCircleImage(ImageView imageView, String url) {
        // Forces FIT_XY before loading, and sets the scale type only when it differs.
        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        final RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            // The circle transformation is built with the host activity as its context.
            requestManager.load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.shape_placeholder_circle).bitmapTransform(new Transformation[]{new org.ixrovio.transform.CropCircleTransformation(getActivity())}).into(imageView);
        }
    }

    /**
     * An empty URL hides the view. Otherwise the view is shown before loading, with no placeholder
     * and no animation, and both the source and the result are cached.
     */
    public final void loadImageOrHide(final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            final RequestManager requestManager = getRequestManager();
            if (requestManager != null) {
                DrawableTypeRequest<String> builder = requestManager.load(url);
                builder.placeholder((Drawable) null);
                builder.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * With a fragment, images load only while it is added; without one, only while the activity is
     * not finishing. Otherwise null is returned and callers skip the load.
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
     * Returns the value from setPosition, or 0 if it was never called.
     */
    public int getListPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
