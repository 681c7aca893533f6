/*
 * Shows one post with its comments in a list: the post body, author, gold count, sponsors, club
 * tag, repost preview, optional audio and vote, plus a paged comment list that can be re-sorted.
 * The first request fetches the post detail together with its first comments; handleResponse then
 * calls loadData again so later pages hit the comment endpoint and return only comments. The post
 * field is the shared state: server responses, the local database and EventBus events replace or
 * patch it, and bindPost writes it into the header views. Two copies of a toolbar, one as a list
 * header and one floating over the list, are kept in step by switchTab, updateSortVisibility and
 * updateToolbars. A scroll listener decides which copy the user sees.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.PostDetailAdapter;
import com.caltavan.nn.adapter.StatusListAdapter;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.data.post.PostDao;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.entity.Club;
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
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.event.PostAction;
import com.caltavan.nn.ui.event.PostViewHolder;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.ui.event.PostRef;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.CommentDialogFragment2;
import com.caltavan.nn.ui.window.CommentOrderWin;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.NRHtmlView;
import com.caltavan.nn.wdget.RandomTextView;
import com.caltavan.nn.wdget.html.ImgHtmlTag;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.widget.URecyclerView;

/**
 * Plugs into ApiListFragment's request cycle by overriding createAdapter, buildRequestParams,
 * extractList, onRequestSuccess and handleResponse, and adds header views, click routing and
 * EventBus handlers on top of it.
 */
public class PostDetailFragment extends ApiListFragment {

    /**
     * Bundle key under which both start methods store the Serializable post and onCreate reads it
     * back.
     */
    public static final String KEY_POST = "post";

    /**
     * Order codes sent as the order type in buildRequestParams through commentOrder.
     * TYPE_SCROLL_TO_COMMENTS is unrelated to sorting: it is compared with the "type" argument.
     */
    public static final int ORDER_TIME_OLD = 3;
    public static final int ORDER_TIME_DESC = 2;
    public static final int ORDER_GOLD_ASC = 1;
    public static final int TYPE_SCROLL_TO_COMMENTS = 4;

    /**
     * Post being shown. Server responses and the database copy replace it, applyPostUpdate and the
     * event handlers patch fields in place, and bindPost assigns it only after it has compared the
     * old content with the new.
     */
    private com.caltavan.nn.entity.Post post;

    private Drawable placeholderDrawable;

    /**
     * Read from the "type" argument; when it equals TYPE_SCROLL_TO_COMMENTS, the first detail
     * response scrolls past the header. dataType comes from "data_type" and is passed to
     * savePostAt.
     */
    private int type;
    private int dataType;

    private LayoutInflater layoutInflater;

    /**
     * Looked up in the activity each time the sort popup opens. It is flipped to 180 degrees while
     * the popup shows and set back to 0 when the popup is dismissed.
     */
    private ImageView commentOrderMask;

    private View topBarView;

    private View emptyView;

    /**
     * Created lazily by updateAudio the first time a post has a voice, reused for later voices,
     * and released in onDestroy.
     */
    AudioWidget audioPlayer;

    /**
     * Outer FrameLayout returned from onCreateView. The avatar, name, gold count, bottom bar and
     * audio widget are looked up here rather than in headView.
     */
    private View contentView;

    /**
     * Reference view for the vote tab: its bottom edge is the target line the middle toolbar is
     * scrolled to.
     */
    private View statusView;

    /**
     * Routes the base class's adapter lookup through the typed accessor so callers get the
     * PostDetailAdapter.
     */
    @Override
    public BaseListAdapter getListAdapter() {
        return getAdapter4();
    }

    public void setTopBarView(View topbarView){
        this.topBarView = topbarView;
    }


    /**
     * 查看帖子
     */
    public static final void start(Fragment fragment, com.caltavan.nn.entity.Post so, Bundle args) {
        if(args == null){
            args = new Bundle();
        }

        args.putSerializable(KEY_POST, so);

        DelegateFragmentActivity.startFragmentForResult(fragment, PostDetailFragment.class, args);
    }

    /**
     * 查看帖子
     */
    public static final void start(Activity activity, com.caltavan.nn.entity.Post so, Bundle args) {

        if(args == null){
            args = new Bundle();
        }

        args.putSerializable(KEY_POST, so);

        DelegateFragmentActivity.startFragment(activity, PostDetailFragment.class, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            post  = (com.caltavan.nn.entity.Post) args.getSerializable(KEY_POST);
        }
        if(post == null){
            showToastMessage(getString(R.string.post_not_find));
            goBack();
            return;
        }

        // args cannot be null here, because a non-null post could only have come from it. A
        // missing key reads as 0.
        type = args.getInt("type");
        dataType = args.getInt("data_type");

        EventBus.getDefault().register(this);

        loadData();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * True until the first PostDetailResponse is handled. After that, loadData switches to the
     * comment endpoint and PostsResponse.
     */
    private boolean isDetailPage = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Matches the early exit in onCreate, so no view is built for a missing post.
        if (post == null) {
            return null;
        }
        View content = super.onCreateView(inflater, container, savedInstanceState);
        content.setBackgroundResource(R.color.translucent);

        this.layoutInflater = inflater;
        /** 外层布局 **/
        FrameLayout important = (FrameLayout) inflater.inflate(R.layout.ui_find_post_detail, null);
        contentView = important;

        /** 用作滚动定位的标尺 **/
        statusView = important.findViewById(R.id.status_view);

        /** 用来放content **/
        FrameLayout frameLayout = (FrameLayout) important.findViewById(R.id.layout_content);
        // Inserting at index 0 makes the list the first child of layout_content, so a FrameLayout
        // draws it beneath any siblings already there.
        frameLayout.addView(content, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final URecyclerView recyclerView = getRecyclerView();
        recyclerView.setItemAnimator(null);

        // Inflated with attachToRoot false so the recycler view can own it as a header. The repost
        // row inside it is clickable and handled in onClick.
        headView = inflater.inflate(R.layout.item_head_post_detail, recyclerView, false);
        headView.findViewById(R.id.re_status_view).setOnClickListener(this);
        important.findViewById(R.id.profileImage).setOnClickListener(this);
        important.findViewById(R.id.username).setOnClickListener(this);
        important.findViewById(R.id.interest_name).setOnClickListener(this);
        important.findViewById(R.id.nb).setOnClickListener(this);
        important.findViewById(R.id.comment_gold_layout).setOnClickListener(this);

        recyclerView.addHeaderView(headView);

        /*悬浮工具栏*/
        floatToolbar = (LinearLayout) important.findViewById(R.id.floatToolbar);
        // A type 9 post shows the topView part, but only in the floating toolbar.
        if (post.getType() == 9) {
            floatToolbar.findViewById(R.id.topView).setVisibility(View.VISIBLE);
        }
        // The floating toolbar starts hidden; the scroll listener reveals it once the list has
        // scrolled.
        floatToolbar.setVisibility(View.GONE);
        //middle
        middleToolbar = inflater.inflate(R.layout.status_detail_middle_toolbar, recyclerView, false);
        // Both toolbars get the same click handlers, so onClick behaves the same whichever copy is
        // tapped. bindToolbarClicks reads post, which the check above guarantees is non-null.
        bindToolbarClicks(floatToolbar);
        bindToolbarClicks(middleToolbar);
        recyclerView.addHeaderView(middleToolbar);


        // Sets an early title from the argument post. bindPost sets it again when fuller data
        // arrives.
        TextView statusTitle = (TextView) headView.findViewById(R.id.statusTitle);
        String title = post.getName();
        if (!TextUtils.isEmpty(title)) {
            statusTitle.setText(title);
        } else {
            statusTitle.setVisibility(View.GONE);
        }

        return important;
    }

    private boolean showVoteHint = true;

    private View headView;
    private View middleToolbar;
    private LinearLayout floatToolbar;

    //---------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * 滚动时切换悬浮工具栏
         */
        final URecyclerView recyclerView = getRecyclerView();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Shows the floating toolbar when the item at position 1 is laid out with top at or above
        // 0. For example, top 0 or -20 shows it, and top 35 hides it. When that item is not laid
        // out, the toolbar shows only if the first visible position is 1 or more, meaning the list
        // has scrolled past it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstView = layoutManager.findViewByPosition(1);
                if (firstView != null && firstView.getTop() == 0)
                    floatToolbar.setVisibility(View.VISIBLE);
                else if (firstView != null && firstView.getTop() < 1) {
                    floatToolbar.setVisibility(View.VISIBLE);
                } else if (firstView == null) {
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstItemPosition < 1)
                        floatToolbar.setVisibility(View.GONE);
                    else
                        floatToolbar.setVisibility(View.VISIBLE);
                } else
                    floatToolbar.setVisibility(View.GONE);
            }
        });
        /**
         * 底部栏
         */
        bindBottomBar();

        // Kept off until handleResponse receives the detail response and turns loading more back
        // on.
        setLoadMoreEnabled(false);

        if (post != null){
            bindPost(post);
            // Posted so that it runs after layout: the audio widget is filled and the list scrolls
            // back to the top once the header has its size.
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
     * Wires the sort labels, the vote tab and the comment tab of one toolbar copy. For vote posts
     * (type 7), it also shows the vote tab and re-applies the current tab styling to both copies.
     */
    public void bindToolbarClicks(View view) {
        view.findViewById(R.id.toolbar_content).setOnClickListener(this);
        view.findViewById(R.id.comment_order_time_desc).setOnClickListener(this);
        view.findViewById(R.id.comment_order_time_old).setOnClickListener(this);
        view.findViewById(R.id.comment_order_gold_asc).setOnClickListener(this);
        view.findViewById(R.id.vote).setOnClickListener(this);
        view.findViewById(R.id.comment_count).setOnClickListener(this);

        // This local shadows the type field and holds the post's own type, not the launch
        // argument.
        final int type = post.getType();
        if (type == 7) {
            view.findViewById(R.id.vote).setVisibility(View.VISIBLE);

            switchTab(getSelectedTab(), middleToolbar);
            switchTab(getSelectedTab(), floatToolbar);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        CommentPopup.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新评论数view
     */
    private void updateCommentCount(View view, Post s) {
        if (s != null) {
            TextView countView = (TextView) view.findViewById(R.id.comment_count);
            TextView topToolCommentTextCount = (TextView) getView().findViewById(R.id.comment_count);
            countView.setText("评论 " + s.getCommentNum());
            topToolCommentTextCount.setText("评论 " + s.getCommentNum());
            switchTab(getSelectedTab(), middleToolbar);
            switchTab(getSelectedTab(), floatToolbar);
        }
    }

    /**
     * 刷新
     */
    private void updateToolbars(Post post) {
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
     * Shows the club row as "#name" with a click handler when the post has a club, and hides the
     * row otherwise. It runs on every bind and again on ClubStateHolder events.
     */
    private void updateClubInterest(Post statusSo) {
        View view = headView.findViewById(R.id.post_interest);
        Club club = statusSo.getClub();
        if(club != null) {
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.interest_layout).setOnClickListener(this);

            /** interestName **/
            TextView interestName = (TextView) view.findViewById(R.id.interest_name_text_view);
            interestName.setText("#" + club.getName());

        }else{
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Converts the given key string to HTML through NiuHtmlUtils. bindPost uses this for the
     * markup it puts in front of vote titles and bodies.
     */
    public String toHtmlText(String key) {
        return NiuHtmlUtils.toHtml((CharSequence) key);
    }

    /**
     * Writes a post into every header view in this order: adapter, author, title, body, gold,
     * toolbars, sponsors, club, time, repost and vote. The post field is assigned last so the body
     * check can compare the previous content with the new one.
     */
    private void bindPost(Post s) {
        // Also reached from the database continuation and from responses that may arrive after the
        // fragment is detached.
        if(!isAdded()){
            return;
        }

        /**
         * 数据为空
         */
        if (s == null || headView == null) {
            post = s;
            return;
        }

        /**
         * 刷新
         */
        PostDetailAdapter adapter = getAdapter4();
        if (adapter != null) {
            adapter.updatePost(s);
        }

        /**
         * User Profile
         */
        User user = s.getUser();
        //user为空新建一个，并赋空值
        if (user == null) {
            user = new User();
            user.setNickname("");
            user.setProfile("");
            user.setCreatedAt("");
            s.setUser(user);
        }

        ImageView profileView = (ImageView) contentView.findViewById(R.id.profileImage);
        String profileURL = user.getIcon();
        // Without a URL, no load is started, so the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(profileURL)) {
            Glide.c(getContext()).load(profileURL)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .a(new Transformation[]{new d.a.a.a.d_2(getContext())}).into(profileView);
        }

        //idIcon
        ImageView idTypeIcon = (ImageView) contentView.findViewById(R.id.id_type_icon);
        loadImage(idTypeIcon, user.getIdTypeUrl());

        TextView userNameView = (TextView) contentView.findViewById(R.id.username);
        userNameView.setText(user.getNickname());

        TextView timeView = (TextView) contentView.findViewById(R.id.createdAt);
        String time = s.getCreatedAt();
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(PostUtils.formatDateString(time));
        }

        TextView platformView = (TextView) contentView.findViewById(R.id.platform);
        String platform = s.getPlatform_name();
        if (!TextUtils.isEmpty(platform)) {
            platformView.setText(platform);
        }

        /**
         * Status Title
         */
        TextView statusTitle = (TextView) headView.findViewById(R.id.statusTitle);
        String title = s.getName();
        if (!TextUtils.isEmpty(title)) {
            // For vote posts, the title is rewritten only on the first bind that has a title;
            // showVoteHint then becomes false, and later binds leave the title as it is.
            if (s.getType() == 7) {
                if (showVoteHint) {
                    showVoteHint = false;
                    String vote3x = toHtmlText("vote_big3x");
                    statusTitle.setVisibility(View.VISIBLE);
                    statusTitle.setText(vote3x + " " + title);
                }
            } else {
                statusTitle.setVisibility(View.VISIBLE);
                statusTitle.setText(title);
            }
        } else {
            statusTitle.setVisibility(View.GONE);
        }

        /**
         * 正文HTML，内容未变化时不重新设置
         */
        final NRHtmlView htmlView = (NRHtmlView) headView.findViewById(R.id.status_detail_htmlview);
        String htmlText = s.getContent();
        // Because the title branch clears showVoteHint first, the body gets the small vote prefix
        // only when the title is empty. Example: type 7 with title "Q" gives a prefixed title and
        // a plain body. Type 7 with no title gives a prefixed body on every bind.
        if (showVoteHint && s.getType() == 7) {
            String vote3x = toHtmlText("vote_small3x");
            htmlText = vote3x + " " + htmlText;
        } else {
            htmlText = s.getContent();
        }
        if (htmlView != null) {
            // The HTML is set again only when the view is still empty, when there was no previous
            // post, or when the content hash codes differ. This skips rebuilding an unchanged
            // body.
            if (htmlView.getChildCount() == 0 || (post == null || post.getContent().hashCode() != s.getContent().hashCode())) {
                htmlView.setText(htmlText);
            }

            // The listener is set again on each bind. It opens the photo viewer with all images of
            // the body and the tapped image tag.
            htmlView.setOnImageClickListener(new NRHtmlView.OnImageClickListener() {
                @Override
                public void onClick(NRHtmlView view, ImageView imageView, ImgHtmlTag imgHtmlTag) {
                    UIPhotoActivity.start(getActivity(), htmlView.getImages(), imgHtmlTag);
                }
            });
        }


        /**
         * 牛币
         */
        updateGold(s);

        /**
         * コメント数
         */
        updateToolbars(s);

        /**
         * Sponsor
         */
        updateSponsors(s);
        /**
         * interestName
         */
        updateClubInterest(s);

        /**
         * Time
         */
        TextView dateTime = (TextView) headView.findViewById(R.id.createdAt);
        // The header's createdAt gets the raw string; the author row above gets the
        // PostUtils-formatted one.
        dateTime.setText(s.getCreatedAt());
        /**
         * RePost
         */
        updateRepostView(s.getPost());

        /**
         * 投票
         */
        if (s.getType() == 7) {
            submitVote(s);
            adapter.updatePost(s);
        }

        post = s;
    }

    /**
     * Hides the widget when the post has no voice. Otherwise it shows the widget and hands the
     * voice to the single reused AudioWidget.
     */
    private void updateAudio(Post s) {
        if (contentView == null) return;
        View audioWidget = contentView.findViewById(R.id.audio_widget);
        if(s != null && s.getVoice() != null) {
            audioWidget.setVisibility(View.VISIBLE);
            if(audioPlayer == null) {
                audioPlayer = new AudioWidget(audioWidget);
            }
            audioPlayer.setVoice(s.getVoice());
        }else{
            audioWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 gives an invitation text with the cost and the pool, both compacted by
     * formatCompactNumber. Any other status gives a result text with the voter count and the prize
     * sum. The colour spans come from Html.fromHtml.
     */
    private void showPrizeText(Post s, String gold, String total_gold, TextView textView) {
        String text = null;
        if (s.getStatus() == 1) {
            text = String.format("只需 <font color='#4ed5c7'>%s</font> 牛币,动动小手指,即可随机分享 <font color='#4ed5c7'>%s</font> 牛币",
                    CommonUtils2.formatCompactNumber(gold), CommonUtils2.formatCompactNumber(total_gold)
            );
        } else {
            text = String.format("此次投票 <font color='#4ed5c7'>%s</font> 用户随机分得 <font color='#4ed5c7'>%s</font> 牛币",
                    s.getVoteNum(), CommonUtils2.formatCompactNumber(s.getPrizeSum())
            );
        }
        textView.setText(Html.fromHtml(text));
    }

    /**
     * 绑定投票，投票成功后刷新
     */
    public void submitVote(Post statusSo) {
        if (isCollectionEmpty(statusSo.getOptions())) {
            return;
        }
        final int count = statusSo.getOptions().size();
        PostVoteHelper.bindVote(headView, statusSo, count, new ResultCallback<Response>(getContext()) {
            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (response.isSuccess()) {
                    Post vote = (Post) response.getData();
                    applyPostUpdate(vote);
                    reloadComments();
                    EventBus.getDefault().post(new PostViewHolder(vote));
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onRequestError(error);
            }
        });
    }

    /**
     * Copies only the vote-related fields and the comment count into the existing post, so the
     * content, user and other fields stay. The vote header labels are refreshed only when the
     * adapter holds one.
     */
    public void applyPostUpdate(Post voteSo) {
        if(voteSo == null){
            return;
        }
        post.setIsVote(voteSo.getIsVote());
        post.setOptions(voteSo.getOptions());
        post.setVoteNum(voteSo.getVoteNum());//用户数更新
        post.setPrizeSum(voteSo.getPrizeSum());
        post.setCommentNum(voteSo.getCommentNum());

        PostDetailAdapter adapter = getAdapter4();
        if(adapter.getVoteHeader() != null){
            String totalGold = CommonUtils2.formatCompactNumber(voteSo.getPrizeSum());
            adapter.getVoteHeader().prizeText.setText(Html.fromHtml(String.format("奖池牛币<font color='#4ed5c7'> %s </font>", totalGold)));
            adapter.getVoteHeader().joinCountText.setText(Html.fromHtml(String.format("参与人数<font color='#4ed5c7'> %s </font>", voteSo.getVoteNum())));
        }
        updateToolbars(voteSo);
    }

    /*转发的帖子*/
    public final void updateRepostView(Post rePostSo) {
        View repostView = headView.findViewById(R.id.re_status_view);
        if (rePostSo != null) {
            repostView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) repostView.findViewById(R.id.re_status_text);
            ImageView imageView = (ImageView) repostView.findViewById(R.id.re_status_image);

            String excerpt = PostUtils.getExcerpt(rePostSo);
            String name = rePostSo.getName();
            if (!PostUtils.isActive(rePostSo)) {
                textView.setText(getString(R.string.post_already_delete));
            } else if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(excerpt)) {
                    User user = rePostSo.getUser();
                    String prefix = "分享图片";
                    textView.setText(user != null ? prefix + user.getNickname() : prefix);
                } else {
                    textView.setText(excerpt);
                }
            } else {
                textView.setText(name);
            }

            List imageUrlList = rePostSo.getImageUrls();
            if (!isCollectionEmpty(imageUrlList)) {
                imageView.setVisibility(View.VISIBLE);
                loadImageWithPlaceholder(imageView, String.format("%s?imageView2/1/w/%d/h/%d", imageUrlList.get(0), 100, 100));
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            repostView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL hides the view instead of loading anything.
     */
    public final void loadImage(final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(url)
                    .a((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .d().g().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the fragment is not added, because getGlideRequestManager returns null
     * then. The placeholder colour shows while the image loads.
     */
    public final void loadImageWithPlaceholder(final ImageView imageView, String url) {
        RequestManager requestManager = getGlideRequestManager();
        if (requestManager != null)
            requestManager.load(url).j()
                    .b(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .f()
                    .h()
                    .into(imageView);
    }

    /**
     * Glide.with(this) ties the load to this fragment's lifecycle. The isAdded check avoids asking
     * for a manager from a detached fragment.
     */
    public RequestManager getGlideRequestManager() {
        return isAdded() ? Glide.with(this) : null;
    }

    /**
     * Shows the post's gold total in the nb view in the compact number format. It is skipped
     * before the view exists.
     */
    private void updateGold(Post statusSo) {
        if (contentView == null)
            return;

        TextView goldView = (TextView) contentView.findViewById(R.id.nb);
        if (goldView != null) {
            goldView.setText(CommonUtils2.formatCompactNumber(statusSo.getGold()));
        }
    }

    /**
     * With sponsors, it shows their avatars and "N sponsors" text and hides the no-sponsor view.
     * Without sponsors, it shows the no-sponsor view, whose click falls into the same onClick
     * branch as menu_gold and opens the gold popup.
     */
    private void updateSponsors(Post statusSo) {
        View sponseLayout = headView.findViewById(R.id.status_sponse_relative_layout);
        if (sponseLayout != null) {

            List<User> users = statusSo.getSponsor();
            if (!isCollectionEmpty(users)) {
                sponseLayout.setVisibility(View.VISIBLE);

                LinearLayout sponseProfileLayout = (LinearLayout) sponseLayout.findViewById(R.id.status_sponse);
                sponseProfileLayout.setOnClickListener(this);
                sponseProfileLayout.setVisibility(View.VISIBLE);
                sponseLayout.findViewById(R.id.status_sponse_num).setVisibility(View.VISIBLE);

                StatusListAdapter.bindSponsors(getActivity(), sponseProfileLayout, users);

                //赞助人数
                ((TextView) sponseLayout.findViewById(R.id.post_sponse_num)).setText(
                        getActivity().getString(R.string.post_sponse_num, statusSo.getSupportUserNum())
                );
                sponseLayout.findViewById(R.id.status_no_sponse).setVisibility(View.GONE);
            } else {
                sponseLayout.findViewById(R.id.status_no_sponse).setVisibility(View.VISIBLE);
                sponseLayout.findViewById(R.id.status_no_sponse).setOnClickListener(this);
                sponseLayout.findViewById(R.id.status_sponse).setVisibility(View.GONE);
                sponseLayout.findViewById(R.id.status_sponse_num).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 底部栏
     */

    private void bindBottomBar() {
        if (contentView == null) {
            return;
        }

        View bottomBar = contentView.findViewById(R.id.bottom_bar);
        bottomBar.findViewById(R.id.close).setOnClickListener(this);
        bottomBar.findViewById(R.id.menu_gold).setOnClickListener(this);
        bottomBar.findViewById(R.id.menu_comment).setOnClickListener(this);
        bottomBar.findViewById(R.id.menu_more).setOnClickListener(this);
    }

    private void showBottomBar() {
        if (contentView != null) {
            contentView.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomBar() {
        if (contentView != null) {
            contentView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public BaseListAdapter createAdapter() {
        URecyclerView recyclerView = getRecyclerView();
        recyclerView.setHeaderMode(1);
        return new PostDetailAdapter(this, recyclerView, post);
    }

    @Override
    protected void onModeLoad(int mode) {
        if (post != null) {
            onLoadNextPage(getRequestHelper(), getAdapter4());
            bindAdapter(getAdapter4());
            /**
             * 显示数据库的数据
             */
            refreshPostFromDb();
        } else {
            /**
             * 无数据
             */
            onLoadNextPage(getRequestHelper(), getAdapter4());
        }
    }

    public PostDetailAdapter getAdapter4() {
        return (PostDetailAdapter) super.getListAdapter();
    }

    //详情页请求帖子详情，之后请求更多评论
    public void loadData() {
        if (isDetailPage) {
            setApiPath("http://api.example/post/top/detail");
            setEntityClass(PostDetailResponse.class);
        } else {
            setApiPath("http://api.example/comment/top/more");
            setEntityClass(PostsResponse.class);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (post == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.interest_name: {
                Club club = post.getClub();
                if (club != null) {
                    UIClubHomePageActivity.launchFromFragment(this, club);
                }
                break;
            }
            case R.id.interest_layout:
            case R.id.interest_favorite_relative_layout:
                if (post.getClub() != null) {
                    UIClubHomePageActivity.launchFromFragment(this, post.getClub());
                }
                break;
            // A followed club is unfollowed (0), a club with no attention is followed (1), and any
            // other attention state sends no request.
            case R.id.interest_favorite: {
                if (post.getClub() != null) {
                    if (ClubUtils.isAttentionFollow(post.getClub())) {
                        toggleFavorite(post.getClub(), 0);
                    } else if (ClubUtils.isAttentionNone(post.getClub())) {
                        toggleFavorite(post.getClub(), 1);
                    }
                }
                break;
            }
            // Both the gold menu and the no-sponsor view need a logged-in user before the gold
            // popup opens.
            case R.id.status_no_sponse:
            case R.id.menu_gold://金币打赏
                if (!UserSession.isLoggedIn()) {        //判断是否已经登录
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                } else {
                    showGoldPopup();
                }
                break;
            case R.id.status_sponse: //点击打赏列表
                GoldHistoryFragment.startGoldHistory(getActivity(), post);
                break;
            case R.id.comment_gold_layout:
            case R.id.nb:
                GoldHistoryFragment.startGoldHistory(getActivity(), post);
                break;
            case R.id.menu_comment://回复编辑窗
                if (!UserSession.isLoggedIn()) {//判断是否已经登录
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                } else {
                    CommentDialogFragment2.show(PostDetailFragment.this, post);
                }
                break;

            /**
             * 排序选择
             */
            case R.id.toolbar_content:
            case R.id.comment_order_time_desc:
            case R.id.comment_order_time_old:
            case R.id.comment_order_gold_asc:
                commentOrderMask = (ImageView) getActivity().findViewById(R.id.comment_order_mask);
                commentOrderMask.setRotationX(180.0f);
                showOrderPopup();
                break;

            // Only an active repost opens its own detail page. A missing repost ends the click
            // here.
            case R.id.re_status_view: //转发贴点击
                if (post.getPost() == null) {
                    return;
                }
                if (PostUtils.isActive(post.getPost())) {
                    Post po = post.getPost();
                    PostNavigator.openPostDetailFromActivity(getActivity(), po);
                }
                break;

            case R.id.profileImage: //点击用户头像
            // The user home page opens only for a positive user id.
            case R.id.username: {
                User user = post.getUser();
                if (user != null && user.getId() > 0) {
                    UserHomeFragment.start(this, user);
                }
                break;
            }
            /**
             * 切换到评论
             */
            case R.id.comment_count: {
                setLoadMoreEnabled(true);
                getAdapter4().refreshItem(0);
                if (getAdapter4().isEmpty()) {
                    showEmptyView4();
                }
                switchTab(0, floatToolbar);
                switchTab(0, middleToolbar);
                getAdapter4().notifyDataSetChanged();
            }
            break;

            // Vote tab: shows item set 1 without the empty header and turns paging off. It then
            // scrolls so the middle toolbar's top meets the bottom of statusView. Example:
            // statusView ends at y 200 and the toolbar sits at y 650, so the list scrolls by 450.
            // A toolbar at or above 200 is not moved.
            case R.id.vote: //转到投票位置
                getAdapter4().refreshItem(1);
                hideEmptyView4();
                switchTab(1, floatToolbar);
                switchTab(1, middleToolbar);
                getAdapter4().notifyDataSetChanged();
                setLoadMoreEnabled(true);
                setLoadingMore(false);
                setLoadMoreEnabled(false);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        statusView.getLocationInWindow(location);
                        int start = location[1] + statusView.getHeight();
                        middleToolbar.getLocationInWindow(location);
                        int end = location[1];
                        int offset = end - start;
                        if (offset > 0) {
                            getRecyclerView().smoothScrollBy(0, offset);
                        }
                    }
                });
                break;
        }

    }

    /**
     * After a 200 ms delay, scrolls down by the header's height so the comments come into view. It
     * is used when the fragment was opened with TYPE_SCROLL_TO_COMMENTS.
     */
    public void scrollPastHead() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                int headHeight = headView.getHeight();
                getRecyclerView().smoothScrollBy(0, headHeight);
            }
        }, 200);
    }

    /**
     * 获取选择到的tab
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * 顶部工具栏，切换tab
     */
    public void switchTab(int tab, View v) {
        if (tab == 0) {
            TextView commentCount = (TextView) v.findViewById(R.id.comment_count);
            commentCount.setTextColor(0xFF4ED5C7);
            commentCount.setTextSize(14);
            TextView vote = (TextView) v.findViewById(R.id.vote);
            vote.setTextColor(0xFF333333);
            vote.setTextSize(12);
            v.findViewById(R.id.toolbar_content).setVisibility(View.VISIBLE);
        } else if (tab == 1) {
            TextView commentCount = (TextView) v.findViewById(R.id.comment_count);
            commentCount.setTextColor(0xFF333333);
            commentCount.setTextSize(12);
            TextView vote = (TextView) v.findViewById(R.id.vote);
            vote.setTextColor(0xFF4ED5C7);
            vote.setTextSize(14);
            v.findViewById(R.id.toolbar_content).setVisibility(View.GONE);
        }
        selectedTab = tab;
    }

    /**
     * Leaves visible only the TextView child whose id equals the chosen sort id, so the collapsed
     * toolbar shows just the current order. Children that are not TextViews are left alone.
     */
    private void updateSortVisibility(View toolbar, int selected) {
        ViewGroup content = (ViewGroup) toolbar.findViewById(R.id.toolbar_content);
        int count = content.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView) {
                TextView sortText = (TextView) child;
                sortText.setVisibility(sortText.getId() == selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    //评论排序弹窗
    private void showOrderPopup() {
        CommentOrderWin win = new CommentOrderWin(getActivity(), sortIndex);
        win.setListener(new CommentOrderWin.OnOrderSelectListener() {
            @Override
            public void onOrderSelected(PopupWindow popupWindow, int checkIndex) {
                if (isAdded() && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sortIndex = checkIndex;
                changeOrder(orderOptionIds[checkIndex]);
            }
        });
        win.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                commentOrderMask.setRotationX(0.0f);
            }
        });
        View toolbar = getCurrentToolbar();
        PopupWindowCompat.showAsDropDown(win, toolbar.findViewById(R.id.toolbar_content), 0, 0, Gravity.BOTTOM);
    }

    /**
     * The floating copy counts as current only while it is visible; otherwise the in-list copy is
     * used.
     */
    public View getCurrentToolbar() {
        return floatToolbar.getVisibility() == View.VISIBLE ? floatToolbar : middleToolbar;
    }

    //点击popup修改评论排序
    private void changeOrder(int order) {
        needsReload = true;
        //切换评论排序
        updateSortVisibility(floatToolbar, order);
        updateSortVisibility(middleToolbar, order);

        int orderIndex = 2;
        switch (order) {
            case R.id.comment_order_time_desc:
                orderIndex = ORDER_TIME_DESC;
                break;
            case R.id.comment_order_time_old:
                orderIndex = ORDER_TIME_OLD;
                break;
            case R.id.comment_order_gold_asc:
                orderIndex = ORDER_GOLD_ASC;
                break;
        }

        commentOrder = orderIndex;
        reset();
        reloadComments();
    }

    /**
     * Set by changeOrder and cleared in handleResponse, which then resets the adapter once.
     */
    private boolean needsReload = false;

    /**
     * Requests a page through the base helper. After reset() in changeOrder, this reloads comments
     * in the new order.
     */
    private void reloadComments() {
        onLoadNextPage(getRequestHelper(), getAdapter4());
    }

    /**
     * 回复排列顺序初期值
     */
    private int commentOrder = ORDER_TIME_DESC;

    private int selectedTab = 0;
    /**
     * Index into orderOptionIds; it is passed to CommentOrderWin so the popup marks the current
     * choice.
     */
    public int sortIndex = 0;

    /**
     * The array order must match the popup's row order, because the selected index is looked up
     * here directly.
     */
    int[] orderOptionIds = new int[]{
            R.id.comment_order_time_desc,
            R.id.comment_order_time_old,
            R.id.comment_order_gold_asc
    };

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        params.setOrderType(commentOrder);
        params.setId(post.getId());
        params.setType(post.getType());
        return params;
    }

    /**
     * Adds the empty-comments header at most once: it first looks for an existing view with the
     * empty_view id and inflates a new one only if none is found.
     */
    private void showEmptyView4() {
        if (getView() == null) {
            return;
        }

        URecyclerView recyclerView = getRecyclerView();
        emptyView = recyclerView.findViewById(R.id.empty_view);
        if (emptyView == null) {
            emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_comment_view, recyclerView, false);
            recyclerView.addHeaderView(emptyView);
        }
    }

    /**
     * Removes the stored empty header. The field keeps its value, and showEmptyView4 looks the
     * view up again by id before adding a new one.
     */
    private void hideEmptyView4() {
        URecyclerView recyclerView = getRecyclerView();
        if (emptyView != null) {
            recyclerView.removeHeaderView(emptyView);
        }
    }

    @Override
    protected void notifyItemsInserted(int positionStart, int itemCount, int mode) {
        super.notifyItemsInserted(positionStart, itemCount, mode);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);

        /**
         * 评论排列顺序
         */
        setOrderValueIfEmpty(response.getComment_order_value());
    }

    @Override
    protected List<Object> extractList(GsonRequest<Response> request, Response response) {
        List result = null;
        if (response.isSuccess()) {
            if (response instanceof PostDetailResponse) {
                PostDetailResponse.PostDetail detail = ((PostDetailResponse) response).getData();
                if (detail != null) {
                    result = detail.getComments();
                }
            } else {
                result = response.getDatas();
            }
        }
        return result;
    }

    /**
     * Runs replacePost on the DAO in a background task with the current post, then passes the
     * result to the continuation. A non-null result becomes the post and is bound; a null result
     * leaves the screen as it is.
     */
    public void refreshPostFromDb() {
        //根据Id检索一个Post
        Task.a(new Callable<Post>() {
            @Override
            public Post call() throws Exception {
                return DatabaseHelper.getOrderDao().replacePost(post);
            }
        }).a(new Continuation<Post, Object>() {
            @Override
            public Object then(Task<Post> task) throws Exception {
                Post so = task.f();
                if (so != null) {
                    post = so;
                    bindPost(so);
                }
                return null;
            }
        }, Task.b_3);
    }

    /**
     * The post parameter shadows the field. A non-null post is saved after the DAO's reset() call,
     * in the slot given by dataType, inside a background task.
     */
    public void savePostAsync(final Post post) {
        Task.a(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                PostDao postDao = DatabaseHelper.getOrderDao();
                /**
                 * 帖子
                 */
                if (post != null) {
                    postDao.reset();
                    postDao.savePostAt(post, dataType);
                }
                return null;
            }
        });
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, final Response response) {
        if (!isAdded()) {
            return;
        }

        /**
         * 帖子详细
         */
        if (response instanceof PostDetailResponse) {
            isDetailPage = false;
            PostDetailResponse.PostDetail detail = ((PostDetailResponse) response).getData();
            if (detail != null && detail.getPost() != null) {
                final Post so = detail.getPost();

                savePostAsync(so);

                // Audio is set from the response only when the current post had no voice, so an
                // already shown voice is not handed to the player again.
                if (post == null || post.getVoice() == null)
                    updateAudio(so);
                bindPost(so);
                /**
                 * Async存档
                 */
                Task.a(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        DatabaseHelper.getOrderDao().updatePost(so);
                        EventBus.getDefault().post(new PostViewHolder(so));
                        return null;
                    }
                });
            }
            /**
             * 评论返回状态初始化
             */
            loadData();
            setRefreshing(false);
            setLoadMoreEnabled(true);
            // The number of comments in the detail answer is passed to setLoadCount for the paging
            // that follows.
            if (detail != null && !isCollectionEmpty(detail.getComments())) {
                setLoadCount(detail.getComments().size());
            }
            /**
             * 滚动到评论
             */
            if (type == TYPE_SCROLL_TO_COMMENTS) {
                scrollPastHead();
            } else {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getRecyclerView().scrollToPosition(0);
                    }
                });
            }
        }

        // Runs before super.handleResponse, so the adapter is emptied and redrawn before the base
        // class processes the reordered page.
        if (needsReload) {
            needsReload = false;
            setLoadMoreEnabled(true);
            PostDetailAdapter adapter = getAdapter4();
            adapter.reset();
            adapter.notifyDataSetChanged();
        }

        super.handleResponse(request, response);
        /**
         * 空页面
         */
        if (getAdapter4().isEmpty() && response.isEmptyList()) {
            showEmptyView4();
            setLoadMoreEnabled(false);
        } else {
            hideEmptyView4();
        }

        if (!response.isSuccess()) {
            // "PST001" is the one code that closes the screen, with the same not-found message
            // used in onCreate. Other failures show the text from Code.parse.
            if (response.eq("PST001")) {
                showToast(getString(R.string.post_not_find));
                goBack();
            } else {
                ToastUtils.show(getActivity(), Code.parse(getActivity(), response));
            }
        }
    }

    /**
     * Posts the club id and the wanted state. On success, the club's attention is set to that
     * state and a ClubStateHolder is broadcast; this fragment's own handler then refreshes the
     * club row. Errors are shown only while the fragment is added.
     */
    private void toggleFavorite(final Club club, final int targetStatus) {
        FragmentActivity context = getActivity();
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("type", targetStatus);
        ApiRequester.create(context).postResponse("http://api.example/club/top/favorite", params, new ResultCallback<Response>(context) {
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
                        club.setAttention(targetStatus);
                        EventBus.getDefault().post(new ClubStateHolder(club, targetStatus));
                    } else {
                        CommonUtils.showResponseError(getActivity(), response);
                    }
                }
            }
        });
    }

    /**
     * A new comment event. If the comment's parent is this post and the order is still
     * time-descending (2), comments are reloaded after 200 ms. Otherwise, a type-two reply whose
     * rePostId is this post bumps the count by one and is inserted locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostHolder2 holder) {
        if (!isAdded() || holder.getPost() == null || contentView == null) {
            return;
        }

        final Post comment = holder.getPost();
        final Post rePost = comment.getPost();

        if (PostUtils.isSamePost(post, rePost) && commentOrder == 2) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    reloadComments();
                }
            }, 200);
        } else if (PostUtils.isTypeTwo(rePost) && rePost.getRePostId() == post.getId()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    post.setCommentNum(post.getCommentNum() + 1);
                    updateToolbars(post);
                    getAdapter4().addComment(comment);
                }
            }, 200);
        }
    }

    /**
     * For the same post, the views are updated from the event first, then gold, comment count and
     * sponsors are copied into the stored post. A type-two reply to this post is updated in place
     * in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostViewHolder holder) {
        if (!isAdded()) {
            return;
        }

        Post so = holder.getPost();
        if (PostUtils.isSamePost(post, so)) {
            updateGold(so);
            post.setGold(so.getGold());

            updateToolbars(so);
            post.setCommentNum(so.getCommentNum());

            updateSponsors(so);
            post.setSponsor(so.getSponsor());
        } else if (PostUtils.isTypeTwo(so) && so.getRePostId() == post.getId()) {
            getAdapter4().updateComment(so);
        }
    }

    /**
     * Removes matching replies from the adapter and lowers the count by the number removed, never
     * below 0. Example: a count of 3 with 5 removed gives 0. The empty-state check below runs for
     * every PostRef event, even one about another post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostRef ref) {
        if (!isAdded()) {
            return;
        }

        Post so = ref.getPost();
        if (PostUtils.isTypeTwo(so) && so.getRePostId() == post.getId()) {
            int count = getAdapter4().removeComment(so);
            if (count > 0) {
                count = post.getCommentNum() - count;
                post.setCommentNum(count < 0 ? 0 : count);
                updateToolbars(post);
            }
        }

        if (getAdapter4().isEmpty()) {
            showEmptyView4();
            setLoadingMore(false);
            setLoadMoreEnabled(false);
        } else {
            hideEmptyView4();
        }
    }


    /**
     * Refreshes the club row only when the event's club id matches this post's club.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder holder) {
        if (!isAdded() || holder.getClub() == null) {
            return;
        }
        if (post == null || post.getClub() == null) {
            return;
        }

        if (post.getClub().getId() == holder.getClub().getId()) {
            updateClubInterest(post);
        }
    }

    /**
     * Copies only the favourite flag from actions on the same post; all other fields stay as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PostAction action) {
        if (!isAdded() || action.getPost() == null || !PostUtils.isSamePost(post, action.getPost())) {
            return;
        }
        post.setIsFavorite(action.getPost().getIsFavorite());
    }

    /**
     * Uses the on-screen position of the gold count as the popup anchor and passes the screen
     * height minus 40dp to SupportGoldPopup. A chosen amount updates the gold view.
     */
    private void showGoldPopup() {
        if (!isAdded()) {
            return;
        }

        TextView anchor = (TextView) contentView.findViewById(R.id.nb);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int height = getActivity().getResources().getDisplayMetrics().heightPixels;
        //确定赞助
        SupportGoldPopup.create(getActivity(), post, height - dpToPx(40.0F), location, null)
                .setListener(new SupportGoldPopup.OnGoldSupportListener() {
                    @Override
                    public void onGoldSelected(String gold) {
                        updateGoldView(gold);
                    }
                });
    }

    /**
     * Shows the post's stored gold total in compact form and plays the RandomTextView animation
     * with speed mode 0. It does nothing while post is null.
     */
    public void updateGoldView(String gold) {
        RandomTextView goldView = (RandomTextView) contentView.findViewById(R.id.nb);
        if (goldView != null) {
            if (post == null) {
                return;
            }
            goldView.setText(CommonUtils2.formatCompactNumber(post.getGold()));
            goldView.setPlaySpeedMode(0);
            goldView.play();
        }
    }
}
