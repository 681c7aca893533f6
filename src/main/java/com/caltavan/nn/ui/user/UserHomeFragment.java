/*
 * Shows a user's profile page: a collapsing header with avatar, background, name, profile text and
 * counters, above a two-page pager holding the user's publishing list and favorite clubs. The
 * shown User comes from the "user" argument or, without one, from the session's current user.
 * onViewCreated first renders that local copy and then asks the server for a fresh one. Later
 * updates arrive through a UserSession observer (registered only for the viewer's own profile),
 * the EventBus events CurrentUserRef and CurrentUserHolder, and the follow request, and each of
 * these ends in updateUserInfo. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.caltavan.nn.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.UserHeaderHelper;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.CurrentUserRef;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.my.FansFragment;
import com.caltavan.nn.ui.my.FriendListFragment;
import com.caltavan.nn.ui.my.UISettingFragment;
import com.caltavan.nn.ui.my.UIUserNiubFragment;
import com.caltavan.nn.ui.my.UserFavoriteClubsFragment;
import com.caltavan.nn.ui.my.UserPublishingFragment;
import com.caltavan.nn.ui.my.sign.SignFragment;
import com.caltavan.nn.ui.post.TitledPostListFragment;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.UserHomePageMenuWin;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles pager page changes, the interest check box and MainActivity's refresh call; the
 * setOnClickListener(this) calls compile only because BaseFragment supplies the
 * View.OnClickListener that onClick overrides.
 */
public class UserHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener,
        MainActivity.Refreshable {

    /**
     * Created once in the first onCreateView and kept across view recreation, so the page
     * fragments survive; later views only rebind it to the new ViewPager.
     */
    private RadioGroupPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;

    private ImageView tabMask;

    private ImageView bgImage;
    private ImageView signImage, moreImage;
    private ImageView settingImage;
    private ImageView followImage;
    private ImageView closeImage;
    private TextView postTabTitle;
    private TextView titleText;
    private ImageView iconImage;
    private View userInfoLayout;
    private TextView nameText;
    private TextView profileText;
    private View followWrap;
    private View tabBarInterest;
    private CheckBox interestCheckBox;

    /**
     * The profile currently rendered; updateUserInfo replaces it with each newly rendered copy, so
     * the counters and note read back from it in the event handlers are those last shown.
     */
    private User user;
    /**
     * Runs when the session user changes: it clears refreshing so the next refresh() may post
     * again, then redraws the page from the session's current user.
     */
    private final UserSession.UserObserver userSessionListener = new UserSession.UserObserver() {
        @Override
        public void onChanged() {
            refreshing = false;
            updateUserInfo(UserSession.getCurrentUser());
        }
    };
    /**
     * Set by refresh() after it posts CurrentUserHolder and cleared only by userSessionListener,
     * so repeated refresh calls post at most one event until the session reports a change.
     */
    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here rather than in onCreateView, so events can arrive while no view exists;
        // updateName copes with that by checking appBarLayout.
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            user = (User) arguments.getSerializable("user");
        }
        // With no "user" argument the page falls back to the logged-in user's own profile.
        if (user == null) {
            user = UserSession.getCurrentUser();
        }

        // Only the viewer's own profile follows session changes; onDestroy tests the same
        // condition to remove the observer.
        if (UserSession.isCurrentUser(user)) {
            UserSession.addObserver(userSessionListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (UserSession.isCurrentUser(user)) {
            UserSession.removeObserver(userSessionListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_user_home_page, container, false);

        appBarLayout = view.findViewById(R.id.header);
        collapsingToolbar = view.findViewById(R.id.header_collapsing);
        viewPager = view.findViewById(R.id.view_page);
        tabMask = view.findViewById(R.id.tab_mask);
        postTabTitle = view.findViewById(R.id.tab_title_post);

        // The name, profile and avatar views live inside the app bar, so they are looked up there
        // rather than in the whole layout.
        userInfoLayout = appBarLayout.findViewById(R.id.user_info_relative_layout);
        nameText = userInfoLayout.findViewById(R.id.name);
        profileText = userInfoLayout.findViewById(R.id.profile);
        iconImage = appBarLayout.findViewById(R.id.icon);
        iconImage.setOnClickListener(this);

        toolbar = view.findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.title);

        View tabBar = view.findViewById(R.id.tab_bar);
        tabBar.setOnClickListener(this);
        tabBarInterest = tabBar.findViewById(R.id.tab_bar_interest);
        interestCheckBox = tabBar.findViewById(R.id.interest_by_me_check_box);
        tabBarInterest.setOnClickListener(this);
        interestCheckBox.setOnCheckedChangeListener(this);
        bgImage = view.findViewById(R.id.img_bg);
        signImage = appBarLayout.findViewById(R.id.user_sgin);
        settingImage = appBarLayout.findViewById(R.id.setting);
        moreImage = appBarLayout.findViewById(R.id.more);
        followImage = appBarLayout.findViewById(R.id.follow);
        followWrap = appBarLayout.findViewById(R.id.follow_wrap);
        closeImage = appBarLayout.findViewById(R.id.close);

        // On the first view the adapter gets two pages, index 0 publishing and index 1 favorite
        // clubs, both given the same bundle with the user under "user"; with a null user no pages
        // are added. On a recreated view the existing adapter is only bound to the new pager.
        if (pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            pagerAdapter.setPageListener(this);
            User user = getUser();
            if (user != null) {
                Bundle args = new Bundle();
                args.putSerializable("user", user);
                pagerAdapter.addFragment(UserPublishingFragment.class, args);
                pagerAdapter.addFragment(UserFavoriteClubsFragment.class, args);
            }
        } else {
            pagerAdapter.bind(viewPager, null);
        }

        signImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        followWrap.setOnClickListener(this);
        appBarLayout.findViewById(R.id.name).setOnClickListener(this);
        appBarLayout.findViewById(R.id.profile).setOnClickListener(this);
        appBarLayout.findViewById(R.id.icon).setOnClickListener(this);
        appBarLayout.findViewById(R.id.user_attention).setOnClickListener(this);
        appBarLayout.findViewById(R.id.user_fans).setOnClickListener(this);
        appBarLayout.findViewById(R.id.user_favorite_post).setOnClickListener(this);
        appBarLayout.findViewById(R.id.user_gold).setOnClickListener(this);

        // Every new view starts on page 1, the favorite clubs page.
        pagerAdapter.selectPage(1);

        // Fills the header once from the user known at view creation; updateUserInfo redraws it in
        // onViewCreated.
        UserHeaderHelper.create(appBarLayout).setUser(getUser());

        return view;
    }

    /**
     * Returns page 1 only when it is a UserFavoriteClubsFragment and null otherwise; a lookup that
     * throws is logged with the page count, for example "count 0" when no pages were added because
     * the user was null.
     */
    private UserFavoriteClubsFragment getInterestFragment() {
        try {
            Fragment item = pagerAdapter.getItem(1);
            if (item instanceof UserFavoriteClubsFragment) {
                return (UserFavoriteClubsFragment) item;
            }
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "count %d", pagerAdapter.getCount());
        }
        return null;
    }

    /**
     * Depth-first search: each child is tested in order, and a nested ViewGroup is searched
     * completely before its later siblings, so the first RecyclerView in layout order is returned;
     * a null group or a tree without one gives null.
     */
    private RecyclerView findRecyclerView(ViewGroup vg) {
        if (vg != null) {
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = vg.getChildAt(i);
                if (childAt instanceof RecyclerView) {
                    return (RecyclerView) childAt;
                } else if (childAt instanceof ViewGroup) {
                    RecyclerView recyclerView = findRecyclerView((ViewGroup) childAt);
                    if (recyclerView != null) {
                        return recyclerView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Renders the local copy at once so the header is not empty while the server request is in
        // flight; the response redraws it.
        updateUserInfo(user);

        loadUserFromServer(user);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the two known pages change the tab mask and title; any other position leaves them as
     * they are.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tabMask.setImageResource(R.drawable.icon_check_2);
                postTabTitle.setText(R.string.user_home_title_post);
                break;
            case 1:
                tabMask.setImageResource(R.drawable.icon_check_1);
                postTabTitle.setText(R.string.user_home_title_interest);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.interest_by_me_check_box:
                UserFavoriteClubsFragment interestFragment = getInterestFragment();
                if (interestFragment != null) {
                    interestFragment.loadClubs(isChecked);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, then the IDs below are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more: {
                showMenu();
            }
            break;
            case R.id.icon: {
                // The avatar opens full screen only when it has an icon URL; an empty one does
                // nothing.
                if(user != null && !TextUtils.isEmpty(user.getIcon())) {
                    UIPhotoActivity.startSingle(getActivity(), user.getIcon());
                }
            }
            break;
            case R.id.tab_bar: {
                // The tab bar toggles between the two pages. Going to page 1 shows the interest
                // filter and going to page 0 hides it, but only on the viewer's own profile; for
                // other users the filter stays hidden as updateUserInfo left it.
                if (pagerAdapter.getCurrentPosition() == 0) {
                    if (UserSession.isCurrentUser(user)) {
                        tabBarInterest.setVisibility(View.VISIBLE);
                        interestCheckBox.setVisibility(View.VISIBLE);
                    }
                    pagerAdapter.selectPage(1);
                } else {
                    if (UserSession.isCurrentUser(user)) {
                        tabBarInterest.setVisibility(View.GONE);
                        interestCheckBox.setVisibility(View.GONE);
                    }
                    pagerAdapter.selectPage(0);
                }
            }
            break;
            case R.id.setting: {
                UISettingFragment.start(this);
            }
            break;
            case R.id.user_attention: {
                if (user != null) {
                    FriendListFragment.start(this, user);
                }
            }
            break;
            case R.id.user_fans: {
                if (user != null) {
                    FansFragment.start(this, user);
                }
            }
            break;
            case R.id.user_gold: {
                if (user != null) {
                    UIUserNiubFragment.start(this, user);
                }
            }
            break;
            case R.id.follow_wrap: {
                // The follow button always sends type 1, which requestAttention reports with the
                // "attention add" toast.
                requestAttention(user, 1);
            }
            break;
            case R.id.user_favorite_post: {
                if (user != null) {
                    // The favorite-post list is filtered by this user's id, passed as "user_id".
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("user_id", user.getId());
                    TitledPostListFragment.startWithTitleBarParams(this, getString(R.string.title_shoucang), "http://api.example/user/top/favorite_post", params);
                }
            }
            break;
            case R.id.tab_bar_interest: {
                // Tapping the label flips the check box, which goes through onCheckedChanged and
                // reloads the clubs.
                interestCheckBox.setChecked(interestCheckBox.isChecked() ? false : true);
            }
            break;
            case R.id.user_sgin: {
                if (user != null) {
                    SignFragment.start(this, user);
                }
            }
            break;
        }
    }

    /**
     * Does nothing while the fragment is not attached. A null user becomes an empty User once the
     * header exists, so the fields below show default values, and setUser stores whatever is
     * rendered, so later merges read from it.
     */
    private void updateUserInfo(User user) {
        if (!isAdded()) {
            return;
        }
        if (user == null && appBarLayout != null) {
            user = new User();
        }
        setUser(user);

        View view = appBarLayout;

        // Own profile: sign-in and settings icons shown, menu, follow and close hidden. Other
        // users: the reverse, with the update badge and interest filter always hidden.
        if (UserSession.isCurrentUser(user)) {
            signImage.setVisibility(View.VISIBLE);
            settingImage.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
            // The sign icon shows the "yes" state when UserHelper.hasCountDown is true for this
            // user and the "no" state otherwise.
            if (UserHelper.hasCountDown(user)) {
                signImage.setImageResource(R.drawable.icon_sign_yes);
            } else {
                signImage.setImageResource(R.drawable.icon_sign_no);
            }
            View appUpdate = appBarLayout.findViewById(R.id.app_update);
            if (AppPrefs.isUpdateVersion()) {
                appUpdate.setVisibility(View.VISIBLE);
            } else {
                appUpdate.setVisibility(View.GONE);
            }
            followWrap.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);

            // The interest filter is visible only on page 1, matching the tab bar toggle in
            // onClick.
            if (pagerAdapter.getCurrentPosition() == 0) {
                tabBarInterest.setVisibility(View.GONE);
                interestCheckBox.setVisibility(View.GONE);
            } else {
                tabBarInterest.setVisibility(View.VISIBLE);
                interestCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            closeImage.setVisibility(View.VISIBLE);
            signImage.setVisibility(View.GONE);
            settingImage.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
            appBarLayout.findViewById(R.id.app_update).setVisibility(View.GONE);
            tabBarInterest.setVisibility(View.GONE);
            interestCheckBox.setVisibility(View.GONE);


            // Three follow states: blacklisted shows a disabled, tinted button; already followed
            // hides it; not followed shows it enabled. A user matching none of the checks keeps
            // the button's previous state.
            if (User.isBlack(user)) {
                followWrap.setVisibility(View.VISIBLE);
                followWrap.setEnabled(false);
                followImage.setBackgroundResource(R.drawable.icon_follow_disable);
                followImage.getDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
            } else if (User.isAttention(user)) {
                followWrap.setVisibility(View.GONE);
            } else if (User.isUnattention(user)) {
                followWrap.setVisibility(View.VISIBLE);
                followWrap.setEnabled(true);
                followImage.setBackgroundResource(R.drawable.icon_follow);
                // The tint from the blacklisted branch is cleared, because the same view may be
                // redrawn for a changed user.
                followImage.getDrawable().clearColorFilter();
            }
        }

        // The avatar is loaded only when there is a URL; otherwise the view keeps whatever image
        // it already had.
        if (!TextUtils.isEmpty(user.getIcon())) {
            ImageView icon = view.findViewById(R.id.icon);
            Glide.with(this).load(user.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade().dontAnimate()
                    .into(icon);
        }
        // With no background URL the bundled bg_head image is shown instead.
        if (!TextUtils.isEmpty(user.getBgImg())) {
            Glide.with(this).load(user.getBgImg())
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(bgImage);
        } else {
            bgImage.setImageResource(R.drawable.bg_head);
        }

        loadIdTypeIcon((ImageView) view.findViewById(R.id.id_type_icon), user.getIdTypeUrl());

        updateName();

        // The profile line is hidden when empty. The counters below are shown as plain numbers,
        // fans coming from getFavoriteNum, while gold goes through
        // CommonUtils2.formatCompactNumber.
        TextView profileView = view.findViewById(R.id.profile);
        if (TextUtils.isEmpty(user.getProfile())) {
            profileView.setVisibility(View.GONE);
        } else {
            profileView.setVisibility(View.VISIBLE);
            profileView.setText(user.getProfile());
        }
        ((TextView) view.findViewById(R.id.favorite_post_num)).setText(String.valueOf(user.getFavoritePostNum()));
        ((TextView) view.findViewById(R.id.attention_num)).setText(String.valueOf(user.getAttentionNum()));
        ((TextView) view.findViewById(R.id.fans_num)).setText(String.valueOf(user.getFavoriteNum()));
        ((TextView) view.findViewById(R.id.gold_num)).setText(CommonUtils2.formatCompactNumber(user.getGold()));

    }

    /**
     * The note takes priority over the nickname and is drawn in a distinct color; the toolbar
     * title always matches the name. It returns early when a CurrentUserRef event arrives before
     * the header exists.
     */
    private void updateName() {
        if (appBarLayout == null) {
            return;
        }
        TextView name = appBarLayout.findViewById(R.id.name);
        if (!TextUtils.isEmpty(user.getNote())) {
            name.setText(user.getNote());
            name.setTextColor(0xFF4ED5C7);
            titleText.setText(user.getNote());
        } else {
            name.setText(user.getNickname());
            name.setTextColor(0xFF333333);
            titleText.setText(user.getNickname());
        }
    }

    /**
     * An empty URL hides the badge; otherwise it is shown and loaded with no placeholder,
     * center-cropped and without animation.
     */
    public final void loadIdTypeIcon(ImageView target, String url) {
        if (!TextUtils.isEmpty(url)) {
            target.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .placeholder((Drawable) null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .dontAnimate()
                    .into(target);
        } else {
            target.setVisibility(View.GONE);
        }
    }


    /**
     * Posts "user_id" to fetch the latest profile. A response for the session user goes to
     * UserSession.login rather than being rendered here, so redrawing relies on
     * userSessionListener; any other user is rendered at once. Responses arriving after the
     * fragment is detached are dropped, and errors go only to the base callback.
     */
    private void loadUserFromServer(User user) {
        if (user != null) {
            RequestParams params = RequestParams.create();
            params.put("user_id", user.getId());
            new ApiRequester(getActivity()).postMainUser(params, new ResultCallback<Response>(getContext()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        User user = (User) response.getData();
                        if (UserSession.isCurrentUser(user)) {
                            UserSession.login(user);
                        } else {
                            updateUserInfo(user);
                        }
                    }
                }
            });
        }
    }


    /**
     * Opens the homepage of user (the "user" argument) in DelegateFragmentActivity.
     */
    public static void openUserHome(Fragment fragment, User user) {
        openUserHome(fragment.getActivity(), user);
    }

    /**
     * Passes the user under the "user" key that onCreate reads back.
     */
    public static void openUserHome(Context context, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        DelegateFragmentActivity.startFragment(context, UserHomeFragment.class, bundle);
    }

    public static void openUserMessage(Fragment fragment, User user) {
        openUserMessage(fragment.getActivity(), user);
    }

    /**
     * Opens UIUserMessageFragment with the same "user" argument key.
     */
    public static void openUserMessage(Context context, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        DelegateFragmentActivity.startFragment(context, UIUserMessageFragment.class.getName(), bundle);
    }

    @Override
    public void refresh() {
        // Runs only for the viewer's own profile once child fragments and pager pages exist.
        if (!UserSession.isCurrentUser(user) || isCollectionEmpty(getChildFragmentManager().getFragments()) || pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        if (!refreshing) {
            // This fragment is itself subscribed to CurrentUserHolder, so the event makes it
            // re-fetch its own profile, as do any other subscribers.
            refreshing = true;
            EventBus.getDefault().post(new CurrentUserHolder(user));
        }

        // The currently selected page is refreshed too, if it supports refreshing.
        int selectedPosition = pagerAdapter.getCurrentPosition();
        Fragment selectFragment = pagerAdapter.getItem(selectedPosition);
        if (selectFragment instanceof MainActivity.Refreshable) {
            ((MainActivity.Refreshable) selectFragment).refresh();
        }

    }

    /**
     * The menu receives the user currently rendered.
     */
    private void showMenu() {
        UserHomePageMenuWin window = new UserHomePageMenuWin(this, getUser());
        window.show();
    }


    /**
     * Another screen changed a user's note: when the ids match, only the note is copied onto the
     * stored user and the name is redrawn, leaving the other fields untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserRef event) {
        if (getUser() != null) {
            if (event.getUser() != null && getUser().getId() == event.getUser().getId()) {
                getUser().setNote(event.getUser().getNote());
                updateName();
            }
        }
    }

    /**
     * Re-fetches the profile when the event names the user shown here. For other users the server
     * copy's counters are replaced by the stored ones, so a page showing 12 follows keeps showing
     * 12 whatever the server returns. Only the session user gets fresh counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder event) {
        if (getUser() != null) {
            if (event.getUser() != null && getUser().getId() == event.getUser().getId()) {
                User user1 = event.getUser();
                RequestParams params = RequestParams.create();
                params.put("user_id", user1.getId());
                new ApiRequester(getActivity()).postMainUser(params, new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (response.isSuccess()) {
                            User user = (User) response.getData();
                            if (!UserSession.isCurrentUser(user)) {
                                User storeUser = getUser();
                                user.setAttentionNum(storeUser.getAttentionNum());
                                user.setFavoriteNum(storeUser.getFavoriteNum());
                                user.setFavoritePostNum(storeUser.getFavoritePostNum());
                                user.setGold(storeUser.getGold());
                            }
                            updateUserInfo(user);
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs a login; without one it shows a toast and sends nothing. A loading dialog covers the
     * request and is dismissed on both the error and the success path. The request sends type,
     * user_id and nickname and parses the reply as UserResponse.
     */
    private void requestAttention(final User user, final int type) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), com.caltavan.nn.R.string.code_tkn001_unlogin);
            return;
        }
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        params.put("type", type);
        params.put("user_id", user.getId());
        params.put("nickname", user.getNickname());

        RequestBuilder.create(getActivity())
                .get("http://api.example/user/top/favorite")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CommonUtils.showError(getActivity(), error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            User user = ((UserResponse) response).getUser();
                            // The same counter merge as the CurrentUserHolder handler: only the
                            // session user keeps the server's counts.
                            if (user != null && !UserSession.isCurrentUser(user)) {
                                User storeUser = getUser();
                                user.setAttentionNum(storeUser.getAttentionNum());
                                user.setFavoriteNum(storeUser.getFavoriteNum());
                                user.setFavoritePostNum(storeUser.getFavoritePostNum());
                                user.setGold(storeUser.getGold());
                            }
                            updateUserInfo(user);
                            // Tells other screens about the follow change, and asks for a reload
                            // of the session user, whose following count has changed.
                            if (user != null) {
                                EventBus.getDefault().post(new UserAttention(user));
                                EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            }
                            // Type 1 shows the "added" toast and type 0 the "deleted" toast; any
                            // other type shows none.
                            if (type == 1) {
                                ToastUtils.show(getActivity(), getString(R.string.code_success_attention_add));
                            } else if (type == 0) {
                                ToastUtils.show(getActivity(), getString(R.string.code_success_attention_delete));
                            }
                        } else {
                            CommonUtils.showResponseError(getActivity(), response);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to CommentPopup only when this page is hosted outside MainActivity.
        if (!(getActivity() instanceof MainActivity)) {
            CommentPopup.onActivityResult(requestCode, resultCode, data);
        }
    }
}
