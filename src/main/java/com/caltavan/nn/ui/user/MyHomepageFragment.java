/*
 * Shows the signed-in user's profile page: name, profile text, avatar, follow, fan and favorite
 * counts, and dots for unread fans and interest. The user is first taken from AccountManager when
 * the view is created, then refreshed from the server by loadUserInfo, whose response passes
 * through bindUser into the views. Login, InterestChangedEvent and onPageShown trigger further
 * reloads. The fragment registers with EventBus, AccountManager and Niuren.remind in onCreateView
 * and unregisters in onDestroyView, so those callbacks stop once the views are unbound. Clicks are
 * dispatched by view id in onClick to other screens, most of which need a non-null user.
 */
package com.caltavan.nn.ui.user;

import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.api.ApiCallback;
import com.caltavan.nn.api.ApiRequest;
import com.caltavan.nn.api.ApiResult;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.MainActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.AttentionChangedEvent;
import com.caltavan.nn.ui.event.GoldChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent;
import com.caltavan.nn.ui.exercise.NiuExerciseFragment;
import com.caltavan.nn.ui.fund.UIFundHomePageFragment;
import com.caltavan.nn.ui.message.MessageListLauncher;
import com.caltavan.nn.ui.my.AttentionListLauncher;
import com.caltavan.nn.ui.my.FansListLauncher;
import com.caltavan.nn.ui.my.MyGoldLauncher;
import com.caltavan.nn.ui.my.SettingLauncher;
import com.caltavan.nn.ui.my.sign.UISignListFragment2;
import com.caltavan.nn.ui.post.PostListLauncher;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.PressCircleImageView;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainActivity.Refreshable so the host activity can call onPageShown when this page
 * becomes visible.
 */
public class MyHomepageFragment extends BaseFragment implements MainActivity.Refreshable {

    @Bind(R.id.nav_interest_number)
    PressCircleImageView navInterestNumber;

    @Bind(R.id.fans_now_notif)
    PressCircleImageView fansNowNotif;

    @Bind(R.id.user_icon)
    CircleImageView userIcon;

    @Bind(R.id.user_name)
    TextView userName;

    @Bind(R.id.user_policy)
    TextView userPolicy;

    @Bind(R.id.user_view)
    ScrollView userView;

    @Bind(R.id.attention_num)
    TextView attentionNum;

    @Bind(R.id.attention)
    RelativeLayout attention;

    @Bind(R.id.fans_num)
    TextView fansNum;

    @Bind(R.id.fans)
    RelativeLayout fans;

    @Bind(R.id.favorite_post_num)
    TextView favoritePostNum;

    @Bind(R.id.favorite)
    RelativeLayout favorite;

    @Bind(R.id.my_home)
    LinearLayout myHome;

    @Bind(R.id.niu_shop)
    LinearLayout niuShop;

    @Bind(R.id.my_event)
    LinearLayout myEvent;

    @Bind(R.id.my_gold)
    LinearLayout mySetting;

    @Bind(R.id.setting_simi)
    RelativeLayout settingSimi;

    @Bind(R.id.setting)
    LinearLayout setting;

    private boolean pendingLoad = true;

    /**
     * The user currently shown. It is replaced by bindUser with server data and cleared on logout,
     * and most click branches do nothing while it is null.
     */
    private User user;

    private final AccountManager.UserSessionListener userListener = new AccountManager.UserSessionListener() {
        @Override
        public void onLogout() {
            // Clearing the user makes the click branches that need a user do nothing until the
            // next login.
            super.onLogout();
            user = null;
        }

        @Override
        public void onLogin() {
            // loadUserInfo reads the user from AccountManager itself when the field is null, so
            // the request can go out even though the field is assigned on the next line.
            loadUserInfo();
            user = AccountManager.getUser();
        }
    };

    /**
     * Registered with Niuren.remind, so a change to the unread counts, such as the reset in
     * onFansClick, refreshes the dots.
     */
    final Remind.DataSetChangeListener dataSetListener = new Remind.DataSetChangeListener() {
        @Override
        public void onChanged() {
            // updateNotifications changes view visibility, so it is wrapped in a Callable and
            // handed to Task.call with Task.UI_THREAD_EXECUTOR rather than called directly.
            Task.call(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    updateNotifications();
                    return true;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ui_my_homepage, container, false);
        // Binding must come before bindUser, which writes into the bound views.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        AccountManager.addListener(userListener);
        Niuren.remind.addDataSetChangeListener(dataSetListener);
        user = AccountManager.getUser();

        // Shows the locally stored user at once, before the server reply arrives.
        bindUser(user);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after the views exist, because its success callback writes into
        // them.
        loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the unregister calls that follow stop EventBus,
        // account and remind callbacks from reaching them.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        AccountManager.removeListener(userListener);
        Niuren.remind.removeDataSetChangeListener(dataSetListener);
    }


    // Set while a reload triggered by showing the page is in flight.
    private boolean loading = false;

    /**
     * Falls back to AccountManager when no user is held and returns without a request if nobody is
     * logged in. Otherwise it sends the user_id and, on a successful response, saves and rebinds
     * the returned user. It does not check the loading flag, so event-triggered calls can overlap
     * with a pending page-shown reload.
     */
    public void loadUserInfo() {
        if (user == null){
            user = AccountManager.getUser();
            if (user == null){
                return;
            }
        }
        RequestParams requestParams = RequestParams.create();
        requestParams.put("user_id", user.getId());

        ApiRequest apiRequest = new ApiRequest(getActivity());
        apiRequest.send(requestParams, new ApiCallback<Response>(getContext()) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Clearing the flag on error lets the next onPageShown retry.
                loading = false;
            }

            @Override
            public void onSuccess(ApiResult<Response> result, Response response) {
                super.onSuccess(result, response);
                // A reply that arrives after the fragment is detached is ignored, so no view is
                // touched.
                if (!isAdded()) {
                    return;
                }
                loading = false;
                if (response.isSuccess()) {
                    User data = (User) response.getData();
                    // The returned user is written to AccountManager only when isLoggedIn accepts
                    // it; otherwise it is only displayed.
                    if (AccountManager.isLoggedIn(data)) {
                        AccountManager.saveUser(data);
                    }
                    bindUser(data);
                }
            }
        });
    }

    /**
     * A null user is ignored, leaving the views unchanged. A null profile leaves the previous text
     * in place. A profile shorter than two characters is replaced with a placeholder: "a" shows
     * the placeholder, while "ab" is shown as is. The counts are turned into strings by appending
     * an empty string.
     */
    public void bindUser(User user){
        if (user != null){
            this.user = user;

            userName.setText(this.user.getNickname());
            if (user.getProfile() != null){
                String content = user.getProfile();
                if(content.length() <2)
                    content = "暂无内容";
                userPolicy.setText(content);
            }

            // DiskCacheStrategy.RESULT keeps the decoded and transformed image on disk, so the
            // avatar reloads without decoding it again.
            Glide.with(this).load(user.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(userIcon);
            attentionNum.setText(user.getAttention_num() +"");
            fansNum.setText(user.getFavorite_num() +"");
            favoritePostNum.setText(user.getFavorite_post_num() +"");

            updateNotifications();
        }
    }

    /**
     * Each dot is shown only while its unread count in Niuren.remind is above zero; a count of
     * zero or below hides it with GONE.
     */
    private void updateNotifications() {
        if (Niuren.remind.unread_num_fans > 0) {
            fansNowNotif.setVisibility(View.VISIBLE);
        } else {
            fansNowNotif.setVisibility(View.GONE);
        }
        if (Niuren.remind.unread_num_interest > 0) {
            navInterestNumber.setVisibility(View.VISIBLE);
        } else {
            navInterestNumber.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent event) {
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangedEvent event) {
        Log.e("event", "MyHome: " + event.getType());
        // Only type 1 changes the view, by adding one to the local count without a server request;
        // for example, 5 becomes 6. Other types are only logged.
        if (user != null && event.getType() == 1) {
            int num = user.getAttention_num();
            user.setAttention_num(num + 1);
            attentionNum.setText(user.getAttention_num() + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldChangedEvent event){
        if (user != null) {
            // The gold value is stored on the held user only; no view on this page shows it.
            user.setGold(event.getGold());
        }
    }

    @Override
    @OnClick({R.id.setting, R.id.user_icon, R.id.attention, R.id.fans, R.id.favorite,
            R.id.my_home,R.id.niu_shop, R.id.my_event,
            R.id.my_gold,R.id.setting_simi, R.id.sign, R.id.fund})
    public void onClick(View v) {
        // Clicks that arrive while the fragment is not attached are ignored, since the launchers
        // need its activity.
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.setting:
                SettingLauncher.start(this);
                break;
            case R.id.user_icon:
                if (user != null){
                    // An empty icon path does not open the photo viewer.
                    if(!user.getIcon().isEmpty())
                        UIPhotoActivity.start(getActivity(),user.getIcon());
                }
                break;
            case R.id.attention:
                if (user != null){
                    AttentionListLauncher.start(this, user);
                }
                break;
            case R.id.fans:
                onFansClick();
                break;
            case R.id.favorite:
                if (user != null){
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("user_id",user.getId());
                    PostListLauncher.start(this,getString(R.string.title_shoucang),
                            "https://api2.app.example/user/top/favorite_content",map);
                }
                break;
            case R.id.my_home:
                if (user != null){
                    UserHomeLauncher.start(this, user);
                }
                break;
            case R.id.niu_shop:
                if (user != null){
                    UIshopFragment.start(this,user);
                }
                break;
            case R.id.my_event:
                NiuExerciseFragment.startWithType(this,4);
                break;
            case R.id.my_gold:
                if (user != null)
                    MyGoldLauncher.start(this,user);
                break;
            case R.id.setting_simi:
                MessageListLauncher.start(this);
                break;
            case R.id.sign:
                // Falls back to AccountManager, and the sign list is opened even if the user is
                // still null.
                if (user == null){
                    user = AccountManager.getUser();
                }
                UISignListFragment2.start(this, user);
                break;
            case R.id.fund:
                UIFundHomePageFragment.start(this);
                break;

        }
    }

    /**
     * Resets the shared fan count and notifies listeners, which through dataSetListener hides the
     * fans dot. It also zeroes the user's own count before opening the fan list. It does nothing
     * without a user.
     */
    public void onFansClick() {
        if (user == null)
            return;
        Niuren.remind.reset_unread_num_fans().notifyChanged();
        user.setUnread_num_fans(0);
        FansListLauncher.start(this, user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageShown() {
        if (!loading) {
            loading = true;
            loadUserInfo();
        }
    }

}
