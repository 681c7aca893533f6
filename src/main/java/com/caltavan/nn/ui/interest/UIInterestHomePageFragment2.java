/*
 * Shows one interest's home page. It reads the Interest from the fragment arguments, fills the
 * header from it, and builds a three-page pager of tab fragments. It then requests fresh data for
 * the same id, and each successful reply is bound again and cached. Tab titles grow and shrink
 * with the pager's scroll offset, tab clicks switch pages, and the header's scroll container
 * follows the current page's fragment. EventBus registration in onCreate and unregistration in
 * onDestroy span the whole fragment life, while views are only bound between onCreateView and
 * onDestroyView, so the event handlers check before touching views.
 */
package com.caltavan.nn.ui.interest;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.FindPagerAdapter;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.InterestCache;
import com.caltavan.nn.entity.helper.InterestPermissions;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.InterestFavoriteCallback;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.net.RequestFactory;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.CommonViewHelper;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.event.PostChangedEvent;
import com.caltavan.nn.ui.post.PostLauncher;
import com.caltavan.nn.ui.window.InterestApplyWin;
import com.caltavan.nn.ui.window.InterestHomePageMenuWin;
import com.caltavan.nn.ui.window.WritePostWin;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CategoryViewHost;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.HeaderViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the pager's page-change callback, through onPageScrolled and onPageSelected below.
 */
public class UIInterestHomePageFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.headerViewPager)
    public HeaderViewPager mHeaderViewPager;

    @Bind(R.id.view_page)
    public ViewPager mViewPager;

    /**
     * 标题
     */
    @Bind(R.id.title)
    public TextView txtTitle;

    @Bind(R.id.name)
    public TextView txtName;

    @Bind(R.id.profile)
    public TextView txtProfile;

    @Bind(R.id.icon)
    public ImageView imgInterestIcon;

    /**
     * The interest currently shown. It is set from the arguments in onCreate and replaced by every
     * non-null bindInterest call, including each server refresh.
     */
    public Interest interest;

    @Bind(R.id.img_bg)
    public ImageView imgInterestBG;


    /**
     * Outlives the view. It is created only when null; otherwise it is only attached to the newly
     * inflated ViewPager, so its pages are not added twice.
     */
    public FindPagerAdapter fragmentAdapter;

    @Bind(R.id.more)
    public View vMore;

    @Bind(R.id.setting)
    public View vSetting;

    @Bind(R.id.follow_wrap)
    public View vFollowWrap;

    @Bind(R.id.interest_top_user_layout)
    public View v_interest_top_user_layout;

    @Bind(R.id.interest_top_users)
    public LinearLayout v_interest_sponse_users;

    @Bind(R.id.interest_top_user_size)
    public TextView text_interest_top_user_size;

    @Bind(R.id.interest_post_rank_line)
    public View v_interest_post_rank_line;

    @Bind(R.id.interest_top_user_more)
    public View v_interest_top_user_more;

    @Bind(R.id.interest_post_rank_day)
    public View v_interest_post_rank_day;

    @Bind(R.id.interest_post_rank_day_title)
    public TextView text_interest_post_rank_day_title;

    @Bind(R.id.interest_post_rank_week)
    public View v_interest_post_rank_week;

    @Bind(R.id.interest_post_rank_week_title)
    public TextView text_interest_post_rank_week_title;

    @Bind(R.id.interest_post_rank_month)
    public View v_interest_post_rank_month;

    @Bind(R.id.interest_post_rank_month_title)
    public TextView text_interest_post_rank_month_title;

    @Bind(R.id.tool_bar_write_post)
    public ImageView view_tool_bar_write_post;

    /**
     * The last apply window shown; showApplyWin checks it so that a second window is not opened
     * while one is showing.
     */
    InterestApplyWin applyWin;

    @Bind(R.id.tab_title_post)
    TextView tabTitlePost;

    @Bind(R.id.tab_title_interest)
    TextView tabTitleInterest;

    @Bind(R.id.tab_title_exercise)
    TextView tabTitleExercise;

    /**
     * The order post, interest, exercise matches pager pages 0, 1 and 2, which the scaling and
     * coloring code rely on when indexing by page.
     */
    private List<TextView> tabTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means events can arrive while no view is
        // bound; each handler guards for that.
        EventBus.getDefault().register(this);
        Bundle argues = getArguments();
        if (argues != null) {
            // If the argument is missing, interest stays null, no pages are added, and
            // bindInterest and fetchInterest do nothing.
            interest = (Interest) argues.getSerializable("interest");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Scales both axes equally about the view's pivot. The code uses 1 for the selected tab and
     * 0.7 for the others.
     */
    public void setViewScale(View view, float scale){
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_home_page2, container, false);
        // All @Bind fields are null until this call, so it must come before any field is used
        // below.
        ButterKnife.bind(this, view);

        tabTitles = new ArrayList<TextView>();
        tabTitles.add(tabTitlePost);
        tabTitles.add(tabTitleInterest);
        tabTitles.add(tabTitleExercise);

        // Tabs 1 and 2 start at 0.7 while tab 0 keeps scale 1, matching the selectTab(0) call
        // further down.
        for (int i = 0; i < tabTitles.size(); i++){
            if (i != 0){
                setViewScale(tabTitles.get(i), 0.7f);
            }
        }

        // With three pages, a limit of 2 keeps every other page loaded from any position, so all
        // three stay alive.
        mViewPager.setOffscreenPageLimit(2);

        if (fragmentAdapter == null) {
            fragmentAdapter = new FindPagerAdapter(this, null, mViewPager);
            fragmentAdapter.setFragment(this);
            // Page 0 and page 1 are InterestTabFragment with type 2 and type 1; page 2 is
            // InterestRankFragment with only the interest.
            if (interest != null) {
                Bundle args = new Bundle();
                args.putSerializable("interest", interest);
                args.putInt("type", 2);
                fragmentAdapter.addTab(InterestTabFragment.class, args);

                args = new Bundle();
                args.putSerializable("interest", interest);
                args.putInt("type", 1);
                fragmentAdapter.addTab(InterestTabFragment.class, args);

                args = new Bundle();
                args.putSerializable("interest", interest);
                fragmentAdapter.addTab(InterestRankFragment.class, args);
            }
        } else {
            fragmentAdapter.bindViewPager(mViewPager, null);
        }

        // Hides the follow button and the top-user "more" view until bindInterest decides their
        // visibility from the interest.
        hideFollowAndMore();
        fragmentAdapter.selectTab(0);
        // The cast requires the page-0 fragment to implement OnCategoryViewListener;
        // onPageSelected makes the same cast for each selected page.
        mHeaderViewPager.setCurrentScrollableContainer((CategoryViewHost.OnCategoryViewListener) fragmentAdapter.getItem(0));
        CommonViewHelper.apply(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field (see the binder's unbind), so after this vFollowWrap and the
        // other views read null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the argument copy at once so the page is not empty, then asks the server for
        // current data, which is bound again when it arrives.
        bindInterest(interest);
        fetchInterest(interest);
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    private void hideFollowAndMore(){
        vFollowWrap.setVisibility(View.GONE);
        v_interest_top_user_more.setVisibility(View.GONE);
    }



    /**
     * 点击事件处理
     *
     * @param v
     */
    @OnClick({
            R.id.more,
            R.id.setting,
            R.id.follow_wrap,
            R.id.interest_top_user_layout,
            R.id.interest_post_rank_day,
            R.id.interest_post_rank_week,
            R.id.interest_post_rank_month,
            R.id.icon,
            R.id.tab_title_post,
            R.id.tab_title_interest,
            R.id.tab_title_exercise,
            R.id.tool_bar_write_post,
            R.id.start_interest_share,
            R.id.tab_bar,
            R.id.close
    })
    @Override
    public void onClick(View v) {
        // All ids in the annotation arrive here. Ids without a case, such as close and tab_bar,
        // are handled only by super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more:
                InterestHomePageMenuWin.show(this, interest);
                break;
            case R.id.icon:
                if (interest != null && !TextUtils.isEmpty(interest.getIcon())) {
                    UIPhotoActivity.launch(getActivity(), interest.getIcon());
                }
                break;
            case R.id.setting:
                UIInterestSetingFragmentV2.launch(this, interest);
                break;
            case R.id.tool_bar_write_post:
                if(interest != null){
                    WritePostWin.open(getActivity(), interest, true);
                }
                break;
            case R.id.follow_wrap:
                // An interest that requires an application opens the apply window instead of
                // sending a follow request; otherwise a follow with value 1 is sent.
                if (InterestPermissions.needApply(interest)) {
                    showApplyWin();
                    return;
                }
                followInterest(1);
                break;
            case R.id.interest_top_user_layout:
                openInterestUsers();
                break;
            case R.id.interest_post_rank_day: // 点击日榜
                if (interest != null && interest.getTop_post_day() != null) {
                    PostLauncher.open(getActivity(), interest.getTop_post_day());
                }
                break;
            case R.id.interest_post_rank_week: // 点击周榜
                if (interest != null && interest.getTop_post_week() != null) {
                    PostLauncher.open(getActivity(), interest.getTop_post_week());
                }
                break;
            case R.id.interest_post_rank_month: // 月榜
                if (interest != null && interest.getTop_post_month() != null) {
                    PostLauncher.open(getActivity(), interest.getTop_post_month());
                }
                break;
            case R.id.tab_title_post:
                // The adapter changes the page and scaleTabs snaps the titles to their final sizes
                // at once, rather than waiting for scroll callbacks.
                fragmentAdapter.selectTab(0);
                scaleTabs(0);
                break;
            case R.id.start_interest_share:
                UIInviteInterestFragment.launch(this, interest);
                break;
            case R.id.tab_title_interest:
                fragmentAdapter.selectTab(1);
                scaleTabs(1);
                break;
            case R.id.tab_title_exercise:
                fragmentAdapter.selectTab(2);
                scaleTabs(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // i is the left page and v the fraction scrolled toward i+1, so i+1 is only read while v
        // is positive. For example, i=0 and v=0.5 give tab 0 a scale of 0.85 and tab 1 a scale of
        // 0.85. At rest, v is 0 and nothing changes.
        if (v > 0 && v < 1) {
            setViewScale(tabTitles.get(i), 1 - v * 0.3f);
            setViewScale(tabTitles.get(i + 1), 0.7f + v * 0.3f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // Every known page swaps the header's scroll container to that page's fragment and
        // recolors the titles; other indexes are ignored.
        switch (i) {
            case 0:
                mHeaderViewPager.setCurrentScrollableContainer((CategoryViewHost.OnCategoryViewListener) fragmentAdapter.getItem(i));
                highlightTab(i);
                break;
            case 1:
                mHeaderViewPager.setCurrentScrollableContainer((CategoryViewHost.OnCategoryViewListener) fragmentAdapter.getItem(i));
                highlightTab(i);
                break;
            case 2:
                mHeaderViewPager.setCurrentScrollableContainer((CategoryViewHost.OnCategoryViewListener) fragmentAdapter.getItem(i));
                highlightTab(i);
                break;
        }
    }

    /**
     * Gives the selected title one text color and every other title a second color; the index must
     * match the tabTitles order.
     */
    public void highlightTab(int selectedTab) {
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i == selectedTab) {
                tabTitles.get(i).setTextColor(0xFF4ED5C7);
            } else {
                tabTitles.get(i).setTextColor(0xFF999999);
            }
        }
    }

    /**
     * Sets the selected title to full size and all others to 0.7, the same end states that
     * onPageScrolled moves between.
     */
    public void scaleTabs(int index){
        for (int i = 0; i < tabTitles.size(); i++){
            if (index == i) {
                setViewScale(tabTitles.get(i), 1);
            } else {
                setViewScale(tabTitles.get(i), 0.7f);
            }
        }
    }

    /**
     * Returns without showing anything if there is no interest or activity, no application is
     * needed, the user has already joined, or the window is already visible.
     */
    private void showApplyWin() {
        if (interest == null || getActivity() == null) {
            return;
        }
        // 如果不需要提交申请
        if (!InterestPermissions.needApply(interest)) {
            return;
        }
        // 已经加入了就不需要再提示了
        if (InterestPermissions.isJoined(interest)) {
            return;
        }
        // 申请窗口已在显示
        if (applyWin != null && applyWin.isShowing()) {
            return;
        }
        applyWin = InterestApplyWin.show(getActivity(), interest, false);
    }

    /**
     * 绑定
     *
     * @param interest
     */
    private void bindInterest(Interest interest) {
        // Detached fragments and null data are ignored, so a late server reply after detach does
        // not touch views.
        if (!isAdded() || interest == null) {
            return;
        }
        this.interest = interest;


        // The creator of the interest sees only the settings entry. Other users see "more" if they
        // have joined and the follow button if they have not.
        if (AccountManager.isCurrentUser(interest.getApply_user())) {
            vMore.setVisibility(View.GONE);
            vSetting.setVisibility(View.VISIBLE);
            vFollowWrap.setVisibility(View.GONE);
        } else {

            // For a non-member of an interest that needs an application, rank rows and "more" are
            // hidden. The rank rows are decided again below through hideRanks.
            if (InterestPermissions.needApply(interest) && !InterestPermissions.isJoined(interest)) {
                v_interest_post_rank_line.setVisibility(View.GONE);
                v_interest_post_rank_day.setVisibility(View.GONE);
                v_interest_post_rank_week.setVisibility(View.GONE);
                v_interest_post_rank_month.setVisibility(View.GONE);
                vMore.setVisibility(View.GONE);
            }

            if (InterestPermissions.isJoined(interest)) {
                vMore.setVisibility(View.VISIBLE);
                vSetting.setVisibility(View.GONE);
                vFollowWrap.setVisibility(View.GONE);
            } else {
                vMore.setVisibility(View.GONE);
                vSetting.setVisibility(View.GONE);
                vFollowWrap.setVisibility(View.VISIBLE);
            }
        }

        // Shown on every bind, undoing hideFollowAndMore for this view.
        v_interest_top_user_more.setVisibility(View.VISIBLE);

        // 加载赞助人
        loadTopUsers(v_interest_sponse_users, interest.getTop_user());

        // With pending applications both counts are shown; for example, review 3 and favorited 20
        // give "3申请加入, 20人参与". Otherwise only the participant count is shown, as in "等20人参与".
        if (interest.getReview_num() > 0) {
            text_interest_top_user_size.setText(String.format("%d申请加入, %d人参与", interest.getReview_num(), interest.getBe_favorited_num()));
        } else {
            text_interest_top_user_size.setText(String.format("等%d人参与", interest.getBe_favorited_num()));
        }

        // Same condition as the block above, so a non-member of an interest that needs an
        // application never sees the rank rows, even when rank posts exist.
        boolean hideRanks = !AccountManager.isCurrentUser(interest.getApply_user()) && InterestPermissions.needApply(interest) && !InterestPermissions.isJoined(interest);
        // Counts visible rank rows; the divider line shows only if at least one is shown. For
        // example, only a weekly post gives a count of 1 and a visible line.
        int postRankCount = 0;
        if (!hideRanks && interest.getTop_post_day() != null) {
            v_interest_post_rank_day.setVisibility(View.VISIBLE);
            postRankCount++;
            text_interest_post_rank_day_title.setText(interest.getTop_post_day().getName());
        } else {
            v_interest_post_rank_day.setVisibility(View.GONE);
        }

        if (!hideRanks && interest.getTop_post_week() != null) {
            postRankCount++;
            v_interest_post_rank_week.setVisibility(View.VISIBLE);
            text_interest_post_rank_week_title.setText(interest.getTop_post_week().getName());
        } else {
            v_interest_post_rank_week.setVisibility(View.GONE);
        }

        if (!hideRanks && interest.getTop_post_month() != null) {
            postRankCount++;
            v_interest_post_rank_month.setVisibility(View.VISIBLE);
            text_interest_post_rank_month_title.setText(interest.getTop_post_month().getName());
        } else {
            v_interest_post_rank_month.setVisibility(View.GONE);
        }

        if (postRankCount == 0) {
            v_interest_post_rank_line.setVisibility(View.GONE);
        } else {
            v_interest_post_rank_line.setVisibility(View.VISIBLE);
        }

        txtName.setText(interest.getName());
        txtTitle.setText(interest.getName());
        txtProfile.setText(interest.getContent());

        // The R.id.url tag holds the last URL requested, so a refresh with the same icon skips a
        // new load. The tag is null on the first bind, so the first load always happens.
        if (!TextUtils.isEmpty(interest.getIcon())) {
            String url = (String) imgInterestIcon.getTag(R.id.url);
            if (!interest.getIcon().equals(url)) {
                imgInterestIcon.setTag(R.id.url, interest.getIcon());
                Glide.with(this)
                        .load(interest.getIcon())
                        .d(R.color.color_image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .f()
                        .g()
                        .into(imgInterestIcon);
            }
        }

        // Same URL-tag check for the background image; an empty URL falls back to the bundled
        // header drawable.
        if (!TextUtils.isEmpty(interest.getBg_img())) {
            String url = (String) imgInterestBG.getTag(R.id.url);
            if (!interest.getBg_img().equals(url)) {
                imgInterestBG.setTag(R.id.url, interest.getBg_img());
                Glide.with(this)
                        .load(interest.getBg_img())
                        .d(R.color.color_image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .d()
                        .f()
                        .into(imgInterestBG);
            }
        } else {
            imgInterestBG.setImageResource(R.drawable.bg_head_interest);
        }
        // The write-post button shows only when can_post is exactly 1.
        if (interest.getCan_post() == 1) {
            view_tool_bar_write_post.setVisibility(View.VISIBLE);
        } else {
            view_tool_bar_write_post.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * 接收事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantChangedEvent event) {
        // Updates only the assistant of the current interest when the ids match; no views are
        // rebound.
        if (!isAdded()) {
            return;
        }
        if (event.getInterest() == null) {
            return;
        }
        if (interest == null) {
            return;
        }
        if (interest.getId() == event.getInterest().getId()) {
            interest.setAssistant(event.getInterest().getAssistant());
        }
    }

    /**
     * 接收事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        // A null vFollowWrap means the views are unbound. Otherwise the follow button becomes
        // clickable again on any such event, undoing the disable in followInterest.
        if (vFollowWrap == null) {
            return;
        }
        vFollowWrap.setClickable(true);
        Interest interest2 = event.getInterest();
        if (interest2 == null) {
            return;
        }
        if (interest == null) {
            return;
        }
        if (interest.getId() == interest2.getId()) {
            // A matching id triggers a fresh server fetch instead of binding the event's copy
            // directly.
            fetchInterest(interest2);
        }
    }

    /**
     * 接收事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostChangedEvent event) {
        // A change to a post of this interest triggers a refetch, so the rank rows and counts are
        // updated.
        Post post = event.getPost();
        if (post == null || post.getInterest() == null) {
            return;
        }
        if (interest == null) {
            return;
        }
        if (interest.getId() == post.getInterest().getId()) {
            fetchInterest(post.getInterest());
        }
    }

    /**
     * Clears the layout, then adds one 24dp circular avatar per user in list order; null data
     * leaves the layout empty. getActivity must be non-null here because it supplies the
     * resources.
     */
    public void loadTopUsers(LinearLayout layout, List<User> data) {

        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        if (data == null) {
            return;
        }

        Activity activity = getActivity();

        // 赞助人图标之间边距
        int margin = (int) (activity.getResources().getDimension(R.dimen.ui_margin));
        int w = DisplayUtils.dpToPx(activity, 24); // 赞助人图标宽高

        for (int i = 0; i < data.size(); i++) {
            CircleImageView imageView = new CircleImageView(activity);
            // LayoutParams 需要根据父视图做调整
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            // The first avatar has no margin and avatars two to four are spaced by ui_margin. From
            // the fifth on, each one overlaps the previous by a third of its width, so a width of
            // 72px gives a left margin of -24.
            if (i > 0) {
                params.leftMargin = margin; // 距离左边一个item的距离
                if (i > 3) { // 第5个起, 每个item向左重叠三分之一
                    params.leftMargin = -(w / 3);
                }
            }
            final User user = data.get(i);
            if (this != null && isAdded()) {
                ImageLoader.load(this, imageView, user.getIcon());
            } else {
                ImageLoader.load(getActivity(), imageView, user.getIcon());
            }
            // 添加到父视图中
            layout.addView(imageView, params);
        }
    }

    /**
     * Requires a logged-in user and a non-null interest. The follow button is disabled so that
     * repeated taps send no duplicate requests until the InterestChangedEvent2 handler enables it
     * again.
     */
    private void followInterest(final int isFavorite) {
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        vFollowWrap.setClickable(false);
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        // The type parameter carries isFavorite, which is 1 on the only shown call; is_task is
        // always sent as 1.
        params.put("type", isFavorite);
        params.put("is_task", 1);
        InterestFavoriteCallback callback = new InterestFavoriteCallback(interest, isFavorite);
        Niuren.requestQueue.add(RequestFactory.create("https://api2.app.example/interest/top/favorite", params, callback));
    }

    /**
     * Only a logged-in creator of the interest gets through; others get a login toast or nothing.
     */
    private void openSettings() {
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        if (interest == null || !AccountManager.isCurrentUser(interest.getApply_user())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        UIInterestSettingFragment.launch(this, bundle);
    }

    private void openInterestUsers() {
        if (interest != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("interest", interest);
            InterestInUserFragment.launch(this, bundle);
        }
    }

    /**
     * Only the id of the given interest is sent. The reply, not the argument, becomes the shown
     * interest through bindInterest.
     */
    private void fetchInterest(Interest interest) {
        if (!isAdded() || interest == null) {
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        RequestBuilder.with(this)
                .url("https://api2.app.example/interest/top/info")
                .params(params)
                .responseType(InterestResponse.class)
                .callback(new ApiCallback<Response>(this) {

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiResult<Response> result, Response data) {
                        super.onSuccess(result, data);
                        // Only an InterestResponse is handled: it is bound, saved to
                        // InterestCache, and may open the apply window when both needApply and
                        // shouldShowApply hold. showApplyWin then applies its own checks as well.
                        if (data instanceof InterestResponse) {
                            Interest interest2 = (Interest) data.getData();
                            bindInterest(interest2);
                            InterestCache.getInstance().save(interest2);
                            if (InterestPermissions.needApply(interest2) && InterestPermissions.shouldShowApply(interest2)) {
                                showApplyWin();
                            }
                        }
                    }
                });
    }

}
