/*
 * Shows one interest group's home page: a header, visibility rules that depend on the user's role,
 * a strip of top users, day, week and month top-post rows, and a pager with two post-list pages.
 * The Interest comes from the fragment arguments. bindInterest redraws the whole page from it and
 * is called again whenever a matching InterestChangedEvent2 or PostEvent arrives. In those cases
 * loadTopInfo fetches fresh data whose reply goes back into bindInterest. The EventBus
 * registration lasts from onCreate to onDestroy, which is longer than the view, so bindInterest
 * checks whether views are bound before touching them. Taps on many views reach one onClick, which
 * branches on the view id.
 */
package com.caltavan.nn.ui.interest;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.FindPagerAdapter;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiRequest;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.permission.InterestPermissions;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.InterestResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.UIWriterActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.AppBarUtils;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.ui.event.PostEvent;
import com.caltavan.nn.ui.post.PostDetailActivity;
import com.caltavan.nn.ui.window.InterestApplyWin;
import com.caltavan.nn.ui.window.InterestHomePageMenuWin;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Declares the page-change callbacks that set the tab mask image and tab title for the two pages.
 * The scroll callbacks are left empty.
 */
public class UIInterestHomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.header)
    public AppBarLayout mHeaderView;

    @Bind(R.id.view_page)
    public ViewPager mViewPager;
    @Bind(R.id.tab_mask)
    public ImageView imgTabMask;

    @Bind(R.id.tab_title_post)
    public TextView txtTabTitle;
    @Bind(R.id.title)
    public TextView txtTitle;
    @Bind(R.id.name)
    public TextView txtName;
    @Bind(R.id.profile)
    public TextView txtProfile;
    @Bind(R.id.icon)
    public ImageView imgInterestIcon;
    @Bind(R.id.img_bg)
    public ImageView imgInterestBG;


    @Bind(R.id.more)
    public View vMore;
    @Bind(R.id.setting)
    public View vSetting;
    @Bind(R.id.follow_wrap)
    public View vFollowWrap;

    @Bind(R.id.interest_top_user_line)
    public View v_interest_top_user_line;
    @Bind(R.id.interest_top_user_layout)
    public View v_interest_top_user_layout;
    @Bind(R.id.interest_top_user_more)
    public View v_interest_top_user_more;
    @Bind(R.id.interest_top_users)
    public LinearLayout v_interest_sponse_users;
    @Bind(R.id.interest_top_user_size)
    public TextView text_interest_top_user_size;

    @Bind(R.id.interest_post_rank_line)
    public View v_interest_post_rank_line;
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
    public LinearLayout view_tool_bar_write_post;


    /**
     * The adapter is kept across view destruction, so the pages added on first creation survive
     * when the view is rebuilt from the back stack.
     */
    public FindPagerAdapter pagerAdapter;
    /**
     * The current interest. It is set from the arguments and replaced by each bindInterest call.
     * Many branches treat null as "do nothing".
     */
    public Interest interest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here instead of in onCreateView means events can arrive while no view
        // exists. bindInterest's vMore null check covers that case.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Missing arguments leave interest null, so no pages are added and most actions below
            // return early.
            interest = (Interest) getArguments().getSerializable("interest");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_home_page, container, false);
        ButterKnife.bind(this, view);

        // On first creation the adapter gets two InterestPostListFragment pages, with type 1 in
        // the first and type 2 in the second. Both receive the same interest, but only when it is
        // non-null, or the pager stays empty.
        if (pagerAdapter == null) {
            pagerAdapter = new FindPagerAdapter(this, null, mViewPager);
            pagerAdapter.setFragment(this);
            if (interest != null) {
                Bundle hotBundle = new Bundle();
                hotBundle.putSerializable("interest", interest);
                hotBundle.putInt("type", 1);
                pagerAdapter.addPage(InterestPostListFragment.class, hotBundle);

                Bundle newBundle = new Bundle();
                newBundle.putSerializable("interest", interest);
                newBundle.putInt("type", 2);
                pagerAdapter.addPage(InterestPostListFragment.class, newBundle);
            }
        } else {
            // On view recreation the existing adapter is pointed at the newly inflated ViewPager
            // instead of being rebuilt.
            pagerAdapter.bindViewPager(mViewPager, null);
        }

        // bindInterest runs before hideActionViews, so once the view is created the follow button
        // and the top-user "more" arrow stay hidden. They remain hidden until a later bindInterest
        // call from an event or from loadTopInfo.
        bindInterest(interest);
        hideActionViews();
        AppBarUtils.setup(mHeaderView);
        // The second page, type 2, starts selected. For position 1, onPageSelected shows
        // icon_check_1 and the second tab title.
        pagerAdapter.setCurrentItem(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are nulled here while the fragment lives on. Code reached from events or
        // network replies must therefore check the views before using them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void hideActionViews() {
        vFollowWrap.setVisibility(View.GONE);
        v_interest_top_user_more.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only positions 0 and 1 are handled, which matches the two pages added in onCreateView. Any
     * other position leaves the mask and title unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                imgTabMask.setImageResource(R.drawable.icon_check_2);
                txtTabTitle.setText("热帖");
                break;
            case 1:
                imgTabMask.setImageResource(R.drawable.icon_check_1);
                txtTabTitle.setText("新帖");
                break;
        }
    }

    @OnClick({R.id.more,
            R.id.icon,
            R.id.tab_bar,
            R.id.follow_wrap,
            R.id.setting,
            R.id.tool_bar_write_post,
            R.id.interest_post_rank_day,
            R.id.interest_post_rank_week,
            R.id.interest_post_rank_month,
            R.id.interest_top_user_layout,
            R.id.close})

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every id. Ids with no case below, such as close, get only
        // that base handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more:
                InterestHomePageMenuWin.show(UIInterestHomePageFragment.this, interest);
                break;
            case R.id.icon:
                if (interest != null && !TextUtils.isEmpty(interest.getIcon())) {
                    UIPhotoActivity.start(getActivity(), interest.getIcon());
                }
                break;
            // Toggles between the two pages. From 0 it goes to 1, and from 1 or any other index it
            // goes to 0.
            case R.id.tab_bar:
                if (pagerAdapter.getCurrentItem() == 0) {
                    pagerAdapter.setCurrentItem(1);
                } else {
                    pagerAdapter.setCurrentItem(0);
                }
                break;
            case R.id.setting:
                openSetting();
                break;

            case R.id.tool_bar_write_post:
                if (interest != null) {
                    UIWriterActivity.start(getActivity(), interest);
                }
                break;
            // The only caller of updateAttention. It always passes 1 and never 0.
            case R.id.follow_wrap:
                //关注
                updateAttention(1);
                break;
            case R.id.interest_top_user_layout:
                //关注列表
                openInterestUsers();
                break;
            case R.id.interest_post_rank_day:
                if (interest != null && interest.getTop_post_day() != null) {
                    PostDetailActivity.start(getActivity(), interest.getTop_post_day());
                }
                break;
            case R.id.interest_post_rank_week:
                if (interest != null && interest.getTop_post_week() != null) {
                    PostDetailActivity.start(getActivity(), interest.getTop_post_week());
                }
                break;
            case R.id.interest_post_rank_month:
                if (interest != null && interest.getTop_post_month() != null) {
                    PostDetailActivity.start(getActivity(), interest.getTop_post_month());
                }
                break;
        }
    }

    /**
     * This is an instance field, not part of the view, so it survives view recreation. The apply
     * prompt is shown at most once for each fragment instance.
     */
    private boolean applyPrompted = false;

    /**
     * Opens InterestApplyWin only when the interest requires an application and the user is not
     * yet a member. The prompt is marked done only when it is actually shown.
     */
    private void showApplyDialog() {
        if (interest != null && !applyPrompted) {
            if (InterestPermissions.needsApply(interest)) {
                if (!InterestPermissions.isMember(interest)) {
                    InterestApplyWin.show(getActivity(), interest, false);
                    applyPrompted = true;
                }
            }
        }
    }

    /**
     * Callers pass either the stored interest or a fresh copy from an event or a network reply.
     * The isAdded and null guards let all of them call in without checking first.
     */
    private void bindInterest(Interest interest) {
        if(!isAdded() || interest == null){
            return;
        }
        // The new interest is stored before the view check, so a reply that arrives while the view
        // is gone still updates the data. The next onCreateView then draws it.
        this.interest = interest;
        // With the view destroyed (in the back stack), the views are unbound: the next view binds
        // it.
        if (vMore == null) {
            return;
        }
        //管理者
        if (AccountManager.isOwner(interest.getApply_user())) {
            vMore.setVisibility(View.GONE);
            vSetting.setVisibility(View.VISIBLE);
            vFollowWrap.setVisibility(View.GONE);
        } else {
            //普通用户
            if (InterestPermissions.needsApply(interest) && !InterestPermissions.isMember(interest)) {
                //提交申请
                v_interest_post_rank_line.setVisibility(View.GONE);
                v_interest_post_rank_day.setVisibility(View.GONE);
                v_interest_post_rank_week.setVisibility(View.GONE);
                v_interest_post_rank_month.setVisibility(View.GONE);
                vMore.setVisibility(View.GONE);
            } else {
                if (InterestPermissions.isMember(interest)) {
                    vMore.setVisibility(View.VISIBLE);
                    vSetting.setVisibility(View.GONE);
                    vFollowWrap.setVisibility(View.GONE);
                } else {
                    vMore.setVisibility(View.GONE);
                    vSetting.setVisibility(View.GONE);
                    vFollowWrap.setVisibility(View.VISIBLE);
                }
            }
        }
        // Set for every role. This undoes hideActionViews on each call that reaches this point.
        v_interest_top_user_more.setVisibility(View.VISIBLE);
        showTopUsers(v_interest_sponse_users, interest.getTop_user());
        // The first wording includes both the pending application count and the participant count.
        // When there are no pending applications, only the participant count is shown.
        if (interest.getReview_num() > 0) {
            text_interest_top_user_size.setText(String.format("%d申请加入, %d人参与", interest.getReview_num(), interest.getBe_favorited_num()));
        } else {
            text_interest_top_user_size.setText(String.format("等%d人参与", interest.getBe_favorited_num()));
        }
        int rankSize = 0;
        // This repeats the gate from the non-owner branch above, so the rank rows below stay
        // hidden for that user even when top posts exist. An owner always passes it.
        boolean rankHidden = !AccountManager.isOwner(interest.getApply_user())
                && InterestPermissions.needsApply(interest) && !InterestPermissions.isMember(interest);
        if (!rankHidden && interest.getTop_post_day() != null) {
            rankSize++;
            v_interest_post_rank_day.setVisibility(View.VISIBLE);
            text_interest_post_rank_day_title.setText(interest.getTop_post_day().getName());
        } else {
            v_interest_post_rank_day.setVisibility(View.GONE);
        }
        if (!rankHidden && interest.getTop_post_week() != null) {
            rankSize++;
            v_interest_post_rank_week.setVisibility(View.VISIBLE);
            text_interest_post_rank_week_title.setText(interest.getTop_post_week().getName());
        } else {
            v_interest_post_rank_week.setVisibility(View.GONE);
        }
        if (!rankHidden && interest.getTop_post_month() != null) {
            rankSize++;
            v_interest_post_rank_month.setVisibility(View.VISIBLE);
            text_interest_post_rank_month_title.setText(interest.getTop_post_month().getName());
        } else {
            v_interest_post_rank_month.setVisibility(View.GONE);
        }

        // rankSize counts the rows shown: 0 to 3. For example, only a day and a month post gives 2
        // and shows the divider, while hidden ranks or no top posts give 0 and hide it.
        if (rankSize == 0) {
            v_interest_post_rank_line.setVisibility(View.GONE);
        } else {
            v_interest_post_rank_line.setVisibility(View.VISIBLE);
        }
        txtName.setText(interest.getName());
        txtTitle.setText(interest.getName());
        txtProfile.setText(interest.getContent());
        if (!TextUtils.isEmpty(interest.getIcon())) {
            // The last loaded URL is stored on the view under R.id.url. Rebinding with the same
            // icon skips a new image load, so repeated event-driven rebinds do not reload it.
            String urlTag = (String) imgInterestIcon.getTag(R.id.url);
            if (!interest.getIcon().equals(urlTag)) {
                imgInterestIcon.setTag(R.id.url, interest.getIcon());
                com.bumptech.glide.l
                        .a(this)
                        .a(interest.getIcon())
                        .d(R.color.color_image_placeholder)
                        .a(com.bumptech.glide.load.b.c_2.ALL)
                        .f()
                        .g()
                        .a(imgInterestIcon);
            }

        }
        if (!TextUtils.isEmpty(interest.getBg_img())) {
            String urlTag = (String) imgInterestBG.getTag(R.id.url);
            if (!interest.getBg_img().equals(urlTag)) {
                imgInterestBG.setTag(R.id.url, interest.getBg_img());
                com.bumptech.glide.l
                        .a(this)
                        .a(interest.getBg_img())
                        .d(R.color.color_image_placeholder)
                        .a(com.bumptech.glide.load.b.c_2.ALL)
                        .d()
                        .f()
                        .a(imgInterestBG);
            }
        } else {
            // With no background URL, the fixed drawable is shown. The R.id.url tag on this view
            // is not cleared here.
            imgInterestBG.setImageResource(R.drawable.bg_head_interest);
        }

        showApplyDialog();

        // Only can_post equal to 1 enables the write button and gives it the active icon and
        // colour. Every other value disables it and greys it out.
        if (interest.getCan_post() == 1) {
            view_tool_bar_write_post.setEnabled(true);
            ImageView imgWriter = (ImageView) view_tool_bar_write_post.findViewById(R.id.image);
            TextView txtWriter = (TextView) view_tool_bar_write_post.findViewById(R.id.text);
            imgWriter.setImageResource(R.drawable.icon_tool_write);
            txtWriter.setTextColor(0xFF4ED5C7);
        } else {
            view_tool_bar_write_post.setEnabled(false);
            ImageView imgWriter = (ImageView) view_tool_bar_write_post.findViewById(R.id.image);
            TextView txtWriter = (TextView) view_tool_bar_write_post.findViewById(R.id.text);
            imgWriter.setImageResource(R.drawable.icon_tool_write_grey);
            txtWriter.setTextColor(0xFFE0DDD9);
        }
    }

    /**
     * Matches events by interest id only. Events for other interests are ignored, and so is any
     * event that arrives while interest is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        Interest newInterest = event.getInterest();
        if (newInterest != null) {
            // The event's data is drawn at once, and loadTopInfo then fetches the server's
            // version, which is drawn again when it arrives.
            if (interest != null && interest.getId() == newInterest.getId()) {
                bindInterest(newInterest);
                loadTopInfo(newInterest);
            }
        }
    }

    /**
     * A post event triggers a refresh only when the post belongs to the interest on screen. Its
     * own interest object is passed along just for its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostEvent event) {
        Post post = event.getPost();
        if (post != null && post.getInterest() != null && interest != null) {
            if (interest.getId() == post.getInterest().getId()) {
                loadTopInfo(post.getInterest());
            }
        }
    }

    /**
     * Rebuilds the avatar strip from scratch on each call, so repeated binds never add duplicate
     * avatars. A null list leaves the strip empty.
     */
    public void showTopUsers(LinearLayout parent, List<User> users) {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        if (users != null) {

            Activity context = getActivity();
            int rsp = (int) context.getResources().getDimension(R.dimen.ui_margin);
            int size = DisplayUtils.dipToPx(context, 24.0F);
            for (int i = 0; i < users.size(); i++) {
                CircleImageView imageView = new CircleImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                // The first avatar gets no margin, and the second to fourth are spaced by
                // ui_margin. From the fifth on, the margin is minus a third of the size, so those
                // avatars overlap. For a size of 72 px, that is -24.
                if (i > 0) {
                    layoutParams.leftMargin = rsp;
                    if (i > 3) {
                        layoutParams.leftMargin = -(size / 3);
                    }
                }
                User user = users.get(i);
                if (this != null && this.isAdded()) {
                    ImageLoader.load(this, imageView, user.getIcon());
                } else {
                    ImageLoader.load(getActivity(), imageView, user.getIcon());
                }
                parent.addView(imageView, layoutParams);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    /**
     * 关注
     *
     * @param type 关注和取消关注:1表示关注，0表示取消关注。
     */
    private void updateAttention(final int type) {
        // The login check comes before any use of interest. A logged-out tap shows the unlogin
        // toast and sends no request.
        if (!AccountManager.isLogin()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        params.put("type", type);
        ApiRequest
                .with(this.getActivity())
                .post("https://api.app.example/interest/top/favorite", params, new ApiCallback<Response>(getActivity()) {
                    @Override
                    public void onError(com.android.volley.t error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResult(ApiResult<Response> result, Response response) {
                        super.onResult(result, response);
                        // The reply can arrive after the fragment has been detached. The isAdded
                        // check stops getActivity or getString from running on a detached
                        // fragment.
                        if (UIInterestHomePageFragment.this.isAdded()) {
                            if (response.isSuccess()) {
                                interest.setAttention(type);
                                // An InterestChangedEvent2 is built from the updated interest and
                                // the type, and handed to the default EventBus. This fragment also
                                // has a handler for that event type.
                                EventBus.getDefault().d(new InterestChangedEvent2(interest, type));
                                if (type == 1) {
                                    ToastUtils.show(getActivity(), getString(R.string.code_success_attention_add));
                                } else if (type == 0) {
                                    ToastUtils.show(getActivity(), getString(R.string.code_success_attention_delete));
                                }
                            } else {
                                ToastUtils.show(getActivity(), Code.parse(getActivity(), response));
                            }
                        }
                    }
                });
    }

    /**
     * Returns silently for a null interest or a non-owner. Only a logged-out user gets feedback,
     * and the settings page opens only for the owner.
     */
    private void openSetting() {
        if (!AccountManager.isLogin()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        if (interest == null) {
            return;
        }
        if (!AccountManager.isOwner(interest.getApply_user())) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        UIInterestSettingFragment.start(this, args);
    }

    /**
     * Opens the member list only when the interest and its apply_user are both present. Otherwise
     * the tap does nothing.
     */
    private void openInterestUsers() {
        if (interest == null) {
            return;
        }
        if (interest.getApply_user() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("interest", interest);
        InterestInUserFragment.start(this, args);
    }

    /**
     * 加载兴趣圈相关信息
     */
    private void loadTopInfo(final Interest interest) {
        // The parameter shadows the field. Only its id is sent, and the field is replaced when the
        // reply is bound.
        if(!isAdded())
            return;
        if (interest == null) {
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        RequestBuilder.with(this)
                .url("https://api.app.example/interest/top/info")
                .params(params)
                .responseType(InterestResponse.class)
                .execute(new ApiCallback<Response>(this) {
                    @Override
                    public void onError(com.android.volley.t error) {
                        super.onError(error);
                    }

                    @Override
                    public void onResult(ApiResult<Response> result, Response response) {
                        super.onResult(result, response);
                        // Any reply that is not an InterestResponse is ignored. bindInterest
                        // itself handles a detached fragment or null data in the reply.
                        if (response instanceof InterestResponse) {
                            Interest data = (Interest) response.getData();
                            bindInterest(data);
                        }
                    }
                });
    }

}
