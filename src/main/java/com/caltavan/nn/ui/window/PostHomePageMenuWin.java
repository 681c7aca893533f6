/*
 * Shows a full-screen bottom popup of actions for one post: recent chat conversations to forward
 * to, share targets, and post operations such as delete, favorite, edit, notice, repost, report
 * and copy link. The Builder collects the post and the permission flags. The constructor inflates
 * the layout, fills the chat row, sizes the item margins, binds the views, decides which items are
 * visible and starts the entry animation; show() then attaches the popup to the fragment's view or
 * the window decor. Clicks either call back through ShareListener or send server requests, and
 * animated closes call dismiss() when the slide-out ends, which also unbinds the views.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.message.FriendInfo;
import com.caltavan.nn.im.message.FriendshipManager;
import com.caltavan.nn.im.message.GroupManager;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.UIWriterActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubChoiceFragment;
import com.caltavan.nn.ui.event.PlaceholderModel;
import com.caltavan.nn.ui.event.PostHolder;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * @description： 动态的更多点击事件
 */
public class PostHomePageMenuWin extends PopupWindow implements View.OnClickListener, View.OnKeyListener,
        PopupWindow.OnDismissListener {
    /**
     * Callbacks for the host. onShareSelected fires from a share button once the media is
     * resolved, and onChatSelected fires from a tapped conversation item. onTopSet fires only
     * after a successful notice request, with the same type value that was sent.
     */
    public interface ShareListener {
        /**
         * 分享到哪里
         */
        void onShareSelected(SHARE_MEDIA shareMedia);

        /**
         * 分享到了群组
         */
        void onChatSelected(ImConversation conversation);

        /**
         * 设置了置顶
         */
        void onTopSet(int type);
    }

    /**
     * These views are bound by the generated ViewBinder. They are null before bind and again after
     * dismiss() unbinds, so code touching them must run while the popup is bound.
     */
    @Bind(R.id.share_linear_layout)
    public View share_linear_layout;

    @Bind(R.id.menu_delete)
    public View menu_delete;

    @Bind(R.id.menu_remove_user)
    public View menu_remove_user;

    @Bind(R.id.menu_update)
    public View menu_update;

    @Bind(R.id.menu_favorite)
    public View menu_favorite;

    @Bind(R.id.menu_unfavorite)
    public View menu_unfavorite;

    @Bind(R.id.menu_top)
    public View menu_top;

    @Bind(R.id.menu_repost)
    public View menu_repost;

    @Bind(R.id.menu_report)
    public View menu_report;

    @Bind(R.id.menu_copylink)
    public View menu_copylink;

    @Bind(R.id.menu_top_tv)
    public TextView menu_top_tv;

    @Bind(R.id.help_up_find)
    LinearLayout help_up_find;

    private ShareListener shareListener;
    private View contentView;
    private LinearLayout shareLineLayout;


    private BaseFragment fragment;
    private Activity activity;

    /**
     * Left margin in pixels applied to every item of the three rows. It is 16dp by default, and
     * the constructor narrows it to 14dp on some screen widths.
     */
    private int itemMarginLeft;
    /**
     * Set in the constructor and again by bindMenuState; every click action reads it.
     */
    private Post post;
    private LinearLayout postLineLayout;

    /**
     * Permission flags from the Builder. bindMenuState reads them to hide the delete, notice and
     * remove-user items.
     */
    private boolean canDelete;
    private boolean canTop;
    private boolean canRemoveUser;
    private LinearLayout chatGroupLayout;

    /**
     * Collects options and builds the popup. show() always uses the fragment constructor, so
     * setFragment must be given a fragment attached to an activity, or construction fails inside
     * getActivity().
     */
    public static class Builder {
        private BaseFragment fragment;
        private Activity activity;

        private Post post;

        private boolean canTop;
        private boolean canDelete;
        private boolean canRemoveUser;
        private ShareListener shareListener;

        public Builder setShareListener(ShareListener listener) {
            this.shareListener = listener;
            return this;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFragment(BaseFragment baseFragment) {
            this.fragment = baseFragment;
            return this;
        }

        public Builder setPost(Post post) {
            this.post = post;
            return this;
        }

        public Builder setTop(boolean canTop) {
            this.canTop = canTop;
            return this;
        }

        public Builder setDelete(boolean canDelete) {
            this.canDelete = canDelete;
            return this;
        }

        public Builder setRemoveUser(boolean canRemoveUser) {
            this.canRemoveUser = canRemoveUser;
            return this;
        }

        /**
         * The listener is set after construction. Chat item clicks read shareListener at click
         * time, so they still see it.
         */
        public void show() {
            PostHomePageMenuWin postHomePageMenuWin = new PostHomePageMenuWin(fragment, post, canDelete, canTop, canRemoveUser);
            postHomePageMenuWin.setShareListener(shareListener);
            postHomePageMenuWin.show();
        }
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Delegates with the fragment's activity. fragment is still null while the other constructor
     * runs, so getActivity() inside it falls back to the activity field set there.
     */
    private PostHomePageMenuWin(BaseFragment baseFragment, Post post, boolean canDelete, boolean canTop, boolean canRemoveUser) {
        this(baseFragment.getActivity(), post, canDelete, canTop, canRemoveUser);
        this.fragment = baseFragment;
        this.activity = baseFragment.getActivity();
    }

    private PostHomePageMenuWin(Activity activity, Post post, boolean canDelete, boolean canTop, boolean canRemoveUser) {
        // The popup fills the screen in both directions. The dimmed background and the sliding
        // content are laid out inside the inflated layout.
        super(activity.getLayoutInflater().inflate(R.layout.ui_win_menu_post_home_page, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.activity = activity;
        this.canDelete = canDelete;
        this.canTop = canTop;
        this.canRemoveUser = canRemoveUser;


        // Focus lets the content view receive the back and menu keys that onKey handles.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);

        this.post = post;

        itemMarginLeft = DensityUtils.dpToPx(activity, 16);

        // This assumed 50dp item width is used only to test how evenly items divide the screen
        // width.
        int itemWidth = DensityUtils.dpToPx(activity, 50);

        Activity hostActivity = getActivity();
        int width = ScreenUtils.getScreenWidth(hostActivity);

        postLineLayout = getContentView().findViewById(R.id.post_line_root);
        shareLineLayout = getContentView().findViewById(R.id.shear_line_root);
        chatGroupLayout = getContentView().findViewById(R.id.chat_group);
        // Chat items must be added before applyMargins runs, or they would keep their layout
        // margins.
        loadChatGroups();

        // When more than four items fit and the screen width is an exact multiple of the item
        // width, the margin shrinks to 14dp. Example at density 3, where itemWidth is 150px: a
        // 1050px screen gives 7 with remainder 0, so 14dp applies. A 1080px screen leaves
        // remainder 30, so 16dp stays.
        int maxWidth = width / itemWidth;
        int margin = width % itemWidth;

        if (maxWidth > 4 && margin == 0) {
            itemMarginLeft = DensityUtils.dpToPx(activity, 14);
        }

        applyMargins();

        // contentView is the same view passed to super. It is made focusable in touch mode so the
        // key listener still gets keys after the user has touched the screen.
        contentView = getContentView();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);

        // Binding must come before bindMenuState, which reads the bound menu fields.
        ButterKnife.bind(this, contentView);
        bindMenuState(post);

        // Tapping the dimmed area closes the popup with the slide-out animation instead of an
        // immediate dismiss.
        View background = contentView.findViewById(R.id.background);
        background.setClickable(true);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateDismiss();
            }
        });

        // The entry animation starts here, inside the constructor, before show() attaches the
        // window.
        animateShow();
    }

    // 显示最近的会话（不含系统会话）
    private void loadChatGroups() {
        // Items are built only when the IM SDK returns a non-empty list, the post has a club whose
        // type is not 2, and the post type is neither 3 nor 6. Every other case hides the chat
        // row.
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList(); //获取会话列表
        if (conversationList != null && conversationList.size() != 0) {
            if (post.getClub() == null || post.getClub().getType() == 2) {
                chatGroupLayout.setVisibility(View.GONE);
                return;
            } else if (post.getType() != 3 && post.getType() != 6) {


                // Only the first ten conversations are looked at, and System ones among them are
                // skipped with no replacement. For example, 12 conversations with 2 System ones in
                // the first ten give 8 items.
                int count = conversationList.size();
                // 最多显示10个
                if (count > 10) {
                    count = 10;
                }

                for (int i = 0; i < count; i++) {
                    TIMConversation timConversation = conversationList.get(i);
                    if (timConversation.getType() != TIMConversationType.System) {
                        // Each item captures its own ImConversation. A tap reports it to the
                        // listener and closes the popup at once, without the slide-out animation.
                        final ImConversation imConversation = new ImConversation(timConversation);
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.shear_chat_room_item, null, false);
                        ImageView facedmage = itemView.findViewById(R.id.icon);
                        TextView delete_icon_name = itemView.findViewById(R.id.name);
                        String name1 = imConversation.getName();
                        delete_icon_name.setText(name1);
                        // The avatar shows the background color both while loading and when the
                        // URL fails.
                        com.bumptech.glide.Glide.with(getActivity()).load(imConversation.getFaceUrl())
                                .placeholder(R.color.background).centerCrop().error(R.color.background).dontAnimate().into(facedmage);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (shareListener != null) {
                                    shareListener.onChatSelected(imConversation);
                                }
                                dismiss();
                            }
                        });
                        chatGroupLayout.addView(itemView);
                    }
                }
            } else {
                chatGroupLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            chatGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a face URL: the group manager's URL for group conversations, otherwise the friend's
     * URL. It returns an empty string when the identifier is not a known friend.
     */
    public String getConversationName(TIMConversationType type, String identify) {
        if (type == TIMConversationType.Group) {
            return GroupManager.getInstance().getGroupFaceUrl(identify);
        } else {
            FriendInfo fi = FriendshipManager.getInstance().getFriend(identify); //好友信息
            if (fi != null) {
                return fi.getFaceUrl();

            } else {
                return "";
            }
        }

    }

    /**
     * Sets itemMarginLeft on every child of the chat, post and share rows. The casts rely on each
     * child having margin layout params, which LinearLayout children do. An empty chat row is
     * hidden here too, which covers the case where every conversation looked at was a System one.
     */
    private void applyMargins() {
        int countChat = chatGroupLayout.getChildCount();
        if (countChat == 0) {
            chatGroupLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < countChat; i++) {
            View view = chatGroupLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            childParams.leftMargin = itemMarginLeft;
            view.setLayoutParams(childParams);
        }

        int countPost = this.postLineLayout.getChildCount();
        for (int i = 0; i < countPost; i++) {
            View view = this.postLineLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            childParams.leftMargin = itemMarginLeft;
            view.setLayoutParams(childParams);
        }

        int countShare = this.shareLineLayout.getChildCount();
        for (int i = 0; i < countShare; i++) {
            View view = this.shareLineLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            childParams.leftMargin = itemMarginLeft;
            view.setLayoutParams(childParams);
        }

    }

    /**
     * After super.dismiss() this also unbinds ButterKnife, so the bound fields become null.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled. Back and menu start the slide-out and are consumed; other keys
        // pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    animateDismiss();
                    return true;
            }
        }

        return false;
    }

    /**
     * Staggers the entry of each row's visible children by 50ms per item. The count is kept per
     * row, so the three rows start together. Example: a row whose children are visible, gone,
     * visible gets delays 0 and 50ms, because the gone child is skipped and uses no slot.
     */
    public void animateChildren() {
        int childShareCount = this.shareLineLayout.getChildCount();
        int childPostCount = this.postLineLayout.getChildCount();
        int childImCount = chatGroupLayout.getChildCount();

        // Looping up to the longest row lets one pass cover all three rows; the i < count checks
        // stop the shorter ones.
        int max = Math.max(Math.max(childShareCount, childPostCount), childImCount);


        int index_im = 0;
        int index_share = 0;
        int index_post = 0;

        for (int i = 0; i < max; i++) {
            if (i < childImCount) {
                final View child = chatGroupLayout.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {

                } else {
                    contentView.postDelayed(new Runnable() {
                        public void run() {
                            animateIn(child);
                        }
                    }, 50 * (index_im));
                    index_im++;
                }
            }

            if (i < childShareCount) {
                final View child = this.shareLineLayout.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {

                } else {
                    contentView.postDelayed(new Runnable() {
                        public void run() {
                            animateIn(child);
                        }
                    }, 50 * (index_share));
                    index_share++;
                }

            }

            if (i < childPostCount) {
                final View child = this.postLineLayout.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {

                } else {
                    contentView.postDelayed(new Runnable() {
                        public void run() {
                            animateIn(child);
                        }
                    }, 50 * (index_post));
                    index_post++;
                }
            }
        }
    }

    /**
     * Runs in two phases. First the item rises from 80dp below to 8dp above its place over 300ms
     * while it fades in over 700ms. Starting at 300ms it settles through 0, 4dp below and back to
     * 0 in another 300ms, so the fade is still running during the settle.
     */
    private void animateIn(View child) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(child, "translationY", DensityUtils.dpToPx(Niuren.getContext(), 80), DensityUtils.dpToPx(Niuren.getContext(), -8));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 0, 1);

        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(child, "translationY", DensityUtils.dpToPx(Niuren.getContext(), -8), 0, DensityUtils.dpToPx(Niuren.getContext(), 4), 0);
        translationY.setDuration(300);
        alpha.setDuration(700);
        translationY2.setDuration(300);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(translationY).with(alpha).before(translationY2);
        animatorSet.start();
    }

    /**
     * The dim layer fades from 0 to half opacity in 300ms. Meanwhile the content layout, measured
     * first so its height is known before layout, starts one full height below its place and
     * slides up over 400ms.
     */
    private void animateShow() {
        animateChildren();

        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0);
        ViewCompat.animate(background)
                .alpha(0.5f)
                .setDuration(300)
                .start();

        View contentLayout = contentView.findViewById(R.id.content_layout);

        contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setTranslationY(contentLayout.getMeasuredHeight());

        ViewCompat.animate(contentLayout)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Reverses the entry: the dim layer fades out and the content slides down by its measured
     * height, both in 400ms. dismiss() runs only when the slide ends.
     */
    private void animateDismiss() {
        ViewCompat.animate(contentView.findViewById(R.id.background))
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();

        View contentLayout = contentView.findViewById(R.id.content_layout);
        ViewCompat.animate(contentLayout)
                .translationY(contentLayout.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    public void onAnimationStart(View view) {
                    }

                    public void onAnimationEnd(View view) {
                        dismiss();
                    }

                    public void onAnimationCancel(View view) {
                    }
                })
                .start();

    }

    @Override
    public void onDismiss() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Anchors at the bottom of the fragment's view when there is a fragment, otherwise of the
     * activity's decor view. If the fragment's view is null, nothing is shown.
     */
    public void show() {
        View decorView = null;
        if (fragment != null) {
            decorView = fragment.getView();
        } else {
            decorView = getActivity().getWindow().getDecorView();
        }

        if (decorView != null) {
            showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Prefers the fragment's current activity, so with a fragment it returns null once that
     * fragment is detached.
     */
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * This method only hides the delete, remove-user, report, update, copy-link and help items and
     * never shows them, so their visibility otherwise comes from the layout.
     */
    private void bindMenuState(Post post) {
        if (post == null) {
            return;
        }
        this.post = post;

        if (!canDelete) {
            menu_delete.setVisibility(View.GONE);
        }


        if (!canRemoveUser) {
            menu_remove_user.setVisibility(View.GONE);
        }

        // The author sees edit but not report; anyone else sees report but not edit.
        if (UserSession.isCurrentUser(post.getUser())) {
            menu_report.setVisibility(View.GONE);
        } else {
            menu_update.setVisibility(View.GONE);
        }

        // Exactly one of favorite and unfavorite stays visible, chosen from the post's current
        // state.
        if (PostUtils.isFavorite(post)) {
            menu_favorite.setVisibility(View.GONE);
            menu_unfavorite.setVisibility(View.VISIBLE);
        } else {
            menu_favorite.setVisibility(View.VISIBLE);
            menu_unfavorite.setVisibility(View.GONE);
        }


        // Posts for which isTypeThree holds never show edit, even to their author.
        if (PostUtils.isTypeThree(post)) {
            menu_update.setVisibility(View.GONE);
        }

        if (!canTop) {
            menu_top.setVisibility(View.GONE);
        } else {
            menu_top.setVisibility(View.VISIBLE);
            // An isPublish value of 1 labels the item for cancelling the notice; any other value
            // labels it for setting one.
            if (post.getIsPublish() == 1) {
                menu_top_tv.setText("取消公告");
            } else {
                menu_top_tv.setText("设为公告");
            }
        }

        if (!PostUtils.isShareable(post)) {
        }

        // The copy-link and help items stay only for posts in a club that is not private. Posts
        // without a club lose both.
        if (post != null && post.getClub() != null && !ClubUtils.isPrivateClub(post.getClub())) {
        } else {
            menu_copylink.setVisibility(View.GONE);
            help_up_find.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * isTypeTwo posts are refused before the shareable check. For a shareable post, the clicked id
     * picks the media and stores a code from 1 to 5 under the quick_shear preference; for example,
     * WEIXIN_CIRCLE stores 2. The listener is then told and the popup slides out.
     */
    @OnClick({R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq, R.id.menu_qq})
    public void onClickShare(View view) {
        if (PostUtils.isTypeTwo(post)) {
            ToastUtils.show(getActivity(), R.string.post_comment_not_share);
        } else if (PostUtils.isShareable(post)) {
            SHARE_MEDIA shareMedia = null;

            switch (view.getId()) {
                case R.id.menu_weixin:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    AppPrefs.putInt("quick_shear", 1);
                    break;
                case R.id.menu_weixin_pyq:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    AppPrefs.putInt("quick_shear", 2);
                    break;
                case R.id.menu_qq:
                    shareMedia = SHARE_MEDIA.QQ;
                    AppPrefs.putInt("quick_shear", 3);
                    break;
                case R.id.menu_weibo:
                    shareMedia = SHARE_MEDIA.SINA;
                    AppPrefs.putInt("quick_shear", 4);
                    break;
                case R.id.menu_qzone:
                    shareMedia = SHARE_MEDIA.QZONE;
                    AppPrefs.putInt("quick_shear", 5);
                    break;
            }

            // shareMedia stays null only for an id outside the five cases, and the popup still
            // closes then.
            if (shareMedia != null && shareListener != null) {
                shareListener.onShareSelected(shareMedia);
            }
            animateDismiss();
        } else {
            ToastUtils.show(getActivity(), R.string.post_not_share);
        }
    }

    @OnClick({R.id.menu_delete, R.id.menu_copylink, R.id.menu_report, R.id.help_up_find, R.id.menu_remove_user, R.id.menu_favorite, R.id.menu_update, R.id.menu_top, R.id.menu_unfavorite, R.id.menu_repost})
    public void onClickAction(View view) {
        // Requires a logged-in user. Otherwise it shows a message and leaves the popup open.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(Niuren.getContext(), getActivity().getString(R.string.code_tkn001_unlogin));
            return;
        }

        if (post != null) {
            // The slide-out starts before the chosen action runs, so dialogs opened below appear
            // while the popup is still closing.
            animateDismiss();

            switch (view.getId()) {
                case R.id.menu_delete:
                    // The author deletes with no reason code (-1); any other user must pick a
                    // reason first.
                    if (UserSession.getCurrentUser().getId() == post.getUser().getId()) {
                        confirmDelete(post, -1);
                    } else {
                        showDeleteReasons();
                    }
                    break;
                case R.id.menu_copylink:
                    copyLink(post.getShareUrl());
                    break;
                case R.id.menu_report:
                    PostItemClickListener.showReportDialog(getActivity(), post);
                    break;
                case R.id.help_up_find:
                    showReportMenu();
                    break;
                case R.id.menu_remove_user:
                    confirmRemoveUser(post);
                    break;
                case R.id.menu_unfavorite:
                case R.id.menu_favorite:
                    PostItemClickListener.togglePostFavorite(getActivity(), post);
                    break;
                case R.id.menu_update:
                    UIWriterActivity.startEditPost(getActivity(), post, post.getClub());
                    break;
                // The current isPublish value goes to setTop as the type: 1 when the post is
                // already a notice, 0 otherwise.
                case R.id.menu_top:
                    if (post.getIsPublish() == 1) {
                        setTop(1);
                    } else {
                        setTop(0);
                    }
                    break;
                case R.id.menu_repost: {
                    // Repost is refused for a club the user does not follow. A post without a club
                    // can always be reposted.
                    if (post.getClub() != null && !ClubUtils.isAttentionFollow(post.getClub())) {
                        ToastUtils.show(Niuren.getContext(), "未关注的CLUB不能一键转发");
                    } else {
                        ClubChoiceFragment.startRepost(getActivity(), post);
                    }
                }
                break;
            }
        }
    }

    private void showReportMenu() {
        // The help item opens a separate HelpUpWindow for the same fragment and post.
        new HelpUpWindow(fragment, post).show();
    }

    public void showDeleteReasons() {
        List<String> reasons = new ArrayList<>();
        reasons.add("色情丶政治等敏感信息");
        reasons.add("广告信息或骚扰用户");
        reasons.add("侵权盗版行为");
        reasons.add("发帖内容与此CLUB无关");
        final AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        // The list position maps to note codes 1 to 4 through which + 1; for example, the third
        // reason sends note 3. confirmDelete still asks for confirmation afterwards.
        ad.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.delete_post_dialog_item, reasons), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDelete(post, which + 1);
            }
        });
        ad.setTitle("删帖原因");
        ad.create();
        ad.show();
    }

    private void confirmDelete(final Post post, final int note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage("确认删除?");
        builder.setNegativeButton(R.string.cancel, null);
        // Only the positive button starts the request; cancel just closes the dialog.
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deletePost(post, note);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void confirmRemoveUser(final Post post) {
        if (post == null || post.getClub() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        // The message shows the club's cost of removing a user, formatted with %s so any value
        // type prints.
        builder.setMessage(String.format("移除用户需花费%s牛币\n确认移除?", post.getClub().getCostOfRemoveUser()));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeUser(post);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // 将帖子作者从CLUB中移除
    public void removeUser(final Post post) {
        // Sends user_id, club_id and type 0 as parameters of a GET request, and closes the loading
        // dialog on both error and response. On success, the only local change is setting the
        // post's attention flag to 0.
        if (post == null || post.getClub() == null || post.getUser() == null) {
            return;
        }

        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();
        Club club = post.getClub();
        User user = post.getUser();

        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("club_id", club.getId());
        params.put("type", 0);
        RequestBuilder.create(getActivity())
                .get("http://club.app.example/club/setting/remove_user")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CommonUtils.showError(Niuren.getContext(), error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (result.isSuccess()) {
                            post.setAttentionClub(0);
                            ToastUtils.show(Niuren.getContext(), "移除成功");
                        } else {
                            CommonUtils.showResponseError(Niuren.getContext(), result);
                        }
                    }
                });
    }

    public void deletePost(final Post post, int note) {
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        params.put("id", post.getId());
        params.put("type", post.getType());
        // note is sent only when it is not -1, so an author's deletion carries just id and type.
        if (note != -1) {
            params.put("note", note);
        }
        RequestBuilder.create(getActivity())
                .get("http://club.app.example/post/top/delete")
                .setParams(params)
                .setResponseClass(ClubResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // On success the post is removed from the local database, and a PostHolder
                        // event carries it to EventBus subscribers. On failure, a server message
                        // is shown only when one is present.
                        if (result.isSuccess()) {
                            ToastUtils.show(Niuren.getContext(), "删除成功");
                            DatabaseHelper.getOrderDao().deletePost(post);
                            EventBus.getDefault().post(new PostHolder(post));
                        } else {
                            if (!(result == null || TextUtils.isEmpty(result.getMessage()))) {
                                ToastUtils.show(getActivity(), result.getMessage());
                            }
                        }

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
    }

    public void copyLink(String url) {
        // Copies the URL as plain text with no clip label.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, url));
        ToastUtils.show(getActivity(), "复制成功");
    }

    /**
     * 设置或取消公告
     */
    private void setTop(final int type) {
        if (post == null) {
            return;
        }
        Club club = post.getClub();
        int post_id = post.getId();
        // club_id stays 0 when the post has no club.
        int club_id = 0;
        if (club != null) {
            club_id = club.getId();
        }
        RequestParams params = new RequestParams();
        params.put("post_id", post_id);
        params.put("club_id", club_id);
        // type, 1 or 0, goes to the server unchanged and comes back to onTopSet on success.
        params.put("type", type);
        RequestBuilder.create(getActivity())
                .post("http://club.app.example/post/top/set_notice")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        if (result.isSuccess()) {
                            // Messages use the fragment's context, which depends on the popup
                            // having been built with a fragment, as the Builder always does. A
                            // PlaceholderModel event is posted on EventBus before the listener is
                            // told.
                            ToastUtils.show(fragment.getContext(), "设置成功");
                            EventBus.getDefault().post(new PlaceholderModel());
                            if (shareListener != null) {
                                shareListener.onTopSet(type);
                            }
                        } else {
                            String msg = result.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(fragment.getContext(), msg);
                            }
                        }

                    }
                });
    }
}
