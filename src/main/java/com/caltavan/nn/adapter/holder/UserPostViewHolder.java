/*
 * Binds a user's post to a feed row. The row shows the author avatar, id-type badge, nickname,
 * excerpt, time and platform, plus an embedded reposted post whose text falls back to a deletion
 * notice or image markers. A single onClick routes taps by view id to the user page, post detail,
 * comment popup, club page, gold history or gold support window, or shows a login toast. Images
 * load through Glide, bound to the fragment when present, otherwise to the activity, and are
 * skipped when that host is gone. Clicks act on the post stored at the end of bind, and
 * showUserAvatars separately fills a row of small circular avatars.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.post.CommentCommentListFragment;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.GoldSupportWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserPostViewHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener {

    // 话题Views
    private View statusView;
    private ImageView profileImage;
    private ImageView idTypeIcon;
    private TextView username;
    public TextView statusText;
    private TextView createdAt;
    private TextView platform;

    // 转发区域
    private View rePostView;
    private TextView rePostUserName;
    private TextView rePostTitle;
    private TextView rePostText;

    private Activity activity;
    /**
     * When set, the fragment is the preferred host for navigation, popups and image loads, and the
     * activity field serves as the fallback.
     */
    private Fragment fragment;
    /**
     * Post from the latest bind, null until bind runs; onClick, openPhoto and the image checks in
     * bind read it.
     */
    private Post post;

    /**
     * Built once from a color resource and shown by every load method here while the image
     * downloads.
     */
    private Drawable placeholder;

    public UserPostViewHolder(Activity activity,View view) {
        super(view);

        this.activity = activity;
        this.placeholder = ActivityCompat.getDrawable(activity, R.color.color_image_placeholder);
        bindViews(view);
    }

    public UserPostViewHolder(Fragment fragment,View view) {
        // Delegates first, so views and the placeholder are set up from the fragment's current
        // activity before the fragment is stored; the fragment must already be attached.
        this(fragment.getActivity(),view);

        this.fragment = fragment;
    }

    /**
     * Both factories return a PostViewHolder2 built from the same arguments, not an instance of
     * this class.
     */
    public static PostViewHolder2 createHolder(Activity activity, View view) {
        return new PostViewHolder2(activity,view);
    }

    public static PostViewHolder2 createHolder(Fragment fragment, View view) {
        return new PostViewHolder2(fragment,view);
    }

    public boolean isEmpty(Collection array) {
        return array == null || array.size() == 0;
    }

    /**
     * Six views get this holder as their listener: the status area, its text, the repost box, the
     * repost author name, the avatar and the nickname. onClick tells them apart by id.
     */
    public void bindViews(View view) {
        statusView = view.findViewById(R.id.status_view);
        profileImage = view.findViewById(R.id.profileImage);
        idTypeIcon = view.findViewById(R.id.id_type_icon);
        username = view.findViewById(R.id.username);
        statusText = view.findViewById(R.id.status_text);
        createdAt = view.findViewById(R.id.created_at);
        platform = view.findViewById(R.id.platform);

        rePostView = view.findViewById(R.id.re_status_view);
        rePostUserName = view.findViewById(R.id.re_status_user_name);
        rePostTitle = view.findViewById(R.id.re_status_title);
        rePostText = view.findViewById(R.id.re_status_text);

        setClickableListener(statusView);

        setClickableListener(rePostUserName);

        setClickableListener(statusText);
        setClickableListener(rePostView);
        setClickableListener(profileImage);
        setClickableListener(username);

    }

    /**
     * Null views are skipped, so a layout without one of these ids still binds.
     */
    public void setClickableListener(View view) {
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(this);
        }
    }

    /**
     * Views are filled first and the post is stored last, so code in this method that reads
     * this.post sees the previous binding.
     */
    public void bind(Post post) {
        User user = post.getUser();
        // A missing author is replaced by a new User, so the getters below can be called without
        // null checks.
        if (user == null) {
            user = new User();
        }



        // Both checks read this.post, the post from the previous bind. With no previous post, or a
        // previous post without a user, the image load always runs.
        if(this.post == null || this.post.getUser() == null || !this.post.getUser().equals(user.getIdTypeUrl())){
            // loadOptionalImage hides the badge when the id-type URL is empty.
            loadOptionalImage(idTypeIcon, user.getIdTypeUrl());
        }

        if(this.post == null || this.post.getUser() == null || !this.post.getUser().equals(user.getIdTypeUrl())){
            loadImageFit(profileImage, user.getIcon());
        }
        username.setText(user.getNickname());

        String excerpt = PostUtils.getExcerpt(post);
        // The excerpt view is hidden when empty, so a recycled row does not show old text.
        if (!TextUtils.isEmpty(excerpt)) {
            statusText.setText(excerpt);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }


        createdAt.setText(PostUtils.formatDateString(post.getCreatedAt()));
        platform.setText(post.getPlatformName());

        // A reposted post fills the embedded box; without one, the box is hidden.
        Post rePost = post.getPost();
        if (rePost != null) {
            rePostView.setVisibility(View.VISIBLE);

            String rePostExcerpt = PostUtils.getExcerpt(rePost);
            String rePostName = rePost.getName();

            if(rePost.getUser() != null){
                // The repost author line is prefixed with "@" and written only when the repost has
                // a user.
                rePostUserName.setText("@" + rePost.getUser().getNickname());
            }

            if (!TextUtils.isEmpty(rePostName)) {
                rePostTitle.setVisibility(View.VISIBLE);
                rePostTitle.setText(rePostName);
            } else {
                rePostTitle.setVisibility(View.GONE);
            }

            // An inactive repost shows the deletion string in place of its content; the string is
            // read through the activity field, not getActivity.
            if(!PostUtils.isActive(rePost)){
                rePostText.setText(activity.getString(R.string.post_already_delete));
            }
            else{
                if (!TextUtils.isEmpty(rePostExcerpt)) {
                    rePostText.setText(rePostExcerpt);
                } else {
                    // With no excerpt, the text becomes one "[图片]" marker per image URL, so three
                    // URLs give three markers in a row and no URLs give empty text.
                    StringBuffer sb = new StringBuffer();
                    List<String> urls = rePost.getImageUrls();
                    if (!isEmpty(urls)) {
                        for (String url : urls) {
                            sb.append("[图片]");
                        }
                    }
                    rePostText.setText(sb.toString());
                }
            }
        } else {
            rePostView.setVisibility(View.GONE);
        }
        // Stored for onClick and for the image checks in the next bind.
        this.post = post;
    }
    /**
     * True for null, empty or the literal text "null" in any case.
     */
    public boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    // 显示用户头像
    public void showUserAvatars(LinearLayout layout, List<User> users) {
        // Clearing first keeps repeated calls from stacking avatars; a null list leaves the layout
        // empty.
        if(layout.getChildCount() > 0){
            layout.removeAllViews();
        }
        if (users != null) {
            Fragment fragment = getFragment();
            Activity activity = getActivity();

            int margin = (int) activity.getResources().getDimension(R.dimen.ui_margin);
            // Each avatar is a square of 24dp converted to pixels, e.g. 48 px at density 2.
            int size = DensityUtils.dpToPx(activity, 24.0F);

            // Bind after clear
            for (int i = 0; i < users.size(); i++) {
                CircleImageView civ = new CircleImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // The first avatar has no left margin, the second to fourth get ui_margin, and the
                // fifth onward get a negative margin of a third of the size so they overlap; at
                // size 48 that is -16 px.
                if (i > 0) {
                    params.leftMargin = margin;
                    if( i > 3) {
                        params.leftMargin = -size / 3;
                    }
                }

                User user = users.get(i);
                // Loads through the fragment only while it is added, otherwise through the
                // activity.
                if (fragment != null && fragment.isAdded()) {
                    ImageLoader.loadImage(fragment,civ,user.getIcon());
                } else {
                    ImageLoader.loadImage(getActivity(),civ,user.getIcon());
                }
                layout.addView(civ, params);
            }
        }
    }


    /**
     * Prefers the fragment's current activity and falls back to the activity captured at
     * construction.
     */
    public Activity getActivity() {
        return  this.fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public void onClick(View v) {

        // Every tap is ignored when the post has no user, including repost, club and gold taps.
        if(post.getUser() != null) {

            switch (v.getId()) {
                case R.id.profileImage:
                case R.id.username:
                    if (this.getFragment() != null) {
                        UserHomeFragment.openUserMessage(this.getFragment(), post.getUser());
                    } else {
                        UserHomeFragment.openUserMessage(getActivity(), post.getUser());
                    }
                    break;
                case R.id.status_text:
                    // Type-two posts show the comment actions; others fall through to the detail page
                    if (PostUtils.isTypeTwo(post)) {
                        showPostActions(post);
                        break;
                    }
                // Reached directly or by fall-through from status_text; opens the detail only for
                // types above zero.
                case R.id.status_view:
                    if (post.getType() > 0) {
                        PostNavigator.openPostDetailFromActivity(getActivity(), post);
                    }
                    break;
                case R.id.re_status_view:

                    // Inactive reposts are ignored. Types one or nine open the detail, type two
                    // opens the comment list only when getRePostId is positive, and other types do
                    // nothing.
                    Post rePost = post.getPost();
                    if (PostUtils.isActive(rePost)) {
                        if (PostUtils.isTypeOneOrNine(rePost)) {
                            PostNavigator.openPostDetailFromActivity(getActivity(), post.getPost());
                        } else {
                            if (PostUtils.isTypeTwo(rePost)) {
                                if (rePost.getRePostId() > 0) {
                                    CommentCommentListFragment.start(getActivity(), post.getPost(), true);
                                }
                            }
                        }
                    }
                    break;

                case R.id.re_status_user_name:

                    // Reuses the variable declared in the previous case, which stays in scope
                    // across the switch but must be assigned again because that case may not have
                    // run.
                    rePost = post.getPost();
                    if(rePost != null) {
                        UserHomeFragment2.openUserMessage(getActivity(), rePost.getUser());
                    }
                    break;

                case R.id.interest_name:
                    Club club = post.getClub();
                    if (club != null) {
                        UIClubHomePageActivity.launchFromContext(getActivity(), club);
                    }
                    break;

                // Gold history opens without a login check, while the support window and the
                // comment popup need a logged-in session and otherwise show the not-logged-in
                // toast.
                case R.id.status_sponse:
                    GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    break;
                case R.id.status_no_sponse:
                case R.id.gold_layout:
                    if (UserSession.isLoggedIn()) {
                        GoldSupportWindow.show(getActivity(), post);
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }
                    break;
                case R.id.comment_num:
                    if (UserSession.isLoggedIn()) {
                        showPostActions(post);
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }

                    break;
            }
        }
    }

    // 打开图片
    private void openPhoto(int index) {
        ArrayList<ImgHtmlTag> imgs = post.getImgHtmlTags();
        if (!isEmpty(imgs) && index < imgs.size()) {
            UIPhotoActivity.start(getActivity(), imgs, imgs.get(index));
        }
    }

    /**
     * A null post is ignored; the popup is attached to the fragment when there is one, otherwise
     * to the activity.
     */
    public void showPostActions(Post post) {
        if (post != null) {
            if (this.getFragment() != null) {
                CommentPopup.show(this.getFragment(), post);
            } else {
                CommentPopup.show(getActivity(), post);
            }
        }
    }


    /**
     * Center-cropped bitmap load with the placeholder, cached as the transformed result; nothing
     * happens when no request manager is available.
     */
    public final void loadImage(ImageView imageView, String url) {
        RequestManager manager = getRequestManager();
        if (manager != null) {
            manager.load(url)
                    .asBitmap()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .into(imageView);
        }
    }

    public final void loadImageFit(ImageView imageView, String url) {

        RequestManager manager = getRequestManager();
        if (manager != null) {
            manager.load(url).asBitmap()
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .fitCenter()
                    .into(imageView);
        }
    }

    /**
     * A null or empty url hides the view; a non-empty url shows it even when the host is gone and
     * no load starts.
     */
    public final void loadOptionalImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            RequestManager manager = getRequestManager();
            if (manager != null) {
                manager.load(url)
                        .asBitmap()
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .fitCenter()
                        .into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null when the fragment is not added or the activity is finishing, and every load
     * method then skips its work. The fragment path does not check the activity.
     */
    private RequestManager getRequestManager() {
        RequestManager manager = null;
        Fragment fragment = getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) {
                manager = Glide.with(fragment);
            }
        } else {
            // TODO 默认是 Activity做参数
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                manager = Glide.with(activity);
            }
        }
        return manager;
    }
}
