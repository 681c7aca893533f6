/*
 * Shows the signed-in user's profile page: avatar, nickname, bio, post, gold and friend counts,
 * unread dots, and entries to tasks, cashier, friends, favorites, settings and club creation.
 * onCreate captures the session user and a NotificationPresenter. onCreateView binds the views,
 * registers with EventBus, the UserSession observers and the Niuren.remind listeners, and starts
 * the presenter; onDestroyView undoes each of these. refreshData only calls
 * UserController.loadMain, and the page is redrawn when EventBus events, session callbacks or
 * remind changes arrive, through showUser, the gold text or updateRedPoints. The refreshed flag
 * makes refresh from MainActivity load once until a session change clears it.
 */
package com.caltavan.nn.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.presenter.club.NotificationPresenter;
import com.caltavan.nn.club.callback.ClubLoadCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.cashier.UICashierFragment;
import com.caltavan.nn.ui.club.CreateClubFragment3;
import com.caltavan.nn.ui.clubauth.UIClubAuthMainFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.event.PostHolder;
import com.caltavan.nn.ui.event.StringHolder;
import com.caltavan.nn.ui.message.FriendsApplyFragment;
import com.caltavan.nn.ui.my.FriendListFragment;
import com.caltavan.nn.ui.my.UISettingFragment;
import com.caltavan.nn.ui.post.TitledPostListFragment;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.ui.task.UITaskFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHomePageFragment3 extends BaseFragment implements View.OnClickListener, ClubLoadCallback, MainActivity.Refreshable {

    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_policy)
    TextView userPolicy;
    @Bind(R.id.my_send)
    TextView mySend;
    @Bind(R.id.gold_num)
    TextView goldNum;
    @Bind(R.id.friends_num)
    TextView friendsNum;
    /**
     * These three dots are toggled only by updateRedPoints, from the Niuren.remind unread
     * counters.
     */
    @Bind(R.id.task_no_read_number)
    ImageView shopNoReadNumber;
    @Bind(R.id.friend_apply_point)
    ImageView friendApplyPoint;
    @Bind(R.id.gold_red_point)
    ImageView goldRedPointNum;

    /**
     * myClub and spaceView are always changed together in showUser, so the spacer's layout weight
     * tracks whether the club entry is visible.
     */
    @Bind(R.id.my_club)
    RelativeLayout myClub;

    @Bind(R.id.space_view)
    Space spaceView;

    /**
     * Held apart from UserSession. It is set in onCreate, replaced by showUser and by the login
     * callback, and nulled on logout, which is why the click handlers check it for null.
     */
    private User currentUser;

    private NotificationPresenter presenter;

    /**
     * Guards refresh so that repeated calls load only once. The session onChanged callback resets
     * it to false; the first refreshData in onViewCreated does not set it.
     */
    private boolean refreshed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists. A null here makes showUser in onViewCreated do nothing.
        currentUser = UserSession.getCurrentUser();
        presenter = new NotificationPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ui_user_home_page3, container, false);
        ButterKnife.bind(this, contentView);
        // Registering in onCreateView rather than onCreate ties these four registrations to the
        // view's lifetime; each one is undone in onDestroyView.
        EventBus.getDefault().register(this);
        UserSession.addObserver(userChangeListener);
        Niuren.remind.addDataSetChangeListener(dataSetChangeListener);
        presenter.start();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests fresh data first, then draws whatever user onCreate captured, so the page is
        // filled before new data lands. setClickListeners runs last because it needs getView(),
        // which is non-null by now.
        refreshData();
        showUser(currentUser);
        setClickListeners();
    }

    /**
     * A null user is ignored, which leaves earlier text in place. A non-null user is also stored
     * as currentUser, so later clicks act on whoever was shown last.
     */
    public void showUser(User user) {
        if (user != null) {
            setCurrentUser(user);
            // An empty nickname keeps the previous text instead of blanking the field.
            if (!TextUtils.isEmpty(user.getNickname())) {
                userName.setText(user.getNickname());
            }
            if (user.getProfile() != null) {
                String policy = user.getProfile();
                // Bios shorter than two characters, for example a single letter, are replaced by
                // the same placeholder text used when the profile is missing.
                if (policy.length() < 2) {
                    policy = "暂无简介";
                }
                userPolicy.setText(policy);
            } else {
                userPolicy.setText("暂无简介");
            }
            String postNum = String.valueOf(user.getPostNum());
            mySend.setText(postNum);

            String gold = user.getGold();
            // Gold is held as a String and passed through CommonUtils2.formatCompactNumber. The
            // StringHolder handler uses the same formatting, so both paths display alike.
            goldNum.setText(CommonUtils2.formatCompactNumber(gold));

            friendsNum.setText(String.valueOf(user.getFriendNum()));

            // Needs getContext(), so this must run while the fragment is attached. The avatar is
            // cropped to a circle and shows a placeholder colour while loading.
            Glide.with(getContext())
                    .load(user.getIcon())
                    .placeholder(R.color.color_image_placeholder)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new org.ixrovio.transform.CropCircleTransformation(getContext())})
                    .crossFade()
                    .into(userIcon);

            updateRedPoints();

            // Only type 6 users see the club entry; onClick repeats the same check before opening
            // club creation.
            if (user.getType() == 6) {
                myClub.setVisibility(View.VISIBLE);
                // The cast requires spaceView's parent to be a LinearLayout. The weight is 2 with
                // the club entry shown and 3 with it gone, so the spacer takes a larger share when
                // the club item is missing.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                lp.weight = 2.0f;
                spaceView.setLayoutParams(lp);
            } else {
                myClub.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                lp.weight = 3.0f;
                spaceView.setLayoutParams(lp);
            }

        }
    }

    /**
     * Reads the shared Niuren.remind counters. Any count above zero shows its dot, and zero or a
     * negative count hides it. It is called from showUser and, through the remind listener, posted
     * to the UI thread.
     */
    public void updateRedPoints() {

        shopNoReadNumber.setVisibility(Niuren.remind.unread_num_task > 0 ? View.VISIBLE : View.GONE);

        friendApplyPoint.setVisibility(Niuren.remind.unread_num_friend_apply > 0 ? View.VISIBLE : View.GONE);

        goldRedPointNum.setVisibility(Niuren.remind.unread_num_my_gold > 0 ? View.VISIBLE : View.GONE);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Gold updates arrive as a StringHolder. The value is stored on currentUser before display, so
     * a later showUser shows the same amount. currentUser must be non-null when this event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder value) {
        currentUser.setGold(value.getValue());
        String gold = currentUser.getGold();
        goldNum.setText(CommonUtils2.formatCompactNumber(gold));
    }

    /**
     * Club state changes, successful loads and post events all simply request another load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder value) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadStateHolder event) {
        if (event.isSuccess()) {
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvemtMainThread(PostHolder value) {
        refreshData();
    }

    /**
     * Attaches this fragment as the listener for ten click areas, whose ids must match the cases
     * in onClick. If getView() is null, nothing is wired.
     */
    public void setClickListeners() {
        View rootView = getView();
        if (rootView != null) {
            rootView.findViewById(R.id.my_club).setOnClickListener(this);
            rootView.findViewById(R.id.gold_root).setOnClickListener(this);
            rootView.findViewById(R.id.task).setOnClickListener(this);
            rootView.findViewById(R.id.my_release).setOnClickListener(this);
            rootView.findViewById(R.id.my_collect).setOnClickListener(this);
            rootView.findViewById(R.id.friend_apply).setOnClickListener(this);
            rootView.findViewById(R.id.setting).setOnClickListener(this);
            rootView.findViewById(R.id.user_view).setOnClickListener(this);
            rootView.findViewById(R.id.friends_root).setOnClickListener(this);
            rootView.findViewById(R.id.apply_auth).setOnClickListener(this);
        }
    }


    /**
     * Kept in a field so the same instance can be handed to removeObserver in onDestroyView.
     */
    private final UserSession.UserObserver userChangeListener = new UserSession.UserObserver() {
        @Override
        public void onLogout() {
            super.onLogout();
            setCurrentUser(null);
        }

        @Override
        public void onLogin() {
            setCurrentUser(UserSession.getCurrentUser());
            refreshData();
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // isAdded stops redraws once the fragment has left its activity. Clearing refreshed
            // lets the next refresh reload, and the user is drawn only if
            // UserSession.isCurrentUser accepts it.
            if (isAdded()) {
                setRefreshed(false);
                User user = UserSession.getCurrentUser();
                if (UserSession.isCurrentUser(user)) {
                    showUser(user);
                }
            }
        }
    };

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession.removeObserver(userChangeListener);
        presenter.stop();
        Niuren.remind.removeDataSetChangeListener(dataSetChangeListener);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // The first call, and the first call after a session change, loads. Later calls do nothing
        // until setRefreshed(false).
        if (!refreshed) {
            refreshed = true;
            refreshData();
        }
    }

    public void refreshData() {
        UserController.loadMain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                openSettings();
                break;
            case R.id.user_view:
                openUserInfo();
                break;
            case R.id.my_release:
                openRelease();
                break;
            case R.id.gold_root:
                openCashier();
                break;
            case R.id.friends_root:
                // Handlers for user-specific pages skip the action when no user is held, for
                // example after logout.
                if (currentUser != null) {
                    FriendListFragment.start(this, currentUser);
                }
                break;
            case R.id.apply_auth:
                UIClubAuthMainFragment.show(this);
                break;
            case R.id.task:
                openTask();
                break;
            case R.id.friend_apply:
                openFriendApply();
                break;
            case R.id.my_collect:
                openFavorites();
                break;

            case R.id.my_club:

                if (currentUser != null) {
                    if (currentUser.getType() == 6) {
                        CreateClubFragment3.start(this, new Club());
                    }
                }
                break;

        }
    }


    public void openTask() {
        if (currentUser != null) {
            UITaskFragment.start(this);
        }
    }

    public void openShop() {
        if (currentUser != null) {
            // Resets the product unread count to zero and calls notifyChanged before the shop page
            // is launched.
            Niuren.remind.unread_num_product(0).notifyChanged();
            UIshopFragment.launch(this);
        }
    }

    public void openRelease() {
        // Unlike most openers, this passes currentUser without a null check; with a null user,
        // UserReleaseFragment leaves its title unset.
        UserReleaseFragment.start(this, currentUser);
    }

    public void openFavorites() {
        if (currentUser != null) {
            // The favorites list is requested with the user's id under the user_id key and a fixed
            // endpoint.
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", currentUser.getId());
            TitledPostListFragment.startWithTitleBarParams(this, "收藏", "http://club.portal.example/user/top/favorite_post", params);
        }
    }

    public void validateUser() {
        if (currentUser == null) {

        }
    }

    public void openCashier() {
        if (currentUser != null) {
            UICashierFragment.open(this);
        }
    }

    public void openSettings() {
        UISettingFragment.start(this);
    }

    @Override
    public void onLoadPage(int page) {
        // Part of ClubLoadCallback. Any page number triggers a full refresh, skipped when the
        // fragment is not attached.
        if (isAdded()) {
            refreshData();
        }
    }

    @Override
    public void onRefresh() {

    }


    private final Remind.DataSetChangeListener dataSetChangeListener = new Remind.DataSetChangeListener() {
        @Override
        public void onChanged() {
            // The dot update is posted to Task.UI_THREAD_EXECUTOR, so view changes happen on the
            // main thread whatever thread calls onChanged.
            Task.call(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    updateRedPoints();
                    return true;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    private void openFriendApply() {
        FriendsApplyFragment.launch(this);
    }

    private void openUserInfo() {
        if (currentUser == null) {
            return;
        }
        // A getIsFriend value of 1 opens the info page with true; any other value opens it with
        // false.
        if (currentUser.getIsFriend() == 1) {
            UIUserInfoFragment.openAsFriend(this, currentUser, true);
        } else {
            UIUserInfoFragment.openAsFriend(this, currentUser, false);
        }
    }
}
