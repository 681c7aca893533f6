/*
 * Shows one post with its comment list: the post body, author, gold, sponsors, vote and related
 * content fill a header above a paged comment list. The first request fetches the post together
 * with its first comments; handleResponse then switches the endpoint to the comment-only one, so
 * later pages load comments alone. Two copies of one toolbar (one scrolling in the list, one
 * floating) share click handling, comment sort order and the sponsor filter, and every change
 * reloads the list from page one. EventBus events keep the post, its counts and its comments in
 * step with other screens, including events this fragment sends itself.
 */
package com.caltavan.nn.ui.find;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostCommentAdapter;
import com.caltavan.nn.adapter.StatusListAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.data.post.PostDao;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.PostDetailResponse;
import com.caltavan.nn.entity.response.PostsResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.VoteCommentRespone;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.club.album.UISingleAlbumHomeFragment;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.PostAction;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.CommentDialogFragment2;
import com.caltavan.nn.ui.window.CommentOrderWin;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.PostHomePageMenuWin;
import com.caltavan.nn.ui.window.SharePostWindow;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.ShareImageBuilder;
import com.caltavan.nn.utils.ShareUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.GoldView;
import com.caltavan.nn.wdget.NRHtmlView;
import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import bolts.Continuation;
import bolts.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.widget.URecyclerView;

/**
 * Extends ApiListFragment, whose paging calls back into buildRequestParams, extractList and
 * handleResponse here; the ORDER_ constants are the order types sent to the server and the FILTER_
 * constants are the values of the sponsor-only flag.
 */
public class PostDetailFragment extends ApiListFragment {
    public static final String POST_KEY = "post";
    public static final int ORDER_TIME_OLD = 3;
    public static final int ORDER_TIME_DESC = 2;
    public static final int ORDER_GOLD_ASC = 1;
    public static final int FILTER_NONE = 0;
    public static final int FILTER_SPONSOR = 1;
    public static final int TYPE_SCROLL_HEADER = 4;
    /**
     * Read from the "isFind" argument; when true, onModeLoad also refreshes the post from the
     * local database and setupBottomBar hides a divider in the header.
     */
    private boolean isFind;
    /**
     * 数据来源类型
     */
    private int dataType;
    private View rootLayout;
    private View headerView;
    private View statusView;
    private Post post;
    private ImageView backIcon;
    private ImageView commentOrderMask;
    private boolean canManage = false;
    AudioWidget audioPlayer;
    private LinearLayout floatToolbar;
    private View middleToolbar;
    /**
     * True until the first response arrives; loadComments reads it to choose between the endpoint
     * that returns the post with comments and the one that returns comments only.
     */
    private boolean isTopPage = true;
    /**
     * These three flags start false and are set only by updatePermissions, which leaves them
     * unchanged when the post has no club; showMenu hands them to the popup menu.
     */
    private boolean canShare = false;
    private boolean canDeleteComment = false;
    /**
     * Sent as the order type in every page request; applyOrder changes it and reloads, so it
     * always matches the option last picked in the order popup.
     */
    private int commentOrder = ORDER_TIME_DESC;
    /**
     * 1 limits comments to sponsors and 0 shows all; the only_comment tab flips it between the
     * two.
     */
    private int sponsorOnly = 0;
    private int commentId = 0; //显示的时候跳转到指定的评论
    /**
     * Given from outside through setAnchorView and passed on to both share paths; it stays null if
     * never set.
     */
    private View anchorView;
    /**
     * Read from the "type" argument; when it equals TYPE_SCROLL_HEADER the first response scrolls
     * past the header instead of back to the top.
     */
    private int type;

    /**
     * Callbacks from the popup menu opened by showMenu; they act on the post shown at the time of
     * the callback.
     */
    private PostHomePageMenuWin.ShareListener menuListener = new PostHomePageMenuWin.ShareListener() {
        @Override
        public void onTopSet(int isPublish) {
            post.setIsPublish(isPublish);
        }

        @Override
        public void onShareSelected(SHARE_MEDIA platform) {
            if (post != null) {
                // Scrolling up by the largest int brings the list back to its top, so sharing
                // starts with the post header in view whatever the current scroll position.
                getRecyclerView().scrollBy(0, -Integer.MAX_VALUE);
                // A post of type 9 goes to the plain post share; every other type is shared with
                // the recycler view and anchor view passed along.
                if (post.getType() == 9) {
                    ShareUtils.sharePost(getActivity(), post, platform);
                } else {
                    ShareUtils.shareRecyclerPost(post, platform, getRecyclerView(), anchorView, getActivity());
                }
            }
        }

        @Override
        public void onChatSelected(ImConversation conversation) {
            SharePostWindow.show(getActivity(),post,conversation);
        }
    };

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Both start helpers put the post under the same key that onCreate reads, creating a Bundle
     * when the caller passes null, and open PostDetailFragment2 through DelegateFragmentActivity;
     * this variant starts it for a result from the given fragment.
     */
    public static void startFromFragment(Fragment fragment, Post post, Bundle bundle){
        if(bundle==null){
            bundle=new Bundle();
        }
        bundle.putSerializable("post",post);
        DelegateFragmentActivity.startFragmentForResult(fragment, PostDetailFragment2.class, bundle);
    }
    /**
     * Same as startFromFragment, but started from an Activity and without waiting for a result.
     */
    public static void startFromActivity(Activity activity, Post post, Bundle bundle){
        if(bundle==null){
            bundle=new Bundle();
        }
        bundle.putSerializable("post",post);
        DelegateFragmentActivity.startFragment(activity, PostDetailFragment2.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // comment_id defaults to 0, which scrollToComment treats as no comment to jump to.
        Bundle args = getArguments();
        if (args != null) {
            this.post = (Post) args.getSerializable(POST_KEY);
            this.isFind = args.getBoolean("isFind", false);
            this.commentId = args.getInt("comment_id", 0);
        }
        // A missing post shows a toast and leaves the screen. The statements below are skipped in
        // this call.
        if (this.post == null) {
            showToastMessage(getString(R.string.post_not_find));
            goBack();
            return;
        }
        // Reaching this line means the post came from args, so args is not null here.
        type = args.getInt("type");
        dataType = args.getInt("data_type");
        // Registration happens only after a post is known; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must run before the first page loads, because it sets the endpoint and response class
        // the base list uses.
        loadComments();
    }

    @Override
    protected PagingParams buildRequestParams(int type) {
        PagingParams requestParams = super.buildRequestParams(type);
        requestParams.setOrderType(commentOrder);
        requestParams.setId(post.getId());
        requestParams.put("post_id", post.getId());
        requestParams.setType(post.getType());
        requestParams.put("comment_type", post.getCommentType());
        requestParams.put("comment_id", commentId);
        requestParams.put("is_sponsor", sponsorOnly);
        return requestParams;
    }

    @Override
    public void onDestroy() {
        // Clears the static state ShareImageBuilder keeps between shares and frees the audio
        // player if updateAudio created one.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ShareImageBuilder.reset();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no post, onCreate has already called goBack, so no view is built.
        if (post == null) {
            return null;
        }
        // The list view from the base class goes inside the inflated frame at child index 0, so
        // the frame's other children, such as the float toolbar and bottom bar, are drawn above
        // it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.setBackgroundResource(R.color.translucent);
        rootLayout = (FrameLayout) inflater.inflate(R.layout.ui_find_post_detail, null);
        backIcon = rootLayout.findViewById(R.id.post_back_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout content = rootLayout.findViewById(R.id.layout_content);
        content.addView(rootView, 0, params);

        URecyclerView recyclerView = getRecyclerView();
        // Turning off item animations means inserts and removals, like insertComment's insert at
        // 0, show up at once.
        recyclerView.setItemAnimator(null);
        headerView = inflater.inflate(R.layout.ui_find_post_detil_header, recyclerView, false);
        statusView = headerView.findViewById(R.id.status_view);
        headerView.findViewById(R.id.re_status_view).setOnClickListener(this);
        headerView.findViewById(R.id.profileImage).setOnClickListener(this);
        headerView.findViewById(R.id.username).setOnClickListener(this);
        headerView.findViewById(R.id.interest_name).setOnClickListener(this);
        headerView.findViewById(R.id.gold_layout).setOnClickListener(this);

        // Headers are added in this order, so the in-list toolbar (middleToolbar) sits directly
        // under the post header; showEmptyHeader may add a further header later.
        recyclerView.addHeaderView(headerView);
        floatToolbar = rootLayout.findViewById(R.id.floatToolbar);
        if(post.getType()==9){
            floatToolbar.findViewById(R.id.topView).setVisibility(View.VISIBLE);
        }
        // The float toolbar starts hidden; getActiveToolbar relies on its visibility to choose
        // which copy the order popup drops from.
        floatToolbar.setVisibility(View.GONE);
        middleToolbar = inflater.inflate(R.layout.status_detail_middle_toolbar, recyclerView, false);
        // middleToolbar must already be inflated here, because for type 7 posts
        // bindToolbarListeners styles both copies even while binding the first one.
        bindToolbarListeners(floatToolbar);
        bindToolbarListeners(middleToolbar);
        recyclerView.addHeaderView(middleToolbar);


        TextView statusTitle = headerView.findViewById(R.id.statusTitle);
        String title = post.getName();
        if (!TextUtils.isEmpty(title)) {
            statusTitle.setText(title);
        } else {
            statusTitle.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        // Permissions are worked out from the post passed in the arguments; handleResponse works
        // them out again once the server copy arrives.
        updatePermissions(post);
        // The back icon is tinted with this parsed colour before display.
        final int topBarColor = Color.parseColor("#000000");
        Drawable mBackDrawable = getResources().getDrawable(R.drawable.nav_icon_back_swap);
        mBackDrawable = DrawableUtils.tint(mBackDrawable, topBarColor);
        backIcon.setImageDrawable(mBackDrawable);

        setupBottomBar();
        // Load-more stays off until the first response; handleResponse turns it on again.
        setLoadMoreEnabled(false);

        if (floatToolbar != null) {
            floatToolbar.setVisibility(View.GONE);
        }
        if (post != null) {
            showPost(post);
            // Runs after the current layout pass, so the audio widget is bound and the list
            // returns to its top once the header has been laid out.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateAudio(post);
                    getRecyclerView().scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Gives the same click targets to either toolbar copy, so onClick acts on both the same way;
     * the vote tab is shown only for type 7 posts.
     */
    public void bindToolbarListeners(View toolBar) {
        toolBar.findViewById(R.id.toolbar_content).setOnClickListener(this);
        toolBar.findViewById(R.id.comment_order_time_desc).setOnClickListener(this);
        toolBar.findViewById(R.id.comment_order_time_old).setOnClickListener(this);
        toolBar.findViewById(R.id.comment_order_gold_asc).setOnClickListener(this);
        toolBar.findViewById(R.id.vote).setOnClickListener(this);
        toolBar.findViewById(R.id.comment_count).setOnClickListener(this);
        toolBar.findViewById(R.id.only_comment).setOnClickListener(this);
        if (post.getType() == 7) {
            toolBar.findViewById(R.id.vote).setVisibility(View.VISIBLE);
            setOrderTabStyle(getSortIndex(), middleToolbar);
            setOrderTabStyle(getSortIndex(), floatToolbar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the comment count into the given toolbar and into the first comment_count view found
     * from the fragment's root, then re-applies the current tab style to both toolbars. It needs
     * getView() to be non-null.
     */
    private void updateCommentCount(View view, Post post) {
        if (post != null) {
            TextView commentTextView = view.findViewById(R.id.comment_count);
            TextView floatToolbar_commentTextView = getView().findViewById(R.id.comment_count);
            commentTextView.setText(("评论 " + post.getCommentNum()));
            floatToolbar_commentTextView.setText(("评论 " + post.getCommentNum()));
            setOrderTabStyle(getSortIndex(), middleToolbar);
            setOrderTabStyle(getSortIndex(), floatToolbar);
        }

    }

    /**
     * Called after any comment count change to refresh both toolbars; type 7 posts show the vote
     * tab on both, every other type hides it on both.
     */
    private void updateVoteVisibility(Post post) {
        if (post != null) {
            updateCommentCount(middleToolbar, post);
            updateCommentCount(floatToolbar, post);
            if (post.getType() == 7) {
                middleToolbar.findViewById(R.id.vote).setVisibility(View.VISIBLE);
                floatToolbar.findViewById(R.id.vote).setVisibility(View.VISIBLE);
            } else {
                middleToolbar.findViewById(R.id.vote).setVisibility(View.GONE);
                floatToolbar.findViewById(R.id.vote).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the club row only when the post has a club; with no club nothing is changed, so the
     * layout's own visibility stays.
     */
    private void updateInterest(Post post) {
        View interestLayout = headerView.findViewById(R.id.post_interest);
        Club club = post.getClub();
        if (club != null) {
            interestLayout.setVisibility(View.VISIBLE);
            interestLayout.findViewById(R.id.interest_layout).setOnClickListener(this);
            TextView tv = interestLayout.findViewById(R.id.interest_name_text_view);
            tv.setText("#" + club.getName());
        }

    }

    /**
     * Fills every header view from the post and stores it as the current post as the last step.
     * Before the fragment is attached nothing happens, and when the post or header is missing only
     * the post is stored.
     */
    private void showPost(Post post) {
        if (!isAdded()) {
            return;
        }

        // initialize the header views.
        if (post == null || headerView == null) {
            this.post = post;
            return;
        }
        PostCommentAdapter adapter = getPostAdapter();
        if (adapter != null) {
            adapter.setPost(post);
        }

        User user = post.getUser();
        // A post without a user gets an empty placeholder user, which is also stored on the post,
        // so the header code below and click handlers later read empty strings instead of null.
        if (user == null) {
            user = new User();
            user.setNickname("");
            user.setProfile("");
            user.setCreatedAt("");
            post.setUser(user);
        }
        ImageView profileImage = headerView.findViewById(R.id.profileImage);
        String icon = user.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadImage(this, profileImage, icon);
        }

        ImageView authIcon = headerView.findViewById(R.id.user_auth_icon);
        if (user.getAuthIconRes() != 0) {
            authIcon.setVisibility(View.VISIBLE);
            authIcon.setImageResource(user.getAuthIconRes());
        } else {
            authIcon.setVisibility(View.GONE);
        }

        ImageView idTypeIcon = headerView.findViewById(R.id.id_type_icon);
        loadIcon(idTypeIcon, user.getIdTypeUrl());

        TextView user_name = headerView.findViewById(R.id.username);
        user_name.setText(user.getNickname());

        TextView user_view = headerView.findViewById(R.id.user_view);
        final String platformName = post.getPlatformName();
        // With an empty platform name or date the earlier text of that view stays.
        if (!TextUtils.isEmpty(platformName)) {
            user_view.setText("来自" + platformName);
        }
        TextView date = headerView.findViewById(R.id.date);
        if (!TextUtils.isEmpty(post.getCreatedAt())) {
            date.setText(PostUtils.formatDateString(post.getCreatedAt()));
        }
        TextView statusTitle = headerView.findViewById(R.id.statusTitle);
        String title = post.getName();
        if (!TextUtils.isEmpty(title)) {
            statusTitle.setText(title);
            statusTitle.setVisibility(View.VISIBLE);
        } else {
            statusTitle.setVisibility(View.GONE);
        }

        final NRHtmlView detailHtml = headerView.findViewById(R.id.status_detail_htmlview);
        // 把换行统一成<br>，并把连续的换行合并成一个
        String content = post.getContent();
        // Example: a line feed, a line feed, then text becomes two <br> tags, which the pattern
        // below merges into one; content that is null or empty skips all three replacements.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("\n", "<br>");
            content = content.replaceAll("<br/>", "<br>");
            content = Pattern.compile(getLineBreakPattern()).matcher(content).replaceAll("<br>");
        }
        if (detailHtml != null) {
            detailHtml.setText(content);
            detailHtml.setOnImageClickListener(new NRHtmlView.OnImageClickListener() {
                @Override
                public void onClick(NRHtmlView view, ImageView imageView, ImgHtmlTag tag) {
                    // Opening the photo viewer passes every image in the body along with the
                    // tapped tag.
                    UIPhotoActivity.start(getActivity(), detailHtml.getImages(), tag);
                }
            });
        }
        updateGold(post);
        updateVoteVisibility(post);
        updateSponsors(post);
        updateInterest(post);
        TextView createdAtTextView = headerView.findViewById(R.id.createdAt);
        createdAtTextView.setText(post.getCreatedAt());
        bindRelatedContent(post);
        // For a vote post the vote UI is bound and the adapter is given the post again, after the
        // adapter update made near the start of this method.
        if (post.getType() == 7) {
            vote(post);
            BaseListAdapter basieAdapter = getPostAdapter();
            PostCommentAdapter adapter11 = (PostCommentAdapter) basieAdapter;
            adapter11.setPost(post);
        }
        this.post = post;
    }

    /**
     * Matches a <br> followed by at least one more whitespace character or <br>; showPost swaps
     * each match for a single <br>, so "<br> <br>" becomes "<br>" while a lone <br> is kept.
     */
    private String getLineBreakPattern() {
        return "\\<br\\>{1,}(\\s|\\<br\\>){1,}";
    }

    /**
     * Creates the audio widget once and reuses it for later posts; a post without voice data hides
     * the widget and keeps any existing player.
     */
    private void updateAudio(Post post) {
        if (headerView != null) {
            View audioLayout = headerView.findViewById(R.id.audio_widget);
            if (post != null && post.getVoice() != null) {
                audioLayout.setVisibility(View.VISIBLE);
                if (audioPlayer == null) {
                    audioPlayer = new AudioWidget(audioLayout);
                }
                audioPlayer.updateVoice(post.getVoice());
            } else {
                audioLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the vote options only when the post has any. After a vote succeeds, the returned
     * post's results are merged, the returned comment is put at the top, and a PostViewHolder
     * event is sent, which this fragment also receives to refresh gold, counts and sponsors.
     */
    public void vote(final Post post) {
        if (!isCollectionEmpty(post.getOptions())) {
            PostVoteHelper.bindVote(headerView, post, post.getOptions().size(), new ResultCallback<Response>(getContext()) {
                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (isAdded() && response.isSuccess()) {
                        // The data of a successful vote response is cast to the vote type; when it
                        // is null nothing is updated.
                        VoteCommentRespone.Vote vote = (VoteCommentRespone.Vote) response.getData();
                        if (vote != null) {
                            Post p = vote.getPost();
                            mergeVoteResult(p);
                            Post postComment = vote.getComment();
                            insertComment(postComment);
                            EventBus.getDefault().post(new PostViewHolder(post));
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    PostDetailFragment.this.showNetworkError(error);

                }
            });
        }
    }

    /**
     * Copies only the vote-related fields and the comment count from the server post into the
     * current post, then refreshes the prize pool and participant count of the vote header held by
     * the adapter, if the adapter has one.
     */
    public void mergeVoteResult(Post p) {
        if (p != null) {
            this.post.setIsVote(p.getIsVote());
            this.post.setOptions(p.getOptions());
            this.post.setVoteNum(p.getVoteNum());
            this.post.setPrizeSum(p.getPrizeSum());
            this.post.setCommentNum(p.getCommentNum());
            // 同时更新其头部列表
            if (getPostAdapter().getVoteHolder() != null) {
                // The prize total is shortened by formatCompactNumber before it is put into the
                // HTML label.
                String prizeStr = CommonUtils2.formatCompactNumber(p.getPrizeSum());
                getPostAdapter().getVoteHolder().sumGoldView.setText(Html.fromHtml(String.format("奖池牛币<font color='#4ed5c7'> %s </font>", prizeStr)));
                getPostAdapter().getVoteHolder().joinUserView.setText(Html.fromHtml(String.format("参与人数<font color='#4ed5c7'> %s </font>", p.getVoteNum())));
            }
            updateVoteVisibility(p);
        }
    }

    /**
     * Fills the related-content box by post type: type 12 shows an album, type 11 shows an event,
     * and any other type shows the shared post through bindSharedPost.
     */
    public void bindRelatedContent(Post post) {
        View thatPostLayout = headerView.findViewById(R.id.re_status_view);
        if (thatPostLayout != null) {
            TextView title = thatPostLayout.findViewById(R.id.re_status_text);
            ImageView image = thatPostLayout.findViewById(R.id.re_status_image);
            LinearLayout addressBar = thatPostLayout.findViewById(R.id.event_address_bar);
            ImageView addressIcon = thatPostLayout.findViewById(R.id.event_address_icon);
            TextView addressTv = thatPostLayout.findViewById(R.id.address_tv);
            TextView date = thatPostLayout.findViewById(R.id.re_status_content);
            if (post.getType() == 12) {
                ClubAlbum album = post.getAlbum();
                if (album != null) {
                    addressBar.setVisibility(View.VISIBLE);
                    addressIcon.setVisibility(View.GONE);
                    addressTv.setVisibility(View.GONE);
                    Club club = post.getClub();
                    Glide.with(this).load(R.drawable.album_post_icon).centerCrop().into(image);
                    if (club != null) {
                        ClubColour colour = club.getColour();
                        if (colour != null) {
                            // The club colour string is given a leading # before parsing; a
                            // missing club or colour falls back to a fixed colour.
                            image.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                        } else {
                            image.setBackgroundColor(Color.parseColor("#4ed5c7"));
                        }
                    } else {
                        image.setBackgroundColor(Color.parseColor("#4ed5c7"));
                    }
                    String name = album.getName();
                    if (!TextUtils.isEmpty(name)) {
                        title.setText(name);
                        // Photo count and title are set only when the album has a name.
                        date.setText("照片 " + album.getNumber() + "张");
                    }
                }
            } else if (post.getType() == 11) {
                Event event = post.getEvent();
                if (event != null) {
                    addressBar.setVisibility(View.VISIBLE);
                    String name = event.getName();
                    if (!TextUtils.isEmpty(name)) {
                        title.setText(name);

                        // Event details are filled only when the event has a name; an empty name
                        // leaves the box as laid out.
                        String eventTime = event.getBegin_at();
                        date.setVisibility(View.VISIBLE);
                        addressIcon.setVisibility(View.VISIBLE);
                        Location location = event.getLocation();
                        if (location != null) {
                            String address = location.getAddress();
                            if (!TextUtils.isEmpty(address)) {
                                addressIcon.setVisibility(View.VISIBLE);
                                addressTv.setText(address);
                                // With an address, the date ends in a separator dot that leads
                                // into the address beside it; without one, the address and icon
                                // are hidden and the date stands alone.
                                date.setText(formatEventDate(event.getBegin_at()) + " " + "·");
                            } else {
                                addressTv.setVisibility(View.GONE);
                                addressIcon.setVisibility(View.GONE);
                                date.setText(formatEventDate(event.getBegin_at()));
                            }
                        } else {
                            date.setText(formatEventDate(event.getBegin_at()));
                            addressTv.setVisibility(View.GONE);
                            addressIcon.setVisibility(View.GONE);
                        }
                        Glide.with(this).load(R.drawable.event_post_icon).centerCrop().into(image);
                        if (event.getClub() != null) {
                            ClubColour colour = event.getClub().getColour();
                            if (colour != null) {
                                image.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                            } else {
                                image.setBackgroundColor(Color.parseColor("#4ed5c7"));
                            }
                        } else {
                            image.setBackgroundColor(Color.parseColor("#4ed5c7"));
                        }
                    }
                }
            } else {
                bindSharedPost(post.getPost());
            }
        }
    }

    /**
     * Parses the event start with the pattern noted beside the parameter and writes back only the
     * year, month and day, so the time is dropped. On a ParseException the stack trace is printed
     * and an empty string is returned.
     */
    private String formatEventDate(String dateStr/*yyyy/MM/dd hh:mm*/) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        String formatedDate = "";
        try {
            Date d = format1.parse(dateStr);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
            String s = format2.format(d);
            formatedDate = s;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

    /**
     * 绑定关联的帖子UI
     */
    public final void bindSharedPost(Post thatPost) {
        View thatPostLayout = headerView.findViewById(R.id.re_status_view);
        // With no linked post the box is hidden. Otherwise the title is chosen in this order: a
        // deletion notice for an inactive post, then the post name, then its excerpt, then a fixed
        // label with the author's nickname added when there is an author.
        if (thatPost != null) {
            thatPostLayout.setVisibility(View.VISIBLE);
            TextView title = thatPostLayout.findViewById(R.id.re_status_text);
            ImageView image = thatPostLayout.findViewById(R.id.re_status_image);
            LinearLayout addressBar = thatPostLayout.findViewById(R.id.event_address_bar);

            image.setBackgroundResource(R.color.background);
            addressBar.setVisibility(View.GONE);
            String excerpt = PostUtils.getExcerpt(thatPost);
            String postTitle = thatPost.getName();
            if (!PostUtils.isActive(thatPost)) {
                title.setText(getString(R.string.post_already_delete));
            } else if (TextUtils.isEmpty(postTitle)) {
                if (TextUtils.isEmpty(excerpt)) {
                    User user = thatPost.getUser();
                    title.setText(user != null ? "分享图片" + user.getNickname() : "分享图片");
                } else {
                    title.setText(excerpt);
                }
            } else {
                title.setText(postTitle);
            }
            List<String> imageUrls = thatPost.getImageUrls();
            if (!isCollectionEmpty(imageUrls)) {
                image.setVisibility(View.VISIBLE);
                String url = imageUrls.get(0);
                // The first image URL gets a query with width 100 and height 100 appended, for
                // example url?imageView2/1/w/100/h/100.
                loadPhoto(image, String.format("%s?imageView2/1/w/%d/h/%d", url, 100, 100));
            } else {
                // With no images, the author's icon is shown when it is non-empty; an author with
                // an empty icon leaves the image view as it was, and only a missing author hides
                // it.
                User user = thatPost.getUser();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getIcon())) {
                        image.setVisibility(View.VISIBLE);
                        loadPhoto(image, user.getIcon());
                    }
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        } else {
            thatPostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL hides the view; otherwise the image loads center-cropped with no placeholder
     * and no fade.
     */
    public final void loadIcon(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(url)
                    .placeholder((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * 加载图片
     */
    public final void loadPhoto(ImageView imageView, String url) {
        // getImageManager returns null once the fragment is detached, and then no load starts.
        RequestManager requestManager = getImageManager();
        if (requestManager != null) {
            requestManager.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public RequestManager getImageManager() {
        return isAdded() ? Glide.with(PostDetailFragment.this) : null;
    }

    /**
     * Formats the gold with formatCompactNumber and sets the colour mode from the raw value; false
     * here means the value changes without the animation onGoldSent uses.
     */
    private void updateGold(Post post) {
        if (headerView != null) {
            GoldView goldView = headerView.findViewById(R.id.gold_layout);
            if (goldView != null) {
                String goldText = CommonUtils2.formatCompactNumber(post.getGold());
                goldView.setColorMode(post.getGold());
                goldView.setTextWithAnimation(goldText, false);
            }
        }
    }

    /**
     * With sponsors, shows their icons, the support-user count and the history click target, and
     * hides the no-sponsor prompt; with none, shows only that prompt, which opens the gold dialog
     * from onClick.
     */
    private void updateSponsors(Post post) {
        View sponsorLayout = headerView.findViewById(R.id.status_sponse_relative_layout);
        if (sponsorLayout != null) {
            List<User> sponsors = post.getSponsor();
            if (!isCollectionEmpty(sponsors)) {
                sponsorLayout.setVisibility(View.VISIBLE);
                LinearLayout usersLayout = sponsorLayout.findViewById(R.id.status_sponse);
                usersLayout.setOnClickListener(PostDetailFragment.this);
                usersLayout.setVisibility(View.VISIBLE);
                sponsorLayout.findViewById(R.id.status_sponse_num).setVisibility(View.VISIBLE);
                StatusListAdapter.showUserIcons(getActivity(), usersLayout, sponsors);
                TextView sponseNum = sponsorLayout.findViewById(R.id.post_sponse_num);
                sponseNum.setText(getActivity().getString(R.string.post_sponse_num, post.getSupportUserNum()));
                sponsorLayout.findViewById(R.id.status_no_sponse).setVisibility(View.GONE);
            } else {
                sponsorLayout.findViewById(R.id.status_no_sponse).setVisibility(View.VISIBLE);
                sponsorLayout.findViewById(R.id.status_no_sponse).setOnClickListener(PostDetailFragment.this);
                sponsorLayout.findViewById(R.id.status_sponse).setVisibility(View.GONE);
                sponsorLayout.findViewById(R.id.status_sponse_num).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private Drawable getShareIcon() {
        Drawable drawable;
        // The stored quick-share choice picks the icon: values 1 to 5 each have their own
        // drawable, and anything else, including 0 when nothing is stored, gets the same icon as
        // 1.
        int share = AppPrefs.getIntOrZero("quick_shear");
        switch (share) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.quick_weixin);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.quick_pyq);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.quick_qq);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.quick_weibo);
                break;
            case 5:
                drawable = getResources().getDrawable(R.drawable.quick_qzone);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.quick_weixin);
        }
        return drawable;
    }

    /**
     * Binds the bottom-bar buttons to onClick and sets the quick-share icon; nothing happens
     * before rootLayout exists.
     */
    private void setupBottomBar() {
        if (rootLayout != null) {
            View bottomBar = rootLayout.findViewById(R.id.bottom_bar);
            bottomBar.findViewById(R.id.close).setOnClickListener(this);
            bottomBar.findViewById(R.id.menu_gold).setOnClickListener(this);
            bottomBar.findViewById(R.id.menu_comment).setOnClickListener(this);
            bottomBar.findViewById(R.id.menu_more).setOnClickListener(this);
            ImageView shear = bottomBar.findViewById(R.id.quick_shear);
            shear.setImageDrawable(getShareIcon());
            shear.setOnClickListener(this);
            if (isFind && headerView != null) {
                headerView.findViewById(R.id.find_line).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseListAdapter getListAdapter() {
        return getPostAdapter();
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Sets the recycler view's header mode before the adapter is made; the adapter gets the
        // post from the arguments.
        getRecyclerView().setHeaderMode(1);
        return new PostCommentAdapter(this, post);
    }

    @Override
    protected void onModeLoad(int loadMode) {
        // Each load fetches the next page; when the post already has content from the arguments,
        // the adapter is attached now and, for isFind, the stored copy is read again.
        if (post != null && !TextUtils.isEmpty(post.getContent())) {
            onLoadNextPage(getRequestHelper(), getPostAdapter());
            setAdapter(getPostAdapter());
            if (isFind) {
                refreshPost();
            }
        } else {
            onLoadNextPage(getRequestHelper(), getPostAdapter());
        }

    }

    /**
     * Replaces the post through the DAO on a background thread, then shows the returned post on
     * the UI thread; a null result keeps the current one.
     */
    public void refreshPost() {
        Task.callInBackground(new Callable<Post>() {
            @Override
            public Post call() throws Exception {
                return DatabaseHelper.getOrderDao().replacePost(post);
            }
        }).continueWith(new Continuation<Post, Object>() {
            @Override
            public Object then(Task<Post> task) throws Exception {
                Post newPost = task.getResult();
                if (newPost != null) {
                    post = newPost;
                    showPost(newPost);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Saves the post in the background under dataType; a null post is skipped and nothing is sent
     * back.
     */
    public void savePost(final Post post) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                PostDao dao = DatabaseHelper.getOrderDao();
                if (post != null) {
                    dao.savePostAt(post, dataType);
                }
                return null;
            }
        });
    }

    public PostCommentAdapter getPostAdapter() {
        return (PostCommentAdapter) super.getListAdapter();
    }

    /**
     * The two paths pair with two response classes: PostDetailResponse carries the post and its
     * first comments, PostsResponse only comments. extractList and handleResponse tell them apart
     * by class.
     */
    public void loadComments() {
        if (isTopPage) {
            setApiPath("http://club.forum.example/post/top/index");
            setEntityClass(PostDetailResponse.class);
        } else {
            setApiPath("http://club.forum.example/comment/top/more");
            setEntityClass(PostsResponse.class);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All clicks are ignored while no post is loaded.
        if (post != null) {
            switch (v.getId()) {

                case R.id.interest_name:
                    Club club = post.getClub();
                    if (club != null) {
                        UIClubHomePageActivity.launchFromFragment(this, club);
                    }
                    break;
                case R.id.profileImage:
                case R.id.username:
                    User user = post.getUser();
                    // Only users with an id above 0 open a profile, so the empty placeholder from
                    // showPost does nothing.
                    if (user != null && user.getId() > 0) {
                        UserHomeFragment.openUserMessage(PostDetailFragment.this, user);
                    }
                    break;
                case R.id.status_sponse:
                    GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    break;
                case R.id.menu_more:
                    showMenu();
                    break;
                case R.id.status_no_sponse:
                case R.id.menu_gold:
                    // Gold and comments need a logged-in user; otherwise a not-logged-in toast is
                    // shown.
                    if (UserSession.isLoggedIn()) {
                        showGoldDialog();
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }
                    break;
                case R.id.re_status_view:
                    // For type 12 the album opens, or a toast says it is gone; for other types the
                    // linked post opens only if it exists and is still active.
                    if (post.getType() == 12) {
                        if (post.getAlbum() != null) {
                            UISingleAlbumHomeFragment.startFromFragment(this, post.getClub(), post.getAlbum());
                        } else {
                            ToastUtils.show(getContext(), "相册已被删除");
                        }
                    } else {
                        if (post.getPost() != null && PostUtils.isActive(post.getPost())) {
                            Post past = post.getPost();
                            PostNavigator.openPostDetailFromActivity(getActivity(), past);
                        }
                    }
                    break;
                case R.id.interest_layout:
                case R.id.interest_favorite_relative_layout:
                    if (post.getClub() != null) {
                        UIClubHomePageActivity.launchFromFragment(this, post.getClub());
                    }
                    break;
                case R.id.interest_favorite:
                    if (post.getClub() != null) {
                        // Following a club sends 0 and an unfollowed club sends 1; any other
                        // attention state sends nothing.
                        if (ClubUtils.isAttentionFollow(post.getClub())) {
                            favoriteClub(post.getClub(), 0);
                        } else if (ClubUtils.isAttentionNone(post.getClub())) {
                            favoriteClub(post.getClub(), 1);
                        }
                    }
                    break;
                case R.id.gold_layout:
                    GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    break;
                // Switches the adapter to comment mode, turns load-more on, adds the empty header
                // when there are no comments, and marks the comment tab on both toolbars.
                case R.id.comment_count://评论的TAB
                    setLoadMoreEnabled(true);
                    getPostAdapter().setViewMode(0);
                    if (getPostAdapter().isEmpty()) {
                        showEmptyHeader();
                    }
                    setOrderTabStyle(0, floatToolbar);
                    setOrderTabStyle(0, middleToolbar);
                    getPostAdapter().notifyDataSetChanged();
                    break;
                case R.id.vote:
                    // Switches the adapter to vote mode and marks the vote tab on both toolbars;
                    // load-more is turned on, loading is stopped, and load-more is then turned
                    // off, leaving it off while votes are shown.
                    getPostAdapter().setViewMode(1);
                    getPostAdapter().setCurrentPost(post);
                    hideEmptyHeader();
                    setOrderTabStyle(1, floatToolbar);
                    setOrderTabStyle(1, middleToolbar);
                    getPostAdapter().notifyDataSetChanged();
                    setLoadMoreEnabled(true);
                    setLoadingMore(false);
                    setLoadMoreEnabled(false);
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // 把中间工具条滚动到状态区域的底部
                            int[] loc = new int[2];
                            statusView.getLocationInWindow(loc);
                            int statusViewY = loc[1];
                            int statusViewHeight = statusView.getHeight();

                            // Example: the status view ends at y 800 and the middle toolbar starts
                            // at y 1100, so the list scrolls 300 px to bring the toolbar up to the
                            // status bottom; 0 or less means no scroll.
                            int statusViewBottomY = statusViewY + statusViewHeight;
                            middleToolbar.getLocationInWindow(loc);
                            int topBarHeight = loc[1];
                            int statusViewBottomYMidiff = topBarHeight - statusViewBottomY;

                            if (statusViewBottomYMidiff > 0) {
                                getRecyclerView().smoothScrollBy(0, statusViewBottomYMidiff);
                            }
                        }
                    });
                    break;
                case R.id.toolbar_content:
                case R.id.comment_order_time_desc:
                case R.id.comment_order_time_old:
                case R.id.comment_order_gold_asc:
                    // The arrow is flipped while the order popup is open and turned back by the
                    // popup's dismiss listener.
                    commentOrderMask = getActivity().findViewById(R.id.comment_order_mask);
                    commentOrderMask.setRotationX(180);
                    showOrderPopup();
                    break;
                case R.id.only_comment:
                    setOnlyCommentFilter(this.sponsorOnly == 0 ? 1 : 0);
                    break;
                case R.id.quick_shear:
                    // The list first jumps to its top and the share image is built 200 ms later,
                    // after the header has been laid out again.
                    final int shareType = AppPrefs.getIntOrZero("quick_shear");
                    getRecyclerView().scrollBy(0, -Integer.MAX_VALUE);
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShareImageBuilder.from(getActivity()).setPost(post).setSimpleMode(true).selectPlatform(shareType).setViews(getRecyclerView(), statusView, anchorView).share();
                        }
                    }, 200);
                    break;
                case R.id.menu_comment:
                    if (UserSession.isLoggedIn()) {
                        CommentDialogFragment2.show(this, post);
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The popup menu gets the three permission flags from updatePermissions and reports back
     * through menuListener.
     */
    private void showMenu() {
        PostHomePageMenuWin.Builder
                .create()
                .setFragment(this)
                .setDelete(canDeleteComment)
                .setTop(canManage)
                .setRemoveUser(canShare)
                .setShareListener(menuListener)
                .setPost(post)
                .show();
    }

    /**
     * The popup rises from 40 dp above the screen bottom toward the gold view; for example a 1920
     * px screen at density 3 gives sourceY 1920 - 120 = 1800.
     */
    private void showGoldDialog() {
        if(!isAdded()){
            return;
        }
        GoldView goldView = rootLayout.findViewById(R.id.gold_layout);
        if (goldView != null) {
            int[] location = new int[2];
            goldView.getLocationOnScreen(location);

            int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            int sourceY = screenHeight - dpToPx(40.0F);
            SupportGoldPopup popup = SupportGoldPopup.create(getActivity(), post, sourceY, location, null);
            if (popup != null) {
                popup.setListener(new SupportGoldPopup.OnGoldSupportListener() {
                    @Override
                    public void onGoldSelected(String newGold) {
                        onGoldSent(newGold);
                    }
                });
            }
        }
    }

    /**
     * Shows the post's current gold with the change animation.
     */
    public void onGoldSent(String newGold) {
        GoldView goldView = rootLayout.findViewById(R.id.gold_layout);
        if (goldView != null && post != null) {
            String goldText = CommonUtils2.formatCompactNumber(post.getGold());
            goldView.setTextWithAnimation(goldText, true);
        }
    }

    /**
     * Waits 200 ms for layout, then scrolls down by the header's height so the list starts just
     * past the post header.
     */
    public void scrollToHeader() {
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollY = headerView.getHeight();
                getRecyclerView().smoothScrollBy(0, scrollY);
            }
        }, 200);
    }

    /**
     * Index of the selected toolbar tab: 0 for comments, 1 for votes; it is changed only by
     * setOrderTabStyle.
     */
    private int sortIndex = 0;

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Both toolbar copies must be styled with the same index to stay in step; values other than 0
     * and 1 change no views but are still stored as the current index.
     */
    public void setOrderTabStyle(final int sortIndex, View toolbar) {
        if (sortIndex == 0) {
            TextView countTab = toolbar.findViewById(R.id.comment_count);
            countTab.setTextColor(0xff4ED5C7);
            countTab.setTextSize(14);
            TextView voteTab = toolbar.findViewById(R.id.vote);
            voteTab.setTextColor(0xff333333);
            voteTab.setTextSize(12);
            toolbar.findViewById(R.id.toolbar_content).setVisibility(View.VISIBLE);
        } else if (sortIndex == 1) {
            TextView countTab = toolbar.findViewById(R.id.comment_count);
            countTab.setTextColor(0xff333333);
            countTab.setTextSize(12);
            TextView voteTab = toolbar.findViewById(R.id.vote);
            voteTab.setTextColor(0xff4ED5C7);
            voteTab.setTextSize(14);
            toolbar.findViewById(R.id.toolbar_content).setVisibility(View.GONE);
        }
        this.sortIndex = sortIndex;
    }


    /**
     * Leaves visible only the TextView under the sort row whose id equals orderId; children that
     * are not TextViews are untouched.
     */
    private void updateOrderSelection(View toolbar, int orderId) {
        ViewGroup scrollContent = toolbar.findViewById(R.id.toolbar_content);
        int childCount = scrollContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = scrollContent.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getId() == orderId) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Position of the chosen order in orderIds, passed to the popup so it opens at the current
     * choice.
     */
    public int orderIndex = 0;

    private void showOrderPopup() {
        CommentOrderWin win = new CommentOrderWin(getActivity(), orderIndex);
        win.setListener(new CommentOrderWin.OnOrderSelectListener() {
            @Override
            public void onOrderSelected(PopupWindow orderWindow, int orderId) {
                // The popup is closed only while the fragment is attached, but the order is
                // applied either way.
                if (isAdded() && orderWindow.isShowing()) {
                    orderWindow.dismiss();
                }
                orderIndex = orderId;
                // The popup position maps to an order view id; for example position 1 gives
                // comment_order_time_old, which applyOrder turns into ORDER_TIME_OLD, 3.
                applyOrder(orderIds[orderId]);
            }
        });
        win.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commentOrderMask.setRotationX(0);
            }
        });

        PopupWindowCompat.showAsDropDown(win, getActiveToolbar().findViewById(R.id.toolbar_content), 0, 0, Gravity.BOTTOM);
    }

    /**
     * Picks the toolbar the user can see, so the popup drops from the visible copy.
     */
    public View getActiveToolbar() {
        return floatToolbar.getVisibility() == View.VISIBLE ? floatToolbar : middleToolbar;
    }

    /**
     * Popup positions 0, 1 and 2 map to these ids in this order.
     */
    int[] orderIds = new int[]{R.id.comment_order_time_desc, R.id.comment_order_time_old, R.id.comment_order_gold_asc};


    /**
     * Set before a reload so handleResponse clears the old comments before adding the new page,
     * then cleared there.
     */
    private boolean isOrderChanged = false;

    private void applyOrder(int orderId) {
        isOrderChanged = true;
        updateOrderSelection(floatToolbar, orderId);
        updateOrderSelection(middleToolbar, orderId);

        // Any id without its own case, including comment_order_time_desc, gives ORDER_TIME_DESC.
        int type = ORDER_TIME_DESC;
        switch (orderId) {
            case R.id.comment_order_time_old:
                type = ORDER_TIME_OLD;
                break;
            case R.id.comment_order_gold_asc:
                type = ORDER_GOLD_ASC;
                break;
            default:
                break;
        }
        this.commentOrder = type;
        // The paging state is reset first so reloadComments fetches page one with the new order.
        reset();
        reloadComments();
    }

    private void setOnlyCommentFilter(int filter) {
        isOrderChanged = true;
        // Marks the checkbox on both toolbars; a value other than the two filters leaves it
        // unchanged but is still stored and sent.
        switch (filter) {
            case FILTER_SPONSOR:
                floatToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(true);
                middleToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(true);
                break;
            case FILTER_NONE:
                floatToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(false);
                middleToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(false);
                break;
            default:
                break;
        }
        this.sponsorOnly = filter;
        reset();
        reloadComments();
    }

    private void reloadComments() {
        onLoadNextPage(getRequestHelper(), getPostAdapter());
    }

    private View emptyView;

    //当没有数据时显示该view
    private void showEmptyHeader() {
        if (getView() != null) {
            URecyclerView recyclerView = getRecyclerView();
            emptyView = recyclerView.findViewById(R.id.empty_view);
            if (emptyView == null) {
                emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_comment_view, recyclerView, false);
                recyclerView.addHeaderView(emptyView);
            }
        }
    }

    //隐藏emptyView
    private void hideEmptyHeader() {
        URecyclerView recyclerView = getRecyclerView();
        if (emptyView != null) {
            recyclerView.removeHeaderView(emptyView);
        }
    }


    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        // Passes the comment order value the response carries on to setOrderValueIfEmpty.
        setOrderValueIfEmpty(response.getComment_order_value());
    }

    @Override
    protected List<Object> extractList(GsonRequest<Response> request, Response response) {
        List data = null;
        if (response.isSuccess()) {
            if (response instanceof PostDetailResponse) {
                PostDetailResponse.PostDetail detail = ((PostDetailResponse) response).getData();
                if (detail != null) {
                    data = detail.getComments();
                }
            } else {
                data = response.getDatas();
            }
        }
        return data;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (!isAdded()) {
            return;
        }

        // Only the first response is a PostDetailResponse: it updates the header and permissions,
        // saves the post and sends a PostViewHolder event in the background, then switches to the
        // comment endpoint.
        if (response instanceof PostDetailResponse) {
            isTopPage = false;
            PostDetailResponse postDetailResponse = (PostDetailResponse) response;
            PostDetailResponse.PostDetail detail = postDetailResponse.getData();
            if (detail != null && detail.getPost() != null) {
                final Post post = detail.getPost();

                // The audio widget is bound from the server post only when the current post had no
                // voice, so audio bound from the arguments is kept.
                if (this.post == null || this.post.getVoice() == null) {
                    updateAudio(post);
                }
                showPost(post);
                updatePermissions(post);
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        PostDao dao = DatabaseHelper.getOrderDao();
                        dao.updatePost(post);
                        EventBus.getDefault().post(new PostViewHolder(post));
                        return null;
                    }
                });
            }

            loadComments();
            setRefreshEnabled(false);
            setLoadMoreEnabled(true);
            if (detail != null && !isCollectionEmpty(detail.getComments())) {
                setLoadCount(detail.getComments().size());
            }
            // TYPE_SCROLL_HEADER opens the screen scrolled past the header; otherwise the list
            // returns to its top after layout.
            if (type == TYPE_SCROLL_HEADER) {
                scrollToHeader();
            } else {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        //回到顶部
                        getRecyclerView().scrollToPosition(0);
                    }
                });

            }
        }

        // After an order or filter change, the old rows are removed before the base class adds the
        // new page, so the two lists are never mixed.
        if (isOrderChanged) {
            isOrderChanged = false;
            setLoadMoreEnabled(true);
            PostCommentAdapter adapter = getPostAdapter();
            int count = adapter.getItemCount();
            adapter.clearItems();
            adapter.notifyItemRangeRemoved(0, count);
        }
        super.handleResponse(request, response);

        // The empty header appears only when the adapter is empty and the response list is empty
        // too; load-more then stops.
        if (getPostAdapter().isEmpty() && response.isEmptyList()) {
            showEmptyHeader();
            setLoadMoreEnabled(false);
        } else {
            hideEmptyHeader();
        }
        if (!response.isSuccess()) {
            // This code means the post no longer exists, so the screen closes; other failures show
            // the parsed message.
            if (response.eq("PST001")) {    // post not found
                showToast(getString(R.string.post_not_find));
                goBack();
            } else {
                ToastUtils.show(getActivity(), Code.parse(getActivity(), response));
            }
        }
        // The jump to a given comment runs once, after the first response, when that comment may
        // be on the loaded page.
        if (commentId > 0&&jumpPending) {
            jumpPending = false;
            scrollToComment();
        }
    }

    /**
     * 立刻跳到指定的评论
     */
    private boolean jumpPending = true;

    // 关注/取消关注俱乐部
    private void favoriteClub(final Club club, final int type) {
        // Sends the follow or unfollow request for the club; on success the club's attention is
        // updated and a ClubStateHolder event is sent, which this fragment receives to refresh the
        // club row.
        FragmentActivity activity = getActivity();
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("type", type);
        ApiRequester.create(activity).postResponse("http://club.forum.example/club/top/favorite", params, new ResultCallback<Response>(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (isAdded()) {
                    CommonUtils.showError(getActivity(), volleyError);
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (isAdded()) {
                    if (response.isSuccess()) {
                        club.setAttention(type);
                        EventBus.getDefault().post(new ClubStateHolder(club, type));
                    } else {
                        CommonUtils.showResponseError(getActivity(), response);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 postHolder) {
        hideEmptyHeader();
        this.post.setCommentNum(this.post.getCommentNum() + 1);
        updateVoteVisibility(this.post);
        if (isAdded() && postHolder != null) {
            insertComment(postHolder.getPost());
        }
    }

    /**
     * Puts the comment at the top of the list only if it belongs to the shown post; a null comment
     * or one for another post is dropped, though the empty header is removed either way.
     */
    private void insertComment(Post comment) {
        hideEmptyHeader();
        if (comment != null && comment.getPostId() == this.post.getId()) {
            PostCommentAdapter adapter = getPostAdapter();
            adapter.addItemAt(0, comment);
            adapter.notifyItemInserted(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder holder) {
        if (isAdded()) {
            Post updatePost = holder.getPost();
            if (PostUtils.isSamePost(post, updatePost)) {
                updateGold(updatePost);
                this.post.setGold(updatePost.getGold());
                updateVoteVisibility(updatePost);
                this.post.setCommentNum(updatePost.getCommentNum());
                updateSponsors(updatePost);
                this.post.setSponsor(updatePost.getSponsor());
            } else if (PostUtils.isTypeTwo(updatePost) && updatePost.getRePostId() == this.post.getId()) {
                PostCommentAdapter adapter = getPostAdapter();
                adapter.setCurrentPost(updatePost);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef ref) {
        if (isAdded()) {
            PostCommentAdapter adapter = getPostAdapter();
            if (ref != null) {
                Post newPost = ref.getPost();
                if (newPost != null) {
                    adapter.deleteComment(newPost);
                }
                this.post.setCommentNum(this.post.getCommentNum() - 1);
                updateVoteVisibility(this.post);
            }
            if (getPostAdapter().isEmpty()) {
                showEmptyHeader();
                setLoadingMore(false);
                setLoadMoreEnabled(false);
            } else {
                hideEmptyHeader();
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder holder) {
        if (isAdded()) {
            // Only an event for the club of this post refreshes the club row.
            if (holder.getClub() != null && post != null && post.getClub() != null && post.getClub().getId() == holder.getClub().getId()) {
                updateInterest(post);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostAction postAction) {
        if (isAdded() && postAction.getPost() != null) {
            if (PostUtils.isSamePost(post, postAction.getPost())) {
                // Only the favourite flag is copied from the event's post.
                post.setIsFavorite(postAction.getPost().getIsFavorite());
            }
        }
    }

    /**
     * A club owner gets all three flags. Others get publish and manager rights from ClubUtils and
     * can delete comments when they wrote the post or the club allows it; for example the author
     * of the post gets canDeleteComment true even without club rights.
     */
    public void updatePermissions(Post post) {
        if (post != null && post.getClub() != null) {
            Club club = post.getClub();
            if (ClubUtils.isCurrentUserOwner(club)) {
                // 我是Club主，我有所有权限
                canManage = true;
                canDeleteComment = true;
                canShare = true;
            } else {
                canManage = ClubUtils.canPublish(club);
                canShare = ClubUtils.isClubManager(club, UserSession.getCurrentUser());
                // 我可以删除我自己的评论
                User commentedUser = post.getUser();
                User currentUser = UserSession.getCurrentUser();
                if (commentedUser != null && currentUser != null && commentedUser.getId() == currentUser.getId()) {
                    canDeleteComment = true;
                } else {
                    canDeleteComment = ClubUtils.canDeletePostComment(club, UserSession.getCurrentUser());
                }
            }
        }
    }

    /**
     * Runs once: commentId is cleared first, so later responses do not jump again. A comment not
     * found in the adapter, index -1, causes no scroll or highlight.
     */
    public void scrollToComment() {
        if (commentId > 0) {
            final int position = getPostAdapter().indexOfComment(commentId);
            commentId = 0;
            if (position != -1) {
                final RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();
                // After 500 ms the list scrolls so the row at index plus one sits at the top, with
                // offset 0.
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (manager instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position + 1, 0);
                        }
                    }
                }, 500);

                // 高亮
                highlightComment(position);
            }
        }
    }

    /**
     * After a 1000 ms delay the row at index plus two is animated over one second from a tint
     * colour back to white, using ArgbEvaluator so the colours blend instead of counting as plain
     * ints.
     */
    private void highlightComment(final int position) {
        try {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    int color2 = Color.parseColor("#d2fdf9");
                    int color1 = Color.parseColor("#d2fdf9");
                    final int i = position + 2;
                    RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(i);
                    if (holder == null) {
                        ToastUtils.show(getContext(), "holder_null");
                    } else {
                        ValueAnimator va = ObjectAnimator.ofInt(holder.itemView,
                                "backgroundColor", color1, color2, 0xffffffff);
                        va.setInterpolator(new AccelerateDecelerateInterpolator());
                        va.setDuration(1000);
                        va.setEvaluator(new ArgbEvaluator());
                        va.start();
                    }

                }
            }, 1000);

        } catch (Exception e) {
        }
    }
}
