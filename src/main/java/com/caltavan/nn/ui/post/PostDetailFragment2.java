/*
 * Shows one post above a paged list of its comments. The header holds the author, the title, the
 * HTML body, the gold amount, the sponsors, a club tag, a repost, album or schedule card, an
 * optional voice clip and vote rows. onCreate reads the Post from the arguments, registers on
 * EventBus and calls loadData, which points the list base class at the post-detail request.
 * handleResponse binds the returned post into the header, saves it in the background and calls
 * loadData again, so later pages ask for plain comment lists. A middle toolbar inside the list and
 * a floating copy are kept in the same state. Order and filter changes set pendingReset so the
 * next response replaces the shown comments, and EventBus events from other screens patch the
 * shared post field and its counts.
 */
package com.caltavan.nn.ui.post;

import bolts.Task;
import bolts.Continuation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.caltavan.nn.entity.ClubSchedule;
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
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.club.album.UISingleAlbumHomeFragment;
import com.caltavan.nn.ui.club.schedule.ScheduleDateUtils;
import com.caltavan.nn.ui.club.schedule.UIScheduleDetailFragment;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.PostAction;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.PostViewHolder;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.widget.URecyclerView;

/**
 * The list base class owns paging, requests and the adapter. This subclass supplies the request
 * parameters, picks the endpoint and response type through loadData, and turns responses into
 * header bindings plus comment rows.
 */
public class PostDetailFragment2 extends ApiListFragment {

    /**
     * Order codes sent as the request's order type. onOrderChanged maps each popup choice to one
     * of them, and ORDER_TIME_DESC is both the start value and the fallback.
     */
    public static final int ORDER_TIME_DESC = 2;
    public static final int ORDER_GOLD_ASC = 1;
    public static final int ORDER_TIME_OLD = 3;

    /**
     * Argument key under which open stores the Serializable Post that onCreate reads back.
     */
    public static final String KEY_POST = "post";

    private View emptyView;

    private FrameLayout contentLayout;

    private View statusView;

    private View middleToolbar;

    /**
     * Copied from the "type" argument. handleResponse compares it with TYPE_REFRESH_DETAIL to
     * choose between scrolling past the header and scrolling to the top.
     */
    private int sourceType;

    /**
     * Copied from the "data_type" argument and used only as the slot in which savePost stores the
     * post.
     */
    private int dataType;

    /**
     * Copied from the "comment_id" argument. It is sent with each request and drives the one-time
     * jump to that comment, then scrollToTargetComment resets it to 0.
     */
    private int targetCommentId = 0;

    protected Post post;

    protected View headerView;

    private ImageView backIcon;

    /**
     * True until the first post-detail response is handled. loadData uses it to pick the endpoint
     * and the response class.
     */
    protected boolean isFirstPage = true;
    /**
     * Current order code sent through buildRequestParams. It changes only in onOrderChanged.
     */
    private int commentOrder = ORDER_TIME_DESC;
    /**
     * Filter flag, 0 or 1, sent as "is_sponsor". The only_comment click flips it through
     * setOnlyComment.
     */
    private int onlyComment = 0;
    /**
     * Passed to the HTML view on each bind. Nothing in this class changes it.
     */
    protected boolean isOldPost = true;
    /**
     * Copied from the "isFind" argument. When true, bindBottomBar hides the find_line view and
     * onModeLoad rereads the post from the database.
     */
    private boolean isFind;

    /**
     * getPostAdapter calls super.getListAdapter, so this override does not recurse. It only
     * narrows the type the base class sees.
     */
    @Override
    public BaseListAdapter getListAdapter() {
        return getPostAdapter();
    }

    /**
     * The view set here is handed to ShareImageBuilder when the quick-share button is tapped.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    private View anchorView;

    /**
     * Each open variant reuses the caller's Bundle, so extra keys such as "isFind", "comment_id",
     * "type" and "data_type" ride along. A null Bundle is replaced with a new one holding only the
     * post.
     */
    public static void open(Context context, Post post, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(KEY_POST, post);
        DelegateFragmentActivity.startFragment(context, PostDetailFragment2.class, args);
    }

    /**
     * Same as the Context variant, but starts the host activity for a result on behalf of the
     * given fragment.
     */
    public static void open(Fragment fragment, Post post, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(KEY_POST, post);
        DelegateFragmentActivity.startFragmentForResult(fragment, PostDetailFragment2.class, args);
    }

    /**
     * Same as the Context variant, started from an Activity.
     */
    public static void open(Activity activity, Post post, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(KEY_POST, post);
        DelegateFragmentActivity.startFragment(activity, PostDetailFragment2.class, args);
    }

    /**
     * A missing post makes the fragment toast and go back, returning before EventBus registration
     * and loadData. onCreateView checks the same null and returns no view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            post = (Post) args.getSerializable(KEY_POST);
            isFind = args.getBoolean("isFind", false);
            targetCommentId = args.getInt("comment_id", 0);
        }

        if (post == null) {
            showToastMessage(getString(R.string.post_not_find));
            goBack();
            return;
        }

        // args cannot be null here: a null Bundle leaves post null, and that case already returned
        // above.
        sourceType = args.getInt("type");
        dataType = args.getInt("data_type");

        // Registration comes before loadData so that events posted while the first request runs
        // reach the subscribers below.
        EventBus.getDefault().register(this);
        loadData();
    }


    /**
     * The post id is sent both through setId and as "post_id". The target comment id and the
     * filter flag go along on every page, so order or filter changes take effect on the next
     * request.
     */
    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        params.setOrderType(commentOrder);
        params.setId(post.getId());
        params.put("post_id", post.getId());
        params.setType(post.getType());
        params.put("comment_type", post.getCommentType());
        params.put("comment_id", targetCommentId);
        params.put("is_sponsor", onlyComment);
        return params;
    }

    /**
     * Unregisters from EventBus, clears ShareImageBuilder's shared state and releases the voice
     * player if one was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ShareImageBuilder.reset();
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }

    /**
     * The base list view is built first and then embedded into the detail layout. The returned
     * root is contentLayout, not the base view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (post == null) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A translucent background on the list lets the detail layout behind it show through.
        view.setBackgroundResource(R.color.translucent);

        contentLayout = (FrameLayout) inflater.inflate(R.layout.ui_post_detail, null);

        statusView = contentLayout.findViewById(R.id.status_view);

        backIcon = contentLayout.findViewById(R.id.post_back_icon);

        ((FrameLayout) contentLayout.findViewById(R.id.layout_content)).addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final URecyclerView recyclerView = getRecyclerView();
        // With no item animator, the insert at index 0 and the clear-and-remove in handleResponse
        // apply at once, with no running animation.
        recyclerView.setItemAnimator(null);

        // headerView is added first and middleToolbar second. The scroll listener relies on the
        // middle toolbar being list position 1.
        headerView = inflater.inflate(R.layout.item_head_post_detail, recyclerView, false);
        headerView.findViewById(R.id.re_status_view).setOnClickListener(this);
        // The avatar, name, club name and gold views belong to contentLayout, outside the
        // scrolling list, so they are looked up there and not in the header.
        contentLayout.findViewById(R.id.profileImage).setOnClickListener(this);
        contentLayout.findViewById(R.id.username).setOnClickListener(this);
        contentLayout.findViewById(R.id.interest_name).setOnClickListener(this);
        contentLayout.findViewById(R.id.gold_layout).setOnClickListener(this);

        recyclerView.addHeaderView(headerView);

        // The floating toolbar starts hidden. The scroll listener shows it once the middle copy
        // reaches the top.
        floatToolbar = contentLayout.findViewById(R.id.floatToolbar);
        // Post type 9 also shows the floating toolbar's topView.
        if (post.getType() == 9) {
            floatToolbar.findViewById(R.id.topView).setVisibility(View.VISIBLE);
        }
        floatToolbar.setVisibility(View.GONE);
        middleToolbar = inflater.inflate(R.layout.status_detail_middle_toolbar, recyclerView, false);

        // Both toolbars route clicks to this fragment's onClick, which handles them by view id, so
        // either copy triggers the same action.
        setupToolbarClicks(floatToolbar);
        setupToolbarClicks(middleToolbar);

        recyclerView.addHeaderView(middleToolbar);

        TextView statusTextView = headerView.findViewById(R.id.statusTitle);
        String title = post.getName();
        if (!TextUtils.isEmpty(title)) {
            statusTextView.setText(title);
        } else {
            statusTextView.setVisibility(View.GONE);
        }

        return contentLayout;
    }

    private LinearLayout floatToolbar;

    private List<View> viewList;


    /**
     * updatePermissions runs here with the post from the arguments, and again in handleResponse
     * with the server's copy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final URecyclerView recyclerView = getRecyclerView();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        updatePermissions(post);

        // The floating toolbar mirrors whether the middle toolbar (position 1) has reached the
        // top. A top of 0 or less means it is at or above the edge, so the float shows. A null
        // view means position 1 is not laid out: the float shows when the first visible position
        // is 1 or more (it scrolled away above), and hides when the header at 0 is still first. A
        // positive top, for example 120, hides the float.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstItemView = layoutManager.findViewByPosition(1);
                if (firstItemView != null && firstItemView.getTop() == 0) {
                    floatToolbar.setVisibility(View.VISIBLE);
                } else if (firstItemView != null && firstItemView.getTop() < 1) {
                    floatToolbar.setVisibility(View.VISIBLE);
                } else if (firstItemView == null) {
                    if (layoutManager.findFirstVisibleItemPosition() < 1) {
                        floatToolbar.setVisibility(View.GONE);
                    } else {
                        floatToolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    floatToolbar.setVisibility(View.GONE);
                }

            }
        });

        // The back icon is tinted black through DrawableUtils before it is set.
        Drawable back = getResources().getDrawable(R.drawable.nav_icon_back_swap);
        int tint = Color.parseColor("#000000");
        Drawable tintbackIcon = DrawableUtils.tint(back, tint);
        backIcon.setImageDrawable(tintbackIcon);

        // contentLayout is set by now, so bindBottomBar's null check passes and its getView call
        // finds the created view.
        bindBottomBar();

        // Paging stays off until handleResponse enables it after the first post-detail response.
        setLoadMoreEnabled(false);

        // The header is bound at once with the post from the arguments, so it shows before the
        // network answers. Voice binding and the scroll to the top wait for postRunnable, after
        // the list's first layout.
        if (post != null) {
            bindPost(post);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    bindVoice(post);
                    getRecyclerView().scrollToPosition(0);
                }
            });
        }

    }

    /**
     * Wires the order selectors, tabs and filter of one toolbar. It is called for the floating
     * copy and then for the middle copy. For a vote post (type 7) it shows the vote tab and
     * restyles both copies to the current mode; both fields are assigned before the first call.
     */
    public void setupToolbarClicks(View toolbar) {
        toolbar.findViewById(R.id.toolbar_content).setOnClickListener(this);
        toolbar.findViewById(R.id.comment_order_time_desc).setOnClickListener(this);
        toolbar.findViewById(R.id.comment_order_time_old).setOnClickListener(this);
        toolbar.findViewById(R.id.comment_order_gold_asc).setOnClickListener(this);
        toolbar.findViewById(R.id.vote).setOnClickListener(this);
        toolbar.findViewById(R.id.comment_count).setOnClickListener(this);
        toolbar.findViewById(R.id.only_comment).setOnClickListener(this);
        if (post.getType() == 7) {
            toolbar.findViewById(R.id.vote).setVisibility(View.VISIBLE);
            setMode(getMode(), middleToolbar);
            setMode(getMode(), floatToolbar);
        }
    }

    /**
     * Forwards results to the UMShareAPI share SDK and to CommentPopup, which both start
     * activities from this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        CommentPopup.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Sets the count on the given toolbar and also on the first comment_count view found under the
     * fragment root. refreshToolbars calls it twice, so both copies end up with the same label
     * plus number, for example the label then 12. Both toolbars are then restyled to the current
     * mode.
     */
    private void updateCommentCount(View toolbar, Post post) {
        if (post != null) {
            TextView floatCommentCount = toolbar.findViewById(R.id.comment_count);
            TextView middleCommentCount = getView().findViewById(R.id.comment_count);
            floatCommentCount.setText("评论 " + post.getCommentNum());
            middleCommentCount.setText("评论 " + post.getCommentNum());
            setMode(getMode(), middleToolbar);
            setMode(getMode(), floatToolbar);
        }
    }

    /**
     * Updates counts on both copies and shows the vote tab only for type 7. Other types hide it,
     * and a null post leaves both toolbars untouched.
     */
    private void refreshToolbars(Post post) {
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
     * Shows the club tag as "#" plus the club name, for example "#Hiking", and makes it clickable.
     * With no club, the view's visibility is not changed here.
     */
    private void bindClubInterest(Post post) {
        View interestView = headerView.findViewById(R.id.post_interest);
        Club club = post.getClub();
        if (club != null) {
            interestView.setVisibility(View.VISIBLE);
            interestView.findViewById(R.id.interest_layout).setOnClickListener(this);
            TextView textView = interestView.findViewById(R.id.interest_name_text_view);
            textView.setText("#" + club.getName());
        }
    }

    /**
     * 绑定帖子
     *
     * @param post 帖子
     */
    protected void bindPost(Post post) {
        // The header is bound only while attached and only when the post and headerView both
        // exist. this.post is still replaced with the argument whenever the fragment is attached,
        // even when binding was skipped.
        if (isAdded()) {
            if (post != null && headerView != null) {
                PostCommentAdapter adapter = getPostAdapter();
                if (adapter != null) {
                    adapter.setPost(post);
                }
                // A post without a user gets an empty placeholder User attached to it, so the
                // name, profile and date getters below return empty strings. Later code such as
                // updatePermissions and onClick then finds a non-null user.
                User user = post.getUser();
                if (user == null) {
                    user = new User();
                    user.setNickname("");
                    user.setProfile("");
                    user.setCreatedAt("");
                    post.setUser(user);
                }
                ImageView profileImage = contentLayout.findViewById(R.id.profileImage);
                String icon = user.getIcon();
                // An empty avatar URL skips loading and leaves whatever image the view already
                // holds.
                if(!TextUtils.isEmpty(icon)) {
                    ImageLoader.loadImage(this, profileImage, icon);
                }
                ImageView userAuthIcon = contentLayout.findViewById(R.id.user_auth_icon);
                if (user.getAuthIconRes() != 0) {
                    userAuthIcon.setVisibility(View.VISIBLE);
                    userAuthIcon.setImageResource(user.getAuthIconRes());
                } else {
                    userAuthIcon.setVisibility(View.GONE);
                }
                ImageView idTypeIcon = contentLayout.findViewById(R.id.id_type_icon);
                loadIcon(idTypeIcon, user.getIdTypeUrl());
                TextView userName = contentLayout.findViewById(R.id.username);
                userName.setText(user.getNickname());
                TextView userView = contentLayout.findViewById(R.id.user_view);
                if (TextUtils.isEmpty(user.getProfile())) {
                    userView.setVisibility(View.GONE);
                } else {
                    userView.setVisibility(View.VISIBLE);
                    userView.setText(user.getProfile());
                }
                TextView statusTextView = headerView.findViewById(R.id.statusTitle);
                String title = post.getName();
                if (!TextUtils.isEmpty(title)) {
                    statusTextView.setText(title);
                    statusTextView.setVisibility(View.VISIBLE);
                } else {
                    statusTextView.setVisibility(View.GONE);
                }
                final NRHtmlView htmlView = headerView.findViewById(R.id.status_detail_htmlview);
                htmlView.setOldPostClick(isOldPost);
                String detail = post.getContent();
                if (!TextUtils.isEmpty(detail)) {
                    // Newlines become <br> and <br/> is normalised first, so getBrPattern sees one
                    // tag form. For example "line1\n\n line2" becomes "line1<br><br> line2" and
                    // then "line1<br>line2".
                    detail = detail.replaceAll("\n", "<br>").replaceAll("<br/>", "<br>");
                    Pattern p = Pattern.compile(getBrPattern());
                    Matcher matcher = p.matcher(detail);
                    detail = matcher.replaceAll("<br>");
                }
                if (htmlView != null) {
                    htmlView.setText(detail);
                    // Tapping an image opens the photo viewer with every image the HTML view
                    // parsed, starting at the tapped one.
                    htmlView.setOnImageClickListener(new NRHtmlView.OnImageClickListener() {
                        @Override
                        public void onClick(NRHtmlView view, ImageView imageView, ImgHtmlTag imgHtmlTag) {
                            UIPhotoActivity.start(getActivity(), htmlView.getImages(), imgHtmlTag);
                        }
                    });
                }


                // Gold, toolbars, sponsors and club tag are refreshed from this post on each bind,
                // including every rebind after a server response or a database reload.
                bindGold(post);
                refreshToolbars(post);
                bindSponsors(post);
                bindClubInterest(post);

                TextView textView = headerView.findViewById(R.id.createdAt);
                textView.setText(post.getCreatedAt());

                bindRePost(post);

                // Vote posts bind their option rows and hand the post to the adapter again after
                // the rows are set up.
                if (post.getType() == 7) {
                    submitVote(post);
                    getPostAdapter().setPost(post);
                }
            }

            this.post = post;
        }
    }

    /**
     * Matches a <br> tag followed by one or more whitespace characters or further <br> tags, and
     * the caller replaces the whole run with one <br>. For example "a<br> <br><br>b" becomes
     * "a<br>b". A single <br> followed directly by text is left alone.
     */
    private String getBrPattern(){
        return "\\<br\\>{1,}(\\s|\\<br\\>){1,}";
    }

    /**
     * Created once, on the first post that has a voice clip, then reused by later bindVoice calls
     * and released in onDestroy.
     */
    AudioWidget voicePlayer;

    /**
     * Shows the audio widget and loads the clip when the post has a voice. Otherwise it hides the
     * widget and leaves any existing player in place.
     */
    protected void bindVoice(Post post) {
        if (contentLayout != null) {
            View audioWidget = contentLayout.findViewById(R.id.audio_widget);
            if (post != null && post.getVoice() != null) {
                audioWidget.setVisibility(View.VISIBLE);
                if (voicePlayer == null) {
                    voicePlayer = new AudioWidget(audioWidget);
                }
                voicePlayer.updateVoice(post.getVoice());
            } else {
                audioWidget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the option rows through PostVoteHelper with the option count, and only when options
     * exist. On a successful response it merges the returned post's vote fields, adds the returned
     * comment at the top and posts a PostViewHolder event. This fragment also receives that event
     * and rebinds gold, toolbars and sponsors.
     */
    public void submitVote(final Post post) {
        if (!isCollectionEmpty(post.getOptions())) {
            PostVoteHelper.bindVote(headerView, post, post.getOptions().size(), new ResultCallback<Response>(getContext()) {
                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (isAdded() && response.isSuccess()) {
                        VoteCommentRespone.Vote vote = (VoteCommentRespone.Vote) response.getData();
                        if (vote != null) {
                            Post voted = vote.getPost();
                            updateVote(voted);

                            Post voteComment = vote.getComment();
                            insertComment(voteComment);

                            EventBus.getDefault().post(new PostViewHolder(post));
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    showNetworkError(error);
                }
            });
        }
    }

    /**
     * Copies the vote fields into the existing post object, which the adapter and other handlers
     * share, instead of replacing it. It then rebinds the rows, updates the prize and participant
     * text on the adapter's vote header, and refreshes toolbar counts from the new data.
     */
    public void updateVote(Post newPost) {
        if (newPost != null) {
            post.setIsVote(newPost.getIsVote());
            post.setOptions(newPost.getOptions());
            post.setVoteNum(newPost.getVoteNum());
            post.setPrizeSum(newPost.getPrizeSum());
            post.setCommentNum(newPost.getCommentNum());
            // the rows again, now with the counts and the caller's choice
            submitVote(post);

            if (getPostAdapter().getVoteHolder() != null) {
                // The prize sum is shown in compact form through formatCompactNumber, inside a
                // label whose number is coloured with the screen's accent colour.
                String prize = CommonUtils2.formatCompactNumber(newPost.getPrizeSum());
                getPostAdapter().getVoteHolder().sumGoldView.setText(Html.fromHtml(String.format("奖池牛币<font color='#4ed5c7'> %s </font>", prize)));
                getPostAdapter().getVoteHolder().joinUserView.setText(Html.fromHtml(String.format("参与人数<font color='#4ed5c7'> %s </font>", newPost.getVoteNum())));
            }
            refreshToolbars(newPost);
        }
    }

    /**
     * Fills the shared card under the body. Album posts (type 12) and schedule posts (type 17) use
     * their own layout of the card, and every other type shows the reposted post through
     * bindRepostCard.
     */
    public void bindRePost(Post post) {
        View view = headerView.findViewById(R.id.re_status_view);
        if (view != null) {

            TextView textView = view.findViewById(R.id.re_status_text);
            ImageView imageView = view.findViewById(R.id.re_status_image);
            LinearLayout ll = view.findViewById(R.id.event_address_bar);
            ImageView AddressIcon = view.findViewById(R.id.event_address_icon);
            TextView AddressText = view.findViewById(R.id.address_tv);
            TextView reStatusContent=view.findViewById(R.id.re_status_content);
            // The album card shows a fixed album icon with no address row. Its background is the
            // club's colour with "#" prepended, or the default accent when the club or its colour
            // is missing.
            if (post.getType() == 12) {
                ClubAlbum album = post.getAlbum();
                if (album != null) {
                    ll.setVisibility(View.VISIBLE);
                    AddressIcon.setVisibility(View.GONE);
                    AddressText.setVisibility(View.GONE);
                    Club club=post.getClub();
                        Glide.with(this)
                                .load(Integer.valueOf(R.drawable.album_post_icon))
                                .centerCrop()
                                .into(imageView);
                    if(club!=null){
                        ClubColour colour=club.getColour();
                        if(colour!=null){
                            imageView.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                        }else {
                            imageView.setBackgroundColor(Color.parseColor("#4ed5c7"));
                        }
                    }else {
                        imageView.setBackgroundColor(Color.parseColor("#4ed5c7"));
                    }

                    // The photo-count line is written only when the album has a name, so a
                    // nameless album keeps the card's previous text.
                    String name = album.getName();
                    if (!TextUtils.isEmpty(name)) {
                        textView.setText(name);
                        reStatusContent.setText("照片 "+album.getNumber() + "张");
                    }
                }
            } else if (post.getType() == 17) {
                // Schedule card: the start time is formatted by ScheduleDateUtils. When the
                // location has an address, the time gets a trailing separator and the address
                // shows in its own view; with no address or no location, only the time shows.
                ClubSchedule schedule = post.getSchedule();
                if (schedule != null) {
                    ll.setVisibility(View.VISIBLE);
                    String name = schedule.getName();
                    if (!TextUtils.isEmpty(name)) {
                        textView.setText(name);
                        String beginAt = schedule.getBeginAt();
                        reStatusContent.setVisibility(View.VISIBLE);
                        AddressIcon.setVisibility(View.VISIBLE);
                        Location location=schedule.getLocation();
                        if(location!=null){
                            String address=location.getAddress();
                            if(!TextUtils.isEmpty(address)){
                                AddressIcon.setVisibility(View.VISIBLE);
                                AddressText.setVisibility(View.VISIBLE);
                                AddressText.setText(address);
                                reStatusContent.setText(ScheduleDateUtils.formatDateTime(beginAt)+" · ");
                            }else {
                                AddressText.setVisibility(View.GONE);
                                AddressIcon.setVisibility(View.GONE);
                                reStatusContent.setText(ScheduleDateUtils.formatDateTime(beginAt));
                            }
                        }else {
                            reStatusContent.setText(ScheduleDateUtils.formatDateTime(beginAt));
                            AddressText.setVisibility(View.GONE);
                            AddressIcon.setVisibility(View.GONE);
                        }

                        Glide.with(this)
                                .load(Integer.valueOf(R.drawable.scheduel_post))
                                .centerCrop()
                                .into(imageView);
                        // The icon colour comes from the schedule's own club first, then from the
                        // post's club, then from the default accent.
                        ClubColour schedule_colour = null;
                        if (schedule.getClub() != null) {
                            schedule_colour = schedule.getClub().getColour();
                        }
                        Club club = post.getClub();
                        if (schedule_colour == null && club != null) {
                            schedule_colour = club.getColour();
                        }
                        if (schedule_colour != null) {
                            imageView.setBackgroundColor(Color.parseColor("#" + schedule_colour.getDrawableColor()));
                        } else {
                            imageView.setBackgroundColor(Color.parseColor("#4ed5c7"));
                        }
                    }
                }
            } else {
                Post post1 = post.getPost();
                bindRepostCard(post1);
            }

        }
    }

    /**
     * Parses "yyyy/MM/dd hh:mm", where hh is the 12-hour field, and reformats the date into a
     * year-month-day pattern. An unparsable input is logged and yields an empty string.
     */
    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
        String formatDateString = "";
        try {
            Date d = sdf.parse(date);

            sdf = new SimpleDateFormat("yyyy年MM月dd日");
            formatDateString = sdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return formatDateString;
    }

    /**
     * Shows the reposted post, or hides the card when there is none. The text is chosen in this
     * order: a deleted notice when the post is inactive, the title, the excerpt, and finally a
     * share-image label followed by the author's nickname.
     */
    public final void bindRepostCard(Post post) {
        View view = headerView.findViewById(R.id.re_status_view);
        if (post != null) {
            view.setVisibility(View.VISIBLE);

            TextView textView = view.findViewById(R.id.re_status_text);
            ImageView imageView = view.findViewById(R.id.re_status_image);
            LinearLayout ll = view.findViewById(R.id.event_address_bar);
            imageView.setBackgroundResource(R.color.background);
            ll.setVisibility(View.GONE);

            String content = PostUtils.getExcerpt(post);
            String title = post.getName();
            if (!PostUtils.isActive(post)) {
                textView.setText(getString(R.string.post_already_delete));
            } else if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(content)) {
                    StringBuilder sb = new StringBuilder();
                    User user=post.getUser();
                    if(user!=null){
                        sb.append("分享图片").append(user.getNickname());
                        textView.setText(sb.toString());
                    }else {
                        textView.setText("分享图片");
                    }
                } else {
                    textView.setText(content);
                }
            } else {
                textView.setText(title);
            }

            // The first image gets a thumbnail query appended, for example "a.jpg" becomes
            // "a.jpg?imageView2/1/w/100/h/100". Without images, the author's avatar is used. A
            // user whose icon is empty leaves the image view's visibility unchanged.
            List images = post.getImageUrls();
            if (!isCollectionEmpty(images)) {
                imageView.setVisibility(View.VISIBLE);
                int w = 100;
                int h = 100;
                String imageUrl = String.format("%s?imageView2/1/w/%d/h/%d", images.get(0), w, h);
                loadImage(imageView, imageUrl);
            } else {
                User user=post.getUser();
                if(user!=null){
                    if(!TextUtils.isEmpty(user.getIcon())){
                        imageView.setVisibility(View.VISIBLE);
                        loadImage(imageView, user.getIcon());
                    }
                }else {
                    imageView.setVisibility(View.GONE);
                }

            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view for an empty URL. The null placeholder means nothing is drawn while the image
     * loads.
     */
    public final void loadIcon(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(url)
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
     * Does nothing when getGlideRequests returns null, which happens after the fragment is
     * detached. This keeps late card binds from starting a load without a host.
     */
    public final void loadImage(ImageView imageView, String url) {
        RequestManager requestCreator = getGlideRequests();
        if (requestCreator != null) {
            requestCreator.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public RequestManager getGlideRequests() {
        return isAdded() ? Glide.with(this) : null;
    }

    /**
     * The text uses the compact formatted gold and the colour mode comes from the raw value. The
     * false flag sets the value without the animation that onGoldRewarded uses.
     */
    private void bindGold(Post post) {
        if (contentLayout != null) {
            GoldView goldView = contentLayout.findViewById(R.id.gold_layout);
            if (goldView != null) {
                String gold = CommonUtils2.formatCompactNumber(post.getGold());
                goldView.setColorMode(post.getGold());
                goldView.setTextWithAnimation(gold, false);
            }
        }
    }

    /**
     * With sponsors, this shows their avatars (a tap opens the gold history) and the sponsor
     * count. Without sponsors, it shows the empty prompt instead, which the onClick handler treats
     * like the tip button.
     */
    private void bindSponsors(Post post) {

        View sponsorsLayout = headerView.findViewById(R.id.status_sponse_relative_layout);
        if (sponsorsLayout != null) {
            List<User> sponsors = post.getSponsor();
            if (!isCollectionEmpty(sponsors)) {
                sponsorsLayout.setVisibility(View.VISIBLE);

                LinearLayout viewGroup = sponsorsLayout.findViewById(R.id.status_sponse);
                viewGroup.setVisibility(View.VISIBLE);
                sponsorsLayout.findViewById(R.id.status_sponse_num).setVisibility(View.VISIBLE);
                viewGroup.setOnClickListener(this);
                StatusListAdapter.showUserIcons(getActivity(), viewGroup, sponsors);
                TextView textView = sponsorsLayout.findViewById(R.id.post_sponse_num);
                textView.setText(getActivity().getString(R.string.post_sponse_num, post.getSupportUserNum()));

                View noSponseLinearLout = sponsorsLayout.findViewById(R.id.status_no_sponse);
                noSponseLinearLout.setVisibility(View.GONE);
            } else {
                sponsorsLayout.findViewById(R.id.status_no_sponse).setVisibility(View.VISIBLE);
                sponsorsLayout.findViewById(R.id.status_no_sponse).setOnClickListener(this);

                sponsorsLayout.findViewById(R.id.status_sponse).setVisibility(View.GONE);
                sponsorsLayout.findViewById(R.id.status_sponse_num).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Callbacks from the more-menu window. Each one acts on the fragment's current post field.
     */
    private PostHomePageMenuWin.ShareListener menuListener = new PostHomePageMenuWin.ShareListener() {


        @Override
        public void onTopSet(int isPublish) {
            post.setIsPublish(isPublish);
        }

        // Type 9 posts are shared directly. Other types first scroll the list to the top, and
        // after 200 ms remove the scrollbar before ShareUtils captures the list and statusView
        // into a share image.
        @Override
        public void onShareSelected(final SHARE_MEDIA media) {
            if (post != null) {

                if (post.getType() == 9) {
                    ShareUtils.sharePost(getActivity(), post, media);
                } else {
                    // Scrolling up by Integer.MAX_VALUE stops at the top of the list, which moves
                    // the list back to its top in one call.
                    getRecyclerView().scrollBy(0, -Integer.MAX_VALUE);
                    getRecyclerView().setScrollBarFadeDuration(0);

                    postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRecyclerView().setVerticalScrollBarEnabled(false);
                            getRecyclerView().invalidate();
                            ShareUtils.shareViewRecyclerPost(post, media, statusView, getRecyclerView(), getActivity());
                        }
                    }, 200);
                }
            }
        }

        @Override
        public void onChatSelected(ImConversation conv) {
            SharePostWindow.show(getActivity(), post, conv);
        }
    };

    /**
     * Maps the stored quick-share choice to its icon, for example 3 to the QQ icon. An unset
     * preference (0) and any value outside 1 to 5 fall back to the WeChat icon. The same
     * preference is read again in the quick-share click.
     */
    private Drawable getQuickShareIcon() {
        Drawable shareIcon;
        int shareType = AppPrefs.getIntOrZero("quick_shear");
        switch (shareType) {
            case 1:
                shareIcon = getResources().getDrawable(R.drawable.quick_weixin);
                break;
            case 2:
                shareIcon = getResources().getDrawable(R.drawable.quick_pyq);
                break;
            case 3:
                shareIcon = getResources().getDrawable(R.drawable.quick_qq);
                break;
            case 4:
                shareIcon = getResources().getDrawable(R.drawable.quick_weibo);
                break;
            case 5:
                shareIcon = getResources().getDrawable(R.drawable.quick_qzone);
                break;

            default:
                shareIcon = getResources().getDrawable(R.drawable.quick_weixin);

                break;
        }
        return shareIcon;
    }

    /**
     * Wires close, tip, comment, more and quick share on the bottom bar. In find mode the
     * find_line view under the fragment root is hidden.
     */
    private void bindBottomBar() {
        if (contentLayout != null) {
            View bottomBar = contentLayout.findViewById(R.id.bottom_bar);

            View closeIcon = bottomBar.findViewById(R.id.close);
            closeIcon.setOnClickListener(this);

            bottomBar.findViewById(R.id.menu_gold).setOnClickListener(this);
            bottomBar.findViewById(R.id.menu_comment).setOnClickListener(this);
            bottomBar.findViewById(R.id.menu_more).setOnClickListener(this);

            ImageView quickShear = bottomBar.findViewById(R.id.quick_shear);
            quickShear.setImageDrawable(getQuickShareIcon());
            quickShear.setOnClickListener(this);
            if (isFind) {
                getView().findViewById(R.id.find_line).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the list's header mode before the adapter is built. The adapter gets the post that
     * onCreate read.
     */
    @Override
    public BaseListAdapter createAdapter() {
        getRecyclerView().setHeaderMode(1);
        return new PostCommentAdapter(this, post);
    }

    /**
     * Both branches request the next page. Only a post that has content also attaches the adapter
     * here and, in find mode, reloads the stored post.
     */
    @Override
    protected void onModeLoad(int page) {
        if (post == null || TextUtils.isEmpty(post.getContent())) {
            onLoadNextPage(getRequestHelper(), getPostAdapter());
        } else {
            onLoadNextPage(getRequestHelper(), getPostAdapter());
            setAdapter(getPostAdapter());

            if (isFind) {
                reloadPost();
            }


        }
    }

    /**
     * Reads the stored post off the main thread and rebinds it on the UI executor. A null result
     * leaves the screen as it is, and bindPost skips the header if the fragment has detached by
     * then.
     */
    public void reloadPost() {
        Task.callInBackground(new Callable() {
            public Post loadPost() throws Exception {
                return DatabaseHelper.getOrderDao().replacePost(post);
            }

            @Override
            public Object call() throws Exception {
                return loadPost();
            }
        }).continueWith(new Continuation<Post, Object>() {
            @Override
            public Object then(final Task<Post> task) throws Exception {
                Post newPost = task.getResult();
                if (newPost != null) {
                    post = newPost;
                    bindPost(newPost);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Saves the post under dataType on a background thread and skips a null post. No continuation
     * is attached, so a failure stays inside the returned task.
     */
    public void savePost(Post post) {
        final Post post2 = post;
        Task.callInBackground(new Callable<Object>() {
            public Void persistPost() throws Exception {
                PostDao postDao = DatabaseHelper.getOrderDao();
                if (post2 != null) {
                    postDao.savePostAt(post2, dataType);
                }
                return null;
            }

            @Override
            public Object call() throws Exception {
                return persistPost();
            }
        });
    }

    /**
     * Casts the base adapter. createAdapter only ever returns a PostCommentAdapter, so the cast
     * holds.
     */
    public PostCommentAdapter getPostAdapter() {
        return (PostCommentAdapter) super.getListAdapter();
    }

    /**
     * Before the first detail response this selects the post-detail path with PostDetailResponse.
     * Once handleResponse clears isFirstPage and calls this again, it selects the comment-list
     * path with PostsResponse, so every later page is parsed as a plain list.
     */
    public void loadData() {
        if (isFirstPage) {
            setApiPath("http://club.example/post/top/index");
            setEntityClass(PostDetailResponse.class);
        } else {
            setApiPath("http://club.example/comment/top/more");
            setEntityClass(PostsResponse.class);
        }
    }

    /**
     * The base click handler runs first. Everything below is skipped when post is null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (post != null) {
            switch (v.getId()) {
                // The card opens the schedule for type 17 and the album for type 12, or shows a
                // deleted-album toast. For other types it opens the reposted post only while that
                // post is active.
                case R.id.re_status_view:
                    if (post.getType() == 17) {
                        ClubSchedule schedule = post.getSchedule();
                        if (schedule != null) {
                            UIScheduleDetailFragment.open(PostDetailFragment2.this, schedule);
                        }
                    } else if (post.getType() == 12) {
                        if (post.getAlbum() != null) {
                            UISingleAlbumHomeFragment.startFromFragment(this, post.getClub(), post.getAlbum());
                        } else {
                            ToastUtils.show(getContext(), "相册已被删除");
                        }
                    } else if (post.getPost() != null && PostUtils.isActive(post.getPost())) {
                        Post rePost = post.getPost();
                        PostNavigator.openPostDetailFromActivity(getActivity(), rePost);
                    }
                    break;
                case R.id.profileImage:
                case R.id.username:
                    // Only a user with an id above 0 opens a profile.
                    User user = post.getUser();
                    if (user != null && user.getId() > 0) {
                        UserHomeFragment.openUserMessage(this, user);
                    }
                    break;
                case R.id.status_sponse: {
                    GoldHistoryFragment.startGoldHistory(getActivity(), post);
                    break;
                }
                // The empty-sponsor prompt and the tip button both need a login. Without one, a
                // login-required message is shown instead of the reward popup.
                case R.id.status_no_sponse:
                case R.id.menu_gold:
                    if (UserSession.isLoggedIn()) {
                        showRewardWindow();
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }
                    break;
                case R.id.interest_layout:
                case R.id.interest_favorite_relative_layout:
                    if (post.getClub() != null) {
                        UIClubHomePageActivity.launchFromFragment(PostDetailFragment2.this, post.getClub());
                    }
                    break;
                case R.id.interest_name:
                    Club club = post.getClub();
                    if (club != null) {
                        UIClubHomePageActivity.launchFromFragment(PostDetailFragment2.this, club);
                    }
                    break;

                // A followed club is sent type 0 and an unfollowed one type 1. Any other attention
                // state sends nothing.
                case R.id.interest_favorite:
                    if (post.getClub() != null) {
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
                // orderMask is looked up in the activity's view tree. It is flipped 180 degrees
                // while the order popup is open, and the popup's dismiss listener turns it back to
                // 0.
                case R.id.toolbar_content:
                case R.id.comment_order_time_desc:
                case R.id.comment_order_time_old:
                case R.id.comment_order_gold_asc:
                    orderMask = getActivity().findViewById(R.id.comment_order_mask);
                    orderMask.setRotationX(180);
                    showOrderPopup();
                    break;
                // Switches the adapter to comment rows (view mode 0), turns paging back on, shows
                // the empty header when there are no comments and styles both toolbars for the
                // comments tab.
                case R.id.comment_count:
                    setLoadMoreEnabled(true);
                    getPostAdapter().setViewMode(0);
                    if (getPostAdapter().isEmpty()) {
                        showEmptyHeader();
                    }
                    setMode(0, floatToolbar);
                    setMode(0, middleToolbar);

                    getPostAdapter().notifyDataSetChanged();

                    break;

                // Switches the adapter to vote rows and hides the empty comment header. The three
                // load-more calls end with paging off and no loading state, so vote mode does not
                // page comments.
                case R.id.vote:
                    getPostAdapter().setViewMode(1);
                    getPostAdapter().setCurrentPost(post);
                    hideEmptyHeader();
                    setMode(1, floatToolbar);
                    setMode(1, middleToolbar);

                    getPostAdapter().notifyDataSetChanged();

                    setLoadMoreEnabled(true);
                    setLoadingMore(false);
                    setLoadMoreEnabled(false);

                    // After layout, scrolls so the middle toolbar sits just below statusView. For
                    // example, statusView at y 0 with height 150 gives destY 150, and a toolbar at
                    // y 600 scrolls by 450. A toolbar already at 150 or higher does not scroll.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            statusView.getLocationInWindow(location);
                            int destY = location[1] + statusView.getHeight();
                            middleToolbar.getLocationInWindow(location);
                            int scrollY = location[1] - destY;
                            if (scrollY > 0) {
                                getRecyclerView().smoothScrollBy(0,scrollY);
                            }

                        }
                    });
                    break;
                // Flips the filter: 0 becomes 1 and 1 becomes 0.
                case R.id.only_comment:
                    boolean viewOne = onlyComment == 0;
                    setOnlyComment(viewOne?1:0);
                    break;
                case R.id.menu_more:
                    showMenu();
                    break;
                // Scrolls to the top. After 200 ms it builds a share image of the list, statusView
                // and the anchor view for the platform stored in preferences.
                case R.id.quick_shear:
                    final int shareType = AppPrefs.getIntOrZero("quick_shear");
                    getRecyclerView().scrollBy(0, -Integer.MAX_VALUE);
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final ShareImageBuilder imageBuilder = ShareImageBuilder.from(getActivity())
                                    .setPost(post).setSimpleMode(false)
                                    .selectPlatform(shareType)
                                    .setViews(getRecyclerView(), statusView, anchorView);
                            imageBuilder.share();
                        }
                    }, 200);
                    break;
                // A logged-in user gets the comment dialog. Otherwise a login-required message is
                // shown.
                case R.id.menu_comment:
                    if (UserSession.isLoggedIn()) {
                        CommentDialogFragment2.show(this, post);
                    } else {
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    }
                    break;
            }
        }
    }

    /**
     * Menu entries follow the flags from updatePermissions: canDelete enables delete, canEdit
     * enables top, and canReport enables remove user.
     */
    private void showMenu() {
        PostHomePageMenuWin.Builder.create().setFragment(this).setDelete(canDelete).setTop(canEdit)
                .setRemoveUser(canReport).setShareListener(menuListener).setPost(post).show();
    }

    /**
     * Positions the reward popup using the gold view's screen location and the screen height minus
     * 40 dp. SupportGoldPopup.create can return null, so the listener is set only when a popup
     * exists.
     */
    private void showRewardWindow() {
        if (isAdded()) {
            GoldView goldView = contentLayout.findViewById(R.id.gold_layout);
            int[] location = new int[2];
            goldView.getLocationOnScreen(location);
            int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
            SupportGoldPopup popup = SupportGoldPopup.create(getActivity(), post, screenHeight - dpToPx(40), location, null);
            if (popup != null) {
                popup.setListener(new SupportGoldPopup.OnGoldSupportListener() {
                    @Override
                    public void onGoldSelected(String value) {
                        onGoldRewarded(value);
                    }
                });
            }
        }
    }

    /**
     * Animates the gold view to the gold the post will hold with this tip (the tip is sent after
     * the popup closes; ending on the old amount would overwrite the answer's).
     */
    public void onGoldRewarded(String newGold) {
        // For example, a post gold of "120" and a tip of "30" give "150", which is shown in
        // compact form with animation. An empty post gold counts as "0". The post's own gold field
        // is not changed here.
        GoldView goldView = contentLayout.findViewById(R.id.gold_layout);
        if (goldView != null && post != null) {
            String total = post.getGold();
            try {
                // BigDecimal throws NumberFormatException on a non-numeric tip and
                // NullPointerException on a null one. Both are RuntimeExceptions, so the catch
                // below leaves the post's amount in place.
                total = new java.math.BigDecimal(TextUtils.isEmpty(total) ? "0" : total).add(new java.math.BigDecimal(newGold)).toPlainString();
            } catch (RuntimeException notANumber) {
                // keeps the post's amount
            }
            goldView.setTextWithAnimation(CommonUtils2.formatCompactNumber(total), true);
        }
    }

    /**
     * After 200 ms, scrolls down by the header's height, so the view moves past the post body
     * toward the comments.
     */
    public void scrollToHeader() {
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                int bottom = headerView.getHeight();
                getRecyclerView().smoothScrollBy(0, bottom);
            }
        }, 200);
    }

    /**
     * MODE_FIRST is the comments tab and MODE_SECOND the vote tab.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;


    /**
     * Last mode passed to setMode. setupToolbarClicks and updateCommentCount reapply it to both
     * toolbars.
     */
    private int mode = MODE_FIRST;

    public int getMode() {
        return mode;
    }

    /**
     * The active tab gets the accent colour at 14 sp and the other gets grey at 12 sp. The order
     * selector shows only in comments mode. Any other mode value restyles nothing but is still
     * stored.
     */
    public void setMode(int mode, View toolbar) {
        switch (mode) {
            case MODE_FIRST:
                TextView countText = toolbar.findViewById(R.id.comment_count);
                countText.setTextColor(0xFF4ED5C7);
                countText.setTextSize(14);

                TextView voteText = toolbar.findViewById(R.id.vote);
                voteText.setTextColor(0xFF333333);
                voteText.setTextSize(12);

                toolbar.findViewById(R.id.toolbar_content).setVisibility(View.VISIBLE);
                break;
            case MODE_SECOND:
                TextView commentCount = toolbar.findViewById(R.id.comment_count);
                commentCount.setTextColor(0xFF333333);
                commentCount.setTextSize(12);

                TextView vote = toolbar.findViewById(R.id.vote);
                vote.setTextColor(0xFF4ED5C7);
                vote.setTextSize(14);

                toolbar.findViewById(R.id.toolbar_content).setVisibility(View.GONE);
                break;
        }
        this.mode = mode;
    }

    /**
     * Within toolbar_content, shows only the direct TextView child whose id matches and hides
     * every other TextView child. Non-text children are left alone.
     */
    private void showToolbarText(View toolbarHolder, int toshowId) {
        ViewGroup layout = toolbarHolder.findViewById(R.id.toolbar_content);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getId() == toshowId) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Index of the selected order, which is passed to the popup so it opens on that row. Through
     * orderIds, index 1 maps to comment_order_time_old and then to ORDER_TIME_OLD (3).
     */
    public int sortOrder = 0;
    /**
     * The order of this array must match the popup's rows: time descending, oldest first, then
     * gold.
     */
    int[] orderIds = new int[]{R.id.comment_order_time_desc, R.id.comment_order_time_old, R.id.comment_order_gold_asc};

    /**
     * Dropped below the order selector of whichever toolbar is currently visible. Choosing a row
     * closes the popup while attached and applies the order.
     */
    private void showOrderPopup() {
        CommentOrderWin commentOrderWindow = new CommentOrderWin(getActivity(), sortOrder);
        commentOrderWindow.setListener(new CommentOrderWin.OnOrderSelectListener() {
            @Override
            public void onOrderSelected(PopupWindow popWin, int which) {
                if (isAdded() && popWin.isShowing()) {
                    popWin.dismiss();
                }
                sortOrder = which;
                onOrderChanged(orderIds[which]);
            }
        });

        commentOrderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                orderMask.setRotationX(0);
            }
        });
        PopupWindowCompat.showAsDropDown(commentOrderWindow, getActiveToolbar().findViewById(R.id.toolbar_content), 0, 0, Gravity.BOTTOM);
    }

    /**
     * Returns the floating copy while it is visible, and otherwise the middle toolbar.
     */
    public View getActiveToolbar() {
        if (floatToolbar.getVisibility() == View.VISIBLE) {
            return floatToolbar;
        }

        return middleToolbar;
    }

    /**
     * Assigned in onClick before showOrderPopup runs, so the dismiss listener always has a view to
     * turn back.
     */
    private ImageView orderMask;

    /**
     * Shows the chosen label on both toolbars, maps the id to an order code (unknown ids stay
     * ORDER_TIME_DESC), then resets paging and requests again. pendingReset is set first, so the
     * old comments stay on screen until the new page arrives and handleResponse clears them.
     */
    private void onOrderChanged(int checkedId) {
        pendingReset = true;
        showToolbarText(floatToolbar, checkedId);
        showToolbarText(middleToolbar, checkedId);

        int order = ORDER_TIME_DESC;

        switch (checkedId) {
            case R.id.comment_order_time_old:
                order = ORDER_TIME_OLD;
                break;
            case R.id.comment_order_gold_asc:
                order = ORDER_GOLD_ASC;
                break;
        }
        this.commentOrder = order;
        reset();
        refreshComments();
    }

    /**
     * Marks the filter checkbox on both toolbars. As in onOrderChanged, the old list is cleared
     * only when the next response arrives.
     */
    private void setOnlyComment(int checked) {
        pendingReset = true;

        switch (checked) {
            case 0:
                floatToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(false);
                middleToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(false);
                break;
            case 1:
                floatToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(true);
                middleToolbar.findViewById(R.id.only_see_comment_checkout).setSelected(true);
                break;
        }

        this.onlyComment = checked;

        reset();
        refreshComments();
    }

    /**
     * Requests the next page through the base request helper. Coming after reset, this is the
     * first page under the new order or filter.
     */
    private void refreshComments() {
        onLoadNextPage(getRequestHelper(), getPostAdapter());
    }


    // 显示评论为空时的视图
    protected void showEmptyHeader() {
        // The existing empty header is reused when the list still contains it. Otherwise a new one
        // is inflated and added as a list header.
        if (getView() == null) {
            return;
        }
        URecyclerView listView = getRecyclerView();
        emptyView = listView.findViewById(R.id.empty_view);
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_comment_view, listView, false);
            listView.addHeaderView(emptyView);
        }
    }

    /**
     * The field keeps the removed view, but showEmptyHeader searches the list first. After a
     * removal it therefore inflates a new header.
     */
    private void hideEmptyHeader() {
        URecyclerView listView = getRecyclerView();
        if (emptyView != null) {
            listView.removeHeaderView(emptyView);
        }
    }

    @Override
    protected void notifyItemsInserted(int page, int startIndex, int counts) {
        super.notifyItemsInserted(page, startIndex, counts);

    }

    /**
     * Always returns false, so the base class is handed every response through this override.
     */
    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    /**
     * After the base handling, passes the response's comment order value to setOrderValueIfEmpty.
     */
    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        setOrderValueIfEmpty(response.getComment_order_value());
    }

    /**
     * A detail response yields the comments inside its data, and a list response yields its data
     * list. A failed response, or a detail response with no data, yields null.
     */
    @Override
    protected List<Object> extractList(GsonRequest<Response> request, Response response) {
        List items = null;
        if (response.isSuccess()) {
            if (response instanceof PostDetailResponse) {
                PostDetailResponse.PostDetail detail = ((PostDetailResponse) response).getData();
                items = detail != null ? detail.getComments() : null;
            } else {
                items = response.getDatas();
            }
        }

        return items;
    }

    /**
     * Set by order and filter changes, and consumed by the next handleResponse, which empties the
     * adapter before the new page is added.
     */
    private boolean pendingReset;

    /**
     * The order of steps matters. A detail response first binds the post, switches loadData to the
     * list path and turns paging on. Then a pending reset empties the adapter, so
     * super.handleResponse adds the new page to an empty list. Only after that are the empty
     * header, errors and the target-comment jump handled.
     */
    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        if (isAdded()) {
            if (response instanceof PostDetailResponse) {
                isFirstPage = false;
                PostDetailResponse.PostDetail respone = ((PostDetailResponse) response).getData();
                if (respone != null && respone.getPost() != null) {
                    Post post = respone.getPost();
                    // The voice is bound only when the current post has none, so a clip already
                    // playing is not reloaded.
                    if (this.post == null || this.post.getVoice() == null) {
                        bindVoice(post);
                    }
                    bindPost(post);

                    updatePermissions(post);

                    final Post post2 = post;
                    // Saves the server's copy and posts PostViewHolder from the background thread.
                    // The MAIN-thread subscriber below receives it and rebinds gold, toolbars and
                    // sponsors.
                    Task.callInBackground(new Callable() {
                        public Void persistPost() throws Exception {
                            PostDao postDao = DatabaseHelper.getOrderDao();
                            postDao.updatePost(post2);
                            EventBus.getDefault().post(new PostViewHolder(post2));
                            return null;
                        }

                        @Override
                        public Object call() throws Exception {
                            return persistPost();
                        }
                    });
                }
                loadData();
                setRefreshEnabled(false);
                setLoadMoreEnabled(true);
                // The load count is the size of the first comment page, for example 20, and is set
                // only when that page is not empty.
                if (respone != null && !isCollectionEmpty(respone.getComments())) {
                    setLoadCount(respone.getComments().size());
                }

                // A source type of TYPE_REFRESH_DETAIL scrolls past the header. Any other source
                // type returns the list to the top.
                if (sourceType == TYPE_REFRESH_DETAIL) {

                    scrollToHeader();
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getRecyclerView().scrollToPosition(0);
                        }
                    });
                }

            }

            if (pendingReset) {
                this.pendingReset = false;
                setLoadMoreEnabled(true);
                PostCommentAdapter adapter = getPostAdapter();
                // The count is read before clearItems so the removal notice covers every row shown
                // before the reset.
                int count = adapter.getItemCount();
                adapter.clearItems();
                adapter.notifyItemRangeRemoved(0, count);
            }

            super.handleResponse(request, response);

            // The empty header appears only when both the adapter and this response are empty.
            // Paging then stops, because there is nothing further to load.
            if (getPostAdapter().isEmpty() && response.isEmptyList()) {
                showEmptyHeader();
                setLoadMoreEnabled(false);
            } else {
                hideEmptyHeader();
            }

            if (!response.isSuccess()) {
                // Response code PST001 is treated like a missing post at startup: a not-found
                // toast, then the screen closes. Other failures show the parsed error message.
                if (response.eq("PST001")) {
                    showToast(getString(R.string.post_not_find));
                    goBack();
                } else {
                    ToastUtils.show(getActivity(), Code.parse(getActivity(), response));
                }
            }

            // The jump runs once, after the first handled response, and only when a target comment
            // id is still set.
            if (targetCommentId > 0 && firstJumpPending) {
                firstJumpPending = false;
                scrollToTargetComment();
            }
        }

    }

    /**
     * Sends the follow (1) or unfollow (0) request. On success it stores the new attention on the
     * club and posts ClubStateHolder. This fragment's own subscriber then rebinds the club tag
     * when the ids match.
     */
    private void favoriteClub(final Club club, final int type) {
        Activity context = getActivity();
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("type", type);
        ApiRequester.create(context)
                .postResponse("http://club.example/club/top/favorite", params, new ResultCallback<Response>(context) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (isAdded()) {
                            CommonUtils.showError(getActivity(), error);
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

    /**
     * A newly posted comment raises the count by 1 and refreshes both toolbars even while
     * detached. The comment row itself is inserted only while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostHolder2 s) {
        hideEmptyHeader();
        post.setCommentNum(post.getCommentNum() + 1);
        refreshToolbars(post);
        if (isAdded() && s != null) {
            insertComment(s.getPost());
        }
    }

    /**
     * Inserts at index 0 only when the comment belongs to this post, whatever the current order. A
     * null comment, or one for another post, still hides the empty header.
     */
    private void insertComment(Post comment) {
        hideEmptyHeader();
        if (comment != null && comment.getPostId() == post.getId()) {
            PostCommentAdapter adapter = getPostAdapter();
            adapter.addItemAt(0, comment);
            adapter.notifyItemInserted(0);
        }
    }

    /**
     * For the same post, this rebinds from the event's post and copies gold, comment count and
     * sponsors into the shared post. A type-two post whose rePostId equals this post's id is
     * handed to the adapter instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder s) {
        if (isAdded()) {
            Post newPost = s.getPost();
            if (PostUtils.isSamePost(post, newPost)) {
                bindGold(newPost);
                post.setGold(newPost.getGold());

                refreshToolbars(newPost);
                post.setCommentNum(newPost.getCommentNum());

                bindSponsors(newPost);
                post.setSponsor(newPost.getSponsor());
            } else if (PostUtils.isTypeTwo(newPost)) {
                if (newPost.getRePostId() == post.getId()) {
                    getPostAdapter().setCurrentPost(newPost);
                }
            }
        }
    }

    /**
     * A deleted comment is removed from the adapter and the count drops by 1. An empty list then
     * shows the empty header and stops paging, and the empty check also runs when the event is
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef ref) {
        if (isAdded()) {
            PostCommentAdapter adapter = getPostAdapter();
            if (ref != null) {
                Post comment = ref.getPost();
                if (comment != null) {
                    adapter.deleteComment(comment);
                }
                post.setCommentNum(post.getCommentNum() - 1);
                refreshToolbars(post);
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

    /**
     * Rebinds the club tag only when the event's club id equals the post's club id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        if (isAdded() && event.getClub() != null) {
            if (post != null && post.getClub() != null && post.getClub().getId() == event.getClub().getId()) {
                bindClubInterest(post);
            }
        }
    }

    /**
     * Copies only the favourite flag from a matching post. Nothing is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostAction action) {
        if (isAdded()) {
            if (action.getPost() != null && PostUtils.isSamePost(post, action.getPost())) {
                post.setIsFavorite(action.getPost().getIsFavorite());
            }
        }
    }

    private boolean canEdit = false;
    private boolean canDelete = false;
    private boolean canReport = false;

    /**
     * Posts without a club leave all three flags at their previous values, which start as false.
     * Called from onViewCreated and again with the server's copy in handleResponse.
     */
    public void updatePermissions(Post post) {
        if (post != null && post.getClub() != null) {
            Club club = post.getClub();
            // 俱乐部拥有者
            if (ClubUtils.isCurrentUserOwner(club)) {
                canEdit = true;
                canDelete = true;
                canReport = true;
            } else {
                // 编辑权限
                canEdit = ClubUtils.canPublish(club);

                // 举报
                canReport = ClubUtils.isClubManager(club, UserSession.getCurrentUser());

                // 删除: 作者本人或有删除权限者
                User user = post.getUser();
                User currentUser = UserSession.getCurrentUser();
                if (user != null && currentUser != null && user.getId() == currentUser.getId()) {
                    canDelete = true;
                } else {
                    canDelete = ClubUtils.canDeletePostComment(club, UserSession.getCurrentUser());
                }
            }
        }
    }

    //======================JUMP TO COMMENT ================//
    public static final int TYPE_REFRESH_DETAIL = 4;
    /**
     * Cleared after the first jump attempt in handleResponse, so later pages do not scroll the
     * list again.
     */
    private boolean firstJumpPending = true;

    /**
     * The id is reset before scrolling, so a second call does nothing. For example, a comment at
     * index 3 is scrolled to list position 4 after 500 ms, and the highlight looks up adapter
     * position 5 after 1000 ms, when the scroll has settled.
     */
    public void scrollToTargetComment() {
        if (targetCommentId > 0) {
            final int position = getPostAdapter().indexOfComment(targetCommentId);
            targetCommentId = 0;
            if (position != -1) {
                final RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position + 1, 0);
                        }
                    }
                }, 500);

                highlightComment(position);
            }
        }
    }

    /**
     * Fades the row's background from the light tint to white over one second. ArgbEvaluator
     * blends each colour channel separately. When the row has no view holder yet, a short toast is
     * shown instead.
     */
    private void highlightComment(final int finalPosition) {
        try {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    int color1 = Color.parseColor("#d2fdf9");
                    int color2 = Color.parseColor("#d2fdf9");
                    URecyclerView listView = getRecyclerView();
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(finalPosition + 2);
                    if (holder == null) {
                        ToastUtils.show(getContext(), "holder_null");
                    } else {
                        ValueAnimator countAnimator = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", color2, color1, Color.WHITE);
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(1000);
                        countAnimator.setEvaluator(new ArgbEvaluator());
                        countAnimator.start();
                    }

                }
            }, 1000);
        } catch (Exception e) {
        }

    }
}
