/*
 * Shows one user's profile page: a collapsing header with avatar, background, name, profile text,
 * counts and follow state, above a two-page pager of published posts and favorite clubs. onCreate
 * picks the user from the "user" argument or, failing that, the session user; onCreateView wires
 * the views and the pager; onViewCreated draws the data already held and then asks the server for
 * a fresh copy. Own profiles are kept current through a session observer added in onCreate and
 * removed in onDestroy, while EventBus handlers, live between onCreateView and onDestroyView,
 * update the note, follow state and counts. refreshUserUi decides which header controls are
 * visible, depending on whether the shown user is the session user.
 */
package com.caltavan.nn.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.ViewPagerHeaderHelper;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.CurrentUserRef;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.my.FansFragment;
import com.caltavan.nn.ui.my.FriendListFragment;
import com.caltavan.nn.ui.my.UIUserNiubFragment;
import com.caltavan.nn.ui.my.UserFavoriteClubsFragment;
import com.caltavan.nn.ui.my.UserPublishingFragment;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.UserHomePageMenuWin;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.HeaderViewPager;
import com.caltavan.nn.wdget.scroll.ContentHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the page listener of its own pager adapter, the checked-change listener of the
 * favorite-clubs filter box, and a Refreshable that MainActivity can call.
 */
public class UserHomeFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, MainActivity.Refreshable {
    private TextView postTabTitle;
    private TextView interestTabTitle;
    private ViewPager viewPager;
    private RadioGroupPagerAdapter pagerAdapter;
    private View interestTabBar;
    private CheckBox interestCheckBox;
    private ImageView tabMask;
    private Toolbar toolbar;
    private TextView titleText;
    private User user;
    /**
     * Set to false in onCreateView when the profile belongs to someone else; onPageSelected shows
     * the filter bar on page 1 only while this is true.
     */
    private boolean interestTabEnabled = true;
    private ImageView backgroundImage;
    private ImageView avatarImage;
    private View userInfoLayout;
    private TextView nameText;
    private TextView profileText;
    private ImageView sendMessageButton;
    private View headerView;
    private HeaderViewPager headerViewPager;
    private ImageView moreButton;
    private ImageView closeButton;
    private ImageView followIcon;
    private View followWrap;
    private ImageView closeIcon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments may be missing or may carry no user; in both cases the page falls back to
        // the session user.
        if (args != null) {
            user = (User) args.getSerializable("user");
        }
        if (user == null) {
            user = UserSession.getCurrentUser();
        }

        // The observer is added only for the session user's own profile; onDestroy runs the same
        // test, so the add and the remove stay paired only while user keeps passing it.
        if (UserSession.isCurrentUser(user)) {
            UserSession.addObserver(userChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (UserSession.isCurrentUser(user)) {
            UserSession.removeObserver(userChangeListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the start of onCreateView, so events reach this fragment
        // only while its views exist; the handlers use headerView without a null check.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView lets a recreated view register again
        // without a duplicate registration.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.ui_user_home_page2, container, false);

        headerViewPager = root.findViewById(R.id.headerViewPager);

        headerView = root.findViewById(R.id.header);
        viewPager = root.findViewById(R.id.view_page);
        closeIcon = root.findViewById(R.id.close);
        postTabTitle = root.findViewById(R.id.tab_title_post);
        interestTabTitle = root.findViewById(R.id.tab_title_interest);
        postTabTitle.setOnClickListener(this);
        interestTabTitle.setOnClickListener(this);

        tabMask = root.findViewById(R.id.tab_mask);

        userInfoLayout = headerView.findViewById(R.id.user_info_relative_layout);
        nameText = userInfoLayout.findViewById(R.id.name);
        profileText = userInfoLayout.findViewById(R.id.profile);

        avatarImage = headerView.findViewById(R.id.icon);
        avatarImage.setOnClickListener(this);

        toolbar = root.findViewById(R.id.toolbar);

        titleText = toolbar.findViewById(R.id.title);

        sendMessageButton = root.findViewById(R.id.send_message);

        // INVISIBLE keeps the button's space in the toolbar, and the own profile gets no click
        // listener, so the button cannot be tapped.
        if (UserSession.isCurrentUser(user)) {
            sendMessageButton.setVisibility(View.INVISIBLE);
        } else {
            sendMessageButton.setVisibility(View.VISIBLE);
            sendMessageButton.setOnClickListener(this);
        }
        View tabBar = root.findViewById(R.id.tab_bar);
        tabBar.setOnClickListener(this);

        interestTabBar = tabBar.findViewById(R.id.tab_bar_interest);

        if (!UserSession.isCurrentUser(user)) {
            interestTabEnabled = false;
            interestTabBar = tabBar.findViewById(R.id.tab_bar_interest);
        }


        interestCheckBox = tabBar.findViewById(R.id.interest_by_me_check_box);

        interestTabBar.setOnClickListener(this);
        interestCheckBox.setOnCheckedChangeListener(this);

        backgroundImage = root.findViewById(R.id.img_bg);

        moreButton = toolbar.findViewById(R.id.more);
        closeButton = toolbar.findViewById(R.id.close);
        followIcon = headerView.findViewById(R.id.follow);
        followWrap = headerView.findViewById(R.id.follow_wrap);
        // The adapter is a field, so it outlives the view; on a recreated view it is bound to the
        // new ViewPager instead of being rebuilt. Pages are added once, posts at index 0 and
        // favorite clubs at index 1, and getInterestFragment and onPageSelected depend on that
        // order.
        if (pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, viewPager);
            pagerAdapter.setPageListener(this);
            User user = getUser();
            if (user != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                pagerAdapter.addFragment(UserPublishingFragment.class, bundle);
                pagerAdapter.addFragment(UserFavoriteClubsFragment.class, bundle);
            }
        } else {
            pagerAdapter.bind(viewPager, null);
        }

        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        followWrap.setOnClickListener(this);

        headerView.findViewById(R.id.name).setOnClickListener(this);
        headerView.findViewById(R.id.profile).setOnClickListener(this);
        headerView.findViewById(R.id.icon).setOnClickListener(this);

        headerView.findViewById(R.id.user_attention).setOnClickListener(this);
        headerView.findViewById(R.id.user_fans).setOnClickListener(this);
        headerView.findViewById(R.id.user_gold).setOnClickListener(this);
        // Selects the posts page and tells the header pager which child scrolls, so the header
        // collapses with that list; the cast needs every page fragment to implement ContentHost.
        pagerAdapter.selectPage(0);
        headerViewPager.setCurrentScrollableContainer((ContentHost) pagerAdapter.getItem(0));

        ViewPagerHeaderHelper.create(root).setUser(getUser());

        return root;
    }


    /**
     * Returns the page at index 1 when it is a UserFavoriteClubsFragment, and null otherwise. Any
     * exception from the adapter, such as when no page exists at that index, is logged with the
     * current page count and also yields null.
     */
    private UserFavoriteClubsFragment getInterestFragment() {
        try {
            Fragment fragment = pagerAdapter.getItem(1);
            if (fragment instanceof UserFavoriteClubsFragment) {
                return (UserFavoriteClubsFragment) fragment;
            }
        } catch (Exception e) {
            NiuLogger.errorWithMessage(e, "count %d", pagerAdapter.getCount());
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found at any depth. A
     * null group, or a tree with no RecyclerView in it, gives null.
     */
    private RecyclerView findRecyclerView(ViewGroup group) {
        if (group != null) {
            int count = group.getChildCount();
            View childAt;
            for (int i = 0; i < count; i++) {
                childAt = group.getChildAt(i);
                if (childAt instanceof RecyclerView) {
                    return (RecyclerView) childAt;
                } else if (childAt instanceof ViewGroup) {
                    RecyclerView ret = findRecyclerView((ViewGroup) childAt);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    public void setViewScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 0 is selected first, so the posts title stays at full size and the interest title
        // starts at the 0.7 scale used for the unselected tab.
        setViewScale(interestTabTitle, 0.7f);
        // Draws at once from the user object already held, then requests the latest copy, which is
        // drawn again when the reply arrives.
        refreshUserUi(user);
        refreshUser(user);
        Drawable icon = getResources().getDrawable(R.drawable.nav_icon_back_swap);
        // Tints the back icon white before it is set on the close button.
        icon = DrawableUtils.tint(icon, Color.parseColor("#FFFFFF"));
        closeIcon.setImageDrawable(icon);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair being dragged across. Halfway from page 0 to page
        // 1 the offset is 0.5, so both titles are at 0.85; at an offset of 1.0 the posts title
        // reaches 0.7 and the interest title 1.0. With two pages, position 1 comes with an offset
        // of 0, which leaves the interest title at 1.0 and the posts title at 0.7.
        if (position == 0) {
            setViewScale(postTabTitle, 1.0f - 0.3f * positionOffset);
            setViewScale(interestTabTitle, 0.7f + 0.3f * positionOffset);
        } else {
            setViewScale(interestTabTitle, 1.0f - 0.3f * positionOffset);
            setViewScale(postTabTitle, 0.7f + 0.3f * positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Points the header's scroll tracking at the newly selected page before restyling the
        // tabs.
        headerViewPager.setCurrentScrollableContainer((ContentHost) pagerAdapter.getItem(position));
        switch (position) {
            case 0:
                // The selected tab gets the accent color and the other tab grey. Page 0 always
                // hides the filter bar, while page 1 shows it only on the user's own profile.
                postTabTitle.setTextColor(0xFF4ED5C7);
                interestTabTitle.setTextColor(0xFF999999);
                interestTabBar.setVisibility(View.GONE);
                interestCheckBox.setVisibility(View.GONE);
                break;
            case 1:
                postTabTitle.setTextColor(0xFF999999);
                interestTabTitle.setTextColor(0xFF4ED5C7);
                if (interestTabEnabled) {
                    interestTabBar.setVisibility(View.VISIBLE);
                    interestCheckBox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the box reloads the favorite clubs with the box's new state as the filter. The
        // call is skipped if page 1 cannot be found.
        switch (buttonView.getId()) {
            case R.id.interest_by_me_check_box:
                UserFavoriteClubsFragment fragment = getInterestFragment();
                if (fragment != null) {
                    fragment.loadClubs(isChecked);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Actions that need a user skip the tap when user is null; the avatar also needs a
        // non-empty icon URL before the photo viewer opens.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more:
                showMenu();
                break;
            case R.id.icon:
                if (user != null && !TextUtils.isEmpty(user.getIcon())) {
                    UIPhotoActivity.startSingle(getActivity(), user.getIcon());
                }
                break;
            case R.id.user_attention:
                if (user != null) {
                    FriendListFragment.start(this, user);
                }
                break;
            case R.id.user_fans:
                if (user != null) {
                    FansFragment.start(this, user);
                }
                break;
            case R.id.user_gold:
                if (user != null) {
                    UIUserNiubFragment.start(this, user);
                }
                break;

            case R.id.follow_wrap:
                // Type 1 is the request type sent for the follow button.
                requestFavorite(user, 1);
                break;
            // Jumps without animation; onPageSelected then applies the colors and filter bar
            // visibility for the page.
            case R.id.tab_title_post:
                interestTabBar.setVisibility(View.VISIBLE);
                interestCheckBox.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.send_message:
                sendMessage();
                break;
            // Tapping anywhere on the filter bar flips the box, which runs onCheckedChanged and
            // reloads the clubs list.
            case R.id.tab_bar_interest:
                boolean checked = interestCheckBox.isChecked();
                checked = checked != true ? true : false;
                interestCheckBox.setChecked(checked);
                break;
            case R.id.tab_title_interest:
                interestTabBar.setVisibility(View.GONE);
                interestCheckBox.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
                break;

        }
    }

    /**
     * A guest gets the not-logged-in toast. Otherwise a chat opens with the session user as
     * sender, the shown user as receiver and the nickname as the title, using request code 0; a
     * null user is ignored.
     */
    private void sendMessage() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            if (user != null) {
                Message message = new Message();
                message.setSend_by_user_id(UserSession.getCurrentUserId());
                message.setReceive_by_user_id(user.getId());
                message.setName(user.getNickname());
                UIChatFragment.startForFragment(this, message, 0);
            }
        }
    }

    /**
     * Does nothing unless the fragment is attached and its header exists. A null user becomes an
     * empty User, which is also stored as the page's user, so the getters below never run on null.
     */
    private void refreshUserUi(User user) {
        if (isAdded() && headerView != null) {
            if (user == null) {
                user = new User();
            }
            setUser(user);
            // Own profile: the menu is hidden, the update badge follows the stored update flag,
            // following oneself is not offered, and the filter bar matches the current page.
            if (UserSession.isCurrentUser(user)) {
                moreButton.setVisibility(View.GONE);
                View appUpdateIcon = toolbar.findViewById(R.id.app_update);
                if (AppPrefs.isUpdateVersion()) {
                    appUpdateIcon.setVisibility(View.VISIBLE);
                } else {
                    appUpdateIcon.setVisibility(View.GONE);
                }

                followWrap.setVisibility(View.GONE);

                if (pagerAdapter.getCurrentPosition() == 0) {
                    interestTabBar.setVisibility(View.GONE);
                    interestCheckBox.setVisibility(View.GONE);
                } else {
                    interestTabBar.setVisibility(View.VISIBLE);
                    interestCheckBox.setVisibility(View.VISIBLE);
                }
            } else {
                moreButton.setVisibility(View.VISIBLE);
                View appUpdateIcon = toolbar.findViewById(R.id.app_update);
                appUpdateIcon.setVisibility(View.GONE);

                interestTabBar.setVisibility(View.GONE);
                interestCheckBox.setVisibility(View.GONE);

                if (User.isBlack(user)) {
                    followWrap.setVisibility(View.VISIBLE);
                    followWrap.setEnabled(false);
                    followIcon.setBackgroundResource(R.drawable.icon_follow_disable);
                    followIcon.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                } else if (User.isAttention(user)) {
                    followWrap.setVisibility(View.GONE);

                } else if (User.isUnattention(user)) {
                    followWrap.setVisibility(View.VISIBLE);
                    followWrap.setEnabled(true);
                    followIcon.setBackgroundResource(R.drawable.icon_follow);
                    followIcon.getDrawable().clearColorFilter();
                }
            }


            // With no icon URL the avatar keeps whatever image it already shows, while an empty
            // background URL falls back to the bundled header image.
            if (!TextUtils.isEmpty(user.getIcon())) {
                ImageView iconImage = headerView.findViewById(R.id.icon);
                Glide.with(this)
                        .load(user.getIcon())
                        .placeholder(R.color.color_image_placeholder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .crossFade()
                        .dontAnimate()
                        .into(iconImage);
            }

            if (!TextUtils.isEmpty(user.getBgImg())) {
                Glide.with(this)
                        .load(user.getBgImg())
                        .placeholder(R.color.color_image_placeholder)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(backgroundImage);
            } else {
                backgroundImage.setImageResource(R.drawable.bg_head);
            }
            // The identity-type badge is shown only when the user has a badge URL, and hidden
            // otherwise.
            ImageView identiffyImage = headerView.findViewById(R.id.id_type_icon);
            setImageIfPresent(identiffyImage, user.getIdTypeUrl());

            updateNameViews();

            TextView profile = headerView.findViewById(R.id.profile);
            // The profile line is hidden rather than left blank when the text is empty.
            if (TextUtils.isEmpty(user.getProfile())) {
                profile.setVisibility(View.GONE);
            } else {
                profile.setVisibility(View.VISIBLE);
                profile.setText(user.getProfile());
            }
            TextView attentionNum = headerView.findViewById(R.id.attention_num);
            // Follow and fan counts are shown as plain integers, while gold goes through the
            // compact number formatter.
            attentionNum.setText(String.valueOf(user.getAttentionNum()));

            TextView fansNum = headerView.findViewById(R.id.fans_num);
            fansNum.setText(String.valueOf(user.getFavoriteNum()));

            TextView goldNum = headerView.findViewById(R.id.gold_num);
            goldNum.setText(CommonUtils2.formatCompactNumber(user.getGold()));
        }
    }

    /**
     * A note on the user takes priority over the nickname in both the header and the toolbar
     * title, and is drawn in the accent color to mark it. The method reads the user field, so
     * callers set it first.
     */
    private void updateNameViews() {
        if(headerView != null) {
            TextView name = headerView.findViewById(R.id.name);
            if (!TextUtils.isEmpty(user.getNote())) {
                name.setText(user.getNote());
                name.setTextColor(0xFF4ED5C7);
                titleText.setText(user.getNote());
            } else {
                name.setText(user.getNickname());
                name.setTextColor(0XFF333333);
                titleText.setText(user.getNickname());
            }
        }
    }

    /**
     * Shows and loads the image, center-cropped with no placeholder, when the URL is non-empty;
     * otherwise it hides the view so it takes no space.
     */
    public final void setImageIfPresent(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .placeholder((Drawable) null)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .centerCrop()
                    .dontAnimate().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * Both callbacks redraw from the session user. onChanged also clears attentionEventSent, so
     * the next refresh() posts a new CurrentUserHolder.
     */
    private final UserSession.UserObserver userChangeListener = new UserSession.UserObserver() {

        @Override
        public void onChanged() {
            attentionEventSent = false;
            refreshUserUi(UserSession.getCurrentUser());
        }

        @Override
        public void onLogin() {
            refreshUserUi(UserSession.getCurrentUser());
        }

    };

    // Whether a reload of the current user has been requested since the last user change.
    private boolean attentionEventSent = false;

    /**
     * Posts the user's id to the main-user endpoint and does nothing for a null user. The reply is
     * used only while the fragment is still attached and the response reports success.
     */
    private void refreshUser(User user) {
        if (user != null) {
            RequestParams params = RequestParams.create();
            params.put("user_id", user.getId());
            new ApiRequester(getActivity()).postMainUser(params, new ResultCallback<Response>(getContext()){


                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are left entirely to the base callback; the page keeps showing the
                    // data it already had.
                    super.onErrorResponse(error);
                }

                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (UserHomeFragment2.this.isAdded() && response.isSuccess()) {
                        User user = (User) response.getData();
                        // When the reply is the session user, it goes to UserSession.login instead
                        // of being drawn here; any other user is drawn directly.
                        if (UserSession.isCurrentUser(user)) {
                            UserSession.login(user);
                        } else {
                            refreshUserUi(user);
                        }
                    }
                }

            });
        }
    }

    /**
     * Each opener stores the user under "user" and starts UIUserMessageFragment in a
     * DelegateFragmentActivity; this overload uses the fragment's activity.
     */
    public static void openUserMessage(Fragment fragment, User user) {
        openUserMessage(fragment.getActivity(), user);
    }

    public static void openUserMessage(final Activity activity, final User user) {
        final Bundle params = new Bundle();
        params.putSerializable("user", user);
        DelegateFragmentActivity.startFragment(activity, UIUserMessageFragment.class.getName(), params);
    }

    public static void openUserMessage(final Context context, final User user) {
        final Bundle params = new Bundle();
        params.putSerializable("user", user);
        DelegateFragmentActivity.startFragment(context, UIUserMessageFragment.class.getName(), params);
    }

    @Override
    public void refresh() {

        if (!UserSession.isCurrentUser(user)) {
            return;
        }
        if (isCollectionEmpty(getChildFragmentManager().getFragments())) {
            return;
        }

        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }

        if (!attentionEventSent) {
            attentionEventSent = true;
            EventBus.getDefault().post(new CurrentUserHolder(user));
        }
        int position = pagerAdapter.getCurrentPosition();
        Fragment fragment = pagerAdapter.getItem(position);
        if (fragment instanceof MainActivity.Refreshable) {
            MainActivity.Refreshable refreshable = (MainActivity.Refreshable) fragment;
            refreshable.refresh();
        }
    }

    private void showMenu() {
        UserHomePageMenuWin menu = new UserHomePageMenuWin(this, getUser());
        menu.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserRef event) {
        // Applies a note change only when the event is about the same user id, and redraws just
        // the name views.
        if (getUser() != null && event.getUser() != null && getUser().getId() == event.getUser().getId()) {
            getUser().setNote(event.getUser().getNote());
            updateNameViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention event) {
        // On someone else's profile, an event for that user redraws the header from the event's
        // user, which updates the follow button.
        if (!UserSession.isCurrentUser(user) && event.getUser().getId() == user.getId()) {
            refreshUserUi(event.getUser());
        }
        // On the own profile, a new follow (state 1) adds one to the shown count by parsing its
        // current text; "12" becomes "13".
        if (UserSession.isCurrentUser(user) && event.getAttentionState() == 1) {
            TextView attentionNum = headerView.findViewById(R.id.attention_num);
            attentionNum.setText(String.valueOf(Integer.parseInt(attentionNum.getText().toString()) + 1));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder event) {
        // Fetches a fresh copy when the event is about the shown user; refreshUserUi itself checks
        // isAdded before drawing.
        if (getUser() != null && event.getUser() != null && getUser().getId() == event.getUser().getId()) {
            final User user = event.getUser();

            RequestParams params = RequestParams.create();
            params.put("user_id", user.getId());
            new ApiRequester(getActivity()).postMainUser(params, new ResultCallback<Response>(UserHomeFragment2.this) {


                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                @Override
                public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                    super.onJsonSuccess(request, response);
                    if (response.isSuccess()) {
                        User updateUser = (User) response.getData();
                        // For a user other than the session user, the four counts are copied from
                        // the user already shown, so the reply changes the other fields but not
                        // those numbers.
                        if (!UserSession.isCurrentUser(updateUser)) {
                            User originUser = getUser();
                            updateUser.setAttentionNum(originUser.getAttentionNum());
                            updateUser.setFavoriteNum(originUser.getFavoriteNum());
                            updateUser.setFavoritePostNum(originUser.getFavoritePostNum());
                            updateUser.setGold(originUser.getGold());
                        }
                        refreshUserUi(updateUser);
                    }
                }
            });
        }
    }


    /**
     * Guests get the not-logged-in toast. Otherwise the type, id and nickname go onto the app-wide
     * request queue, with a UserController handling the result.
     */
    private void requestFavorite(User user, int type) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            RequestParams params = RequestParams.create();
            params.put("type", type);
            params.put("user_id", user.getId());
            params.put("nickname", user.getNickname());
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.social.example/user/top/favorite", params, new UserController(0, user)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to CommentPopup only when the host activity is not MainActivity.
        super.onActivityResult(requestCode, resultCode, data);
        if (!(getActivity() instanceof MainActivity)) {
            CommentPopup.onActivityResult(requestCode, resultCode, data);
        }
    }

}
