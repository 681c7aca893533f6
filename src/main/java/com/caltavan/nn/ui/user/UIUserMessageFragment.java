/*
 * Shows a profile card for another user, or for the signed-in user, as a fragment hosted by a
 * delegate activity, and runs the friend, blacklist, note, chat and report actions from it. The
 * card is first bound from the User in the fragment arguments, then refreshed by a profile request
 * whose result replaces the user field and rebinds the views. Friend and blacklist state flow from
 * getIsFriend and getIsBlack into friendState and blacklisted, which the add-friend and blacklist
 * clicks later read to choose between a hint and a dialog. Server results are posted to other
 * screens over EventBus, and the fragment also listens for CurrentUserHolder events to refresh its
 * own profile.
 */
package com.caltavan.nn.ui.user;

import bolts.Task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.MessageDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.ClubTopUserFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.CurrentUserRef;
import com.caltavan.nn.ui.event.IndexHolder;
import com.caltavan.nn.ui.event.UserSelection;
import com.caltavan.nn.ui.window.InputPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import org.ixrovio.transform.CropCircleTransformation;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are injected by ButterKnife in onCreateView and released in onDestroyView, so any view
 * field is null outside that span.
 */
public class UIUserMessageFragment extends BaseFragment {
    @Bind(R.id.sponsor_rank_num)
    TextView sponsorRankNum;
    @Bind(R.id.sponsor_sign)
    LinearLayout sponsorSign;
    @Bind(R.id.rich_rank_num)
    TextView richRankNum;
    @Bind(R.id.rich_sign)
    LinearLayout richSign;
    @Bind(R.id.user_gold)
    TextView userGold;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_synopsis)
    TextView userSynopsis;
    @Bind(R.id.black_list_tv)
    TextView blackListTv;
    @Bind(R.id.friend_sign)
    ImageView friendSign;
    @Bind(R.id.root)
    RelativeLayout root;
    /**
     * The close button of the exit id is held under this field name.
     */
    @Bind(R.id.exit)
    ImageView imageView;

    /**
     * The user on display; setUser replaces it when a profile or blacklist response arrives, so
     * click handlers always read the latest copy received.
     */
    private User user;
    /**
     * Holds one of the four constants below; updateBlacklistState sets it, and the add_friends
     * click and getBlacklistHint read it. Starting as allowed means a tap before any blacklist
     * state is bound opens the request dialog.
     */
    private int friendState = 1; // 1为允许加好友

    /**
     * Values for friendState: ADD_FRIEND_ALLOWED lets the add-friend tap open the request dialog,
     * and any other value shows the hint from getBlacklistHint instead.
     */
    private static final int ADD_FRIEND_ALLOWED = 1;
    private static final int BLOCKED_BY_ME = 2;
    private static final int BLOCKED_BY_THEM = 3;
    private static final int BLOCKED_BY_BOTH = 4;

    @Bind(R.id.common_interest)
    TextView common_interest;
    @Bind(R.id.type_icon)
    ImageView typeIcon;

    /**
     * True only when the server reports blackState 2; it decides whether the blacklist action
     * offers removal or addition.
     */
    private boolean blacklisted;  // 是否在自己的黑名单中
    /**
     * Taken from the isRequestList argument; when true and a friend application from this user is
     * pending, the accept button replaces add-friend.
     */
    private boolean isRequestList;

    /**
     * The fname entry carries this class name, from which DelegateFragmentActivity builds the
     * fragment; this overload starts it for a result from the given fragment.
     */
    public static void launch(Fragment fragment, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString("fname", UIUserMessageFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    /**
     * Same arguments as the fragment overload, but started from an activity and without a result.
     */
    public static void launch(Activity activity, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString("fname", UIUserMessageFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    /**
     * Adds the isRequestList flag that enables the pending-request button in showPendingRequest.
     */
    public static void launch(Fragment fragment, User user, boolean isRequestList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putBoolean("isRequestList", isRequestList);
        bundle.putString("fname", UIUserMessageFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    /**
     * Arguments are read here, before any view exists, so user is set by the time onViewCreated
     * binds it; without arguments user stays null and bindUser and loadTopInfo do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
            // A missing isRequestList entry reads as false.
            isRequestList = bundle.getBoolean("isRequestList", false);
        }
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        // The alpha goes on the host activity window as a whole, not only on this fragment's view.
        lp.alpha = 0.99f; // 透明度
        getActivity().getWindow().setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_user_message, container, false);
        // Registration here pairs with unregister in onDestroyView; EventBus rejects a second
        // register of the same subscriber, so the two calls must stay in matching lifecycle
        // callbacks.
        EventBus.getDefault().register(this);
        // After this call each @Bind field points into the new tree and the listed click ids route
        // to onClick.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The passed user is shown at once; loadTopInfo then fetches the full profile and rebinds
        // when it returns, and the entrance animation starts without waiting for that request.
        bindUser(user);
        loadTopInfo(user);
        // 动画
        startEntranceAnimation();
    }

    /**
     * A null user leaves the layout defaults. Gold text is only replaced when non-empty, so an
     * empty value keeps whatever the view already shows, including text from an earlier binding.
     */
    private void bindUser(User user) {
        if (user != null) {
            String gold = user.getGold();
            if (!TextUtils.isEmpty(gold)) {
                // The gold value is shortened by CommonUtils2.formatCompactNumber, wrapped in a
                // colored font tag inside the sentence, and parsed by Html.fromHtml into styled
                // text.
                Object showGold = Html.fromHtml(String.format("坐拥 <font color='#4ed5c7'>%s</font> 牛币", CommonUtils2.formatCompactNumber(gold)));
                userGold.setText((Spanned) showGold);
            }
            bindProfile(user);
            bindActions(user);
        }
    }

    /**
     * Rank badges appear only for positive ranks, and zero or below hides them; for example
     * rewardGoldTop 3 shows the sponsor badge with the text no.3, while tycoonGoldTop 0 hides the
     * rich badge.
     */
    private void bindProfile(User user) {
        int tycoonGoldTop = user.getTycoonGoldTop();
        int rewardGoldTop = user.getRewardGoldTop();
        if (rewardGoldTop > 0) {
            sponsorSign.setVisibility(View.VISIBLE);
            sponsorRankNum.setText(String.format("打赏榜 no.%d", rewardGoldTop));
        } else {
            sponsorSign.setVisibility(View.GONE);
        }
        if (tycoonGoldTop > 0) {
            richSign.setVisibility(View.VISIBLE);
            richRankNum.setText(String.format("土豪榜 no.%d", tycoonGoldTop));
        } else {
            richSign.setVisibility(View.GONE);
        }
        // A non-empty note wins and is shown in the highlight color; otherwise the nickname is
        // shown, and if both are empty the name view keeps its previous text.
        String note = user.getNote();
        if (!TextUtils.isEmpty(note)) {
            userName.setText(Html.fromHtml(String.format("<font color = '#4ed5c7'>%s</font>", note)));
        } else {
            String nickname = user.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                userName.setText(nickname);
            }
        }

        if (!TextUtils.isEmpty(user.getIdTypeUrl())) {
            typeIcon.setVisibility(View.VISIBLE);
            // When there is no type icon URL the view is made INVISIBLE rather than GONE, so its
            // space in the layout stays reserved.
            Glide.with(getContext()).load(user.getIdTypeUrl()).centerCrop().centerCrop().into(typeIcon);
        } else {
            typeIcon.setVisibility(View.INVISIBLE);
        }

        final String profile = user.getProfile();
        if (!TextUtils.isEmpty(profile)) {
            userSynopsis.setText(profile);
        } else {
            userSynopsis.setText("暂无简介");
        }
        // The shared-club count from getWithClubNum fills the %d, so 2 gives a line starting with
        // 2 followed by the fixed text.
        String format = String.format("%d个我加入的 CLUB TA 也在 >>", user.getWithClubNum());
        common_interest.setText(format);

        // The avatar is cropped to a circle by CropCircleTransformation before it is shown.
        Glide.with(getContext()).load(user.getIcon())
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .into(userIcon);
    }

    /**
     * Needs the view tree, so it returns when called before onViewCreated or after the view is
     * gone. For the signed-in user every friend action and the bottom row are hidden; for anyone
     * else the server friend state picks the buttons.
     */
    private void bindActions(User user) {
        View view = getView();
        if (view == null || user == null) return;
        if (UserSession.isCurrentUser(user)) {
            friendSign.setVisibility(View.GONE);
            view.findViewById(R.id.add_friends).setVisibility(View.GONE);
            view.findViewById(R.id.send_message).setVisibility(View.GONE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
            view.findViewById(R.id.me_space).setVisibility(View.GONE);
            view.findViewById(R.id.line_bottom).setVisibility(View.GONE);
            LinearLayout line_top = view.findViewById(R.id.line_top);
            // With the bottom row gone, the top row gets a third of the screen width as margin on
            // each side; a 1080 px wide screen gives 360 px left and right, leaving the middle 360
            // px for its items.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) line_top.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            layoutParams.leftMargin = screenWidth / 3;
            layoutParams.rightMargin = screenWidth / 3;
            line_top.setLayoutParams(layoutParams);
            ((TextView) view.findViewById(R.id.dynamic_tv)).setText("我的发布");
            ((TextView) view.findViewById(R.id.user_info_tv)).setText("我的资料");
            // The shared-club line is hidden for the signed-in user's own card.
            common_interest.setVisibility(View.GONE);
        } else {
            int friendStatus = user.getIsFriend();
            updateFriendState(friendStatus);
        }
    }

    /**
     * isFriend 1 shows the friend badge and the chat button; any other value shows add-friend and
     * then lets the blacklist state adjust the buttons. The blacklist value comes from the user
     * field, not from a parameter, so that field must already hold the user being bound.
     */
    private void updateFriendState(int isFriend) {
        View view = getView();
        if (view == null) return;
        if (isFriend == 1) {
            friendSign.setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_friends).setVisibility(View.GONE);
            view.findViewById(R.id.send_message).setVisibility(View.VISIBLE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
        } else {
            friendSign.setVisibility(View.GONE);
            view.findViewById(R.id.add_friends).setVisibility(View.VISIBLE);
            view.findViewById(R.id.send_message).setVisibility(View.GONE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
            updateBlacklistState(user.getIsBlack());
        }
    }

    /**
     * Maps the server value to friendState: 1 gives BLOCKED_BY_THEM, 2 gives BLOCKED_BY_ME with
     * blacklisted true, and anything else allows adding. Both blocked cases gray the add-friend
     * icon yet keep add-friend visible, so a tap shows why adding is blocked instead of sending a
     * request.
     */
    private void updateBlacklistState(int blackState) {
        View view = getView();
        if (view == null) return;
        if (blackState == 1) {
            blacklisted = false;
            friendState = BLOCKED_BY_THEM;
            blackListTv.setText("加入黑名单");
            ImageView addFriendsIcon = view.findViewById(R.id.add_friends_icon);
            addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_friends_gray));
            view.findViewById(R.id.add_friends).setVisibility(View.VISIBLE);
            view.findViewById(R.id.send_message).setVisibility(View.GONE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
        } else if (blackState == 2) {
            blacklisted = true;
            friendState = BLOCKED_BY_ME;
            ImageView addFriendsIcon = view.findViewById(R.id.add_friends_icon);
            addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_friends_gray));
            view.findViewById(R.id.add_friends).setVisibility(View.VISIBLE);
            view.findViewById(R.id.send_message).setVisibility(View.GONE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
            // Only in this case does the blacklist action read as removal, matching blacklisted
            // being true.
            blackListTv.setText("解除黑名单");
        } else {
            blacklisted = false;
            friendState = ADD_FRIEND_ALLOWED;
            blackListTv.setText("加入黑名单");
            ImageView addFriendsIcon = view.findViewById(R.id.add_friends_icon);
            addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_friends));
            // Only the allowed case checks for a pending application, and only when the fragment
            // was opened with isRequestList.
            if (isRequestList) {
                showPendingRequest(user);
            }
        }
    }

    private void updateAddFriendIcon(int isFriend) {
        View view = getView();
        if (view == null) return;
        if (isFriend == 1) {
            if (blacklisted) {
                friendState = BLOCKED_BY_BOTH;
            } else {
                friendState = BLOCKED_BY_THEM;
            }
            ImageView addFriendsIcon = view.findViewById(R.id.add_friends_icon);
            addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_friends_gray));
        }
    }

    /**
     * A positive friendApplyId means an application from this user is waiting, and the accept
     * button then replaces add-friend and chat; zero or below leaves the buttons as they are.
     */
    private void showPendingRequest(User user) {
        if (user == null)return;
        View view = getView();
        if (view == null)return;
        int friendApplyId = user.getFriendApplyId();
        if (friendApplyId > 0) {
            view.findViewById(R.id.add_friends).setVisibility(View.GONE);
            view.findViewById(R.id.send_message).setVisibility(View.GONE);
            view.findViewById(R.id.by_friends_request).setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for every bound click id; each case either opens another screen, shows a dialog,
     * or starts a request.
     */
    @OnClick({
            R.id.exit,
            R.id.user_info, R.id.add_friends, R.id.send_message, R.id.dynamic, R.id.set_remark,
            R.id.add_black_list, R.id.report_user, R.id.common_interest, R.id.by_friends_request,
            R.id.user_icon,R.id.user_name,R.id.user_synopsis
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
                // The avatar opens full screen only when the user has a non-empty icon URL.
                if (user != null && !TextUtils.isEmpty(user.getIcon())) {
                    UIPhotoActivity.startSingle(getActivity(), user.getIcon());
                }
                break;
            case R.id.send_message:
                openChat();
                break;
            case R.id.exit:
                // goBack leaves this screen; openChat uses it too after starting the chat.
                goBack();
                break;
            case R.id.common_interest:
                ClubTopUserFragment.start(this, user);
                break;
            case R.id.add_friends:
                // Any blocked state shows the hint text in a dialog instead of the friend request
                // input.
                if (friendState != ADD_FRIEND_ALLOWED) {
                    String blacklistHint = getBlacklistHint();
                    UserDialogHelper.showMessage(getContext(), blacklistHint);
                } else {
                    showFriendRequestDialog();
                }
                break;
            case R.id.by_friends_request:
                handleFriendRequest();
                break;
            case R.id.dynamic:
                UserReleaseFragment.start(this, user);
                break;
            case R.id.set_remark:
                showNoteDialog();
                break;
            case R.id.user_name:
            // Name, info and synopsis taps all open the detail profile, passing whether the user
            // is already a friend.
            case R.id.user_info:
            case R.id.user_synopsis:
                if(user != null) {
                    UIUserInfoFragment.openAsFriend(this, user, user.getIsFriend() == 1);
                }
                break;
            case R.id.add_black_list:
                // The blacklisted flag picks the direction: removal asks for confirmation and
                // sends type 0, while addition goes through the input popup and sends type 1.
                if (blacklisted) {
                    UserDialogHelper.showMessageWithAction(this.getContext(),
                            "确定将该牛人解除黑名单吗？", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UIUserMessageFragment.this.changeBlacklist(UIUserMessageFragment.this.user, 0);
                                }
                            });
                } else {
                    showAddBlacklistDialog();
                }
                break;
            case R.id.report_user:
                PostItemClickListener.showUserReportDialog(this, user);
                break;
        }
    }

    /**
     * Accepts the pending application by its id; a non-positive id sends nothing. On success it
     * posts IndexHolder with that id for subscribers and swaps the accept button for chat. The
     * isAdded check skips the result if the fragment has left its activity by the time the
     * response arrives.
     */
    private void handleFriendRequest() {
        // Kept final so the callback can post the same id it sent.
        final int friendApplyId = user.getFriendApplyId();
        if (friendApplyId > 0) {
            RequestParams params = RequestParams.create();
            params.put("id", friendApplyId);
            RequestBuilder.create(this)
                    .post("http://api.example/user/friend/handle_apply")
                    .setParams(params)
                    .setResponseClass(Response.class)
            .send(new ResultCallback<Response>(getContext()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }

                @Override
                public void onFormSuccess(FormRequest<Response> request, Response response) {
                    super.onFormSuccess(request, response);
                    if (isAdded()) {
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new IndexHolder(friendApplyId));
                            View v = getView();
                            if (v != null) {
                                v.findViewById(R.id.add_friends).setVisibility(View.GONE);
                                v.findViewById(R.id.send_message).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.by_friends_request).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires login. The type 3 popup is prefilled with the signed-in user's nickname, the typed
     * text is not used, and confirming sends blacklist type 1 for the shown user.
     */
    private void showAddBlacklistDialog() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
            return;
        }
        InputPopup.Builder.create()
                .setFragment(this)
                .setMaxLength(20)
                .setType(3)
                .setContent(UserSession.getCurrentUser().getNickname())
                .setListener(new InputPopup.InputConfirmListener() {
                    @Override
                    public void onClick(String content) {
                        changeBlacklist(user, 1);
                    }
                })
                .show();
    }

    /**
     * Requires login and a current user. The type 1 popup is prefilled with the signed-in nickname
     * and limited to 20 characters; the confirmed text becomes the application comment.
     */
    private void showFriendRequestDialog() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
            return;
        }
        User current = UserSession.getCurrentUser();
        if (current != null) {
            InputPopup.Builder.create()
                    .setFragment(this)
                    .setMaxLength(20)
                    .setType(1)
                    .setContent(current.getNickname())
                    .setListener(new InputPopup.InputConfirmListener() {
                        @Override
                        public void onClick(String content) {
                            sendFriendApply(content);
                        }
                    })
                    .show();
        }
    }

    /**
     * Empty text sends nothing. Success only shows a toast and leaves the buttons unchanged, since
     * the other side must still confirm; a failed response shows the server message when it has
     * one.
     */
    private void sendFriendApply(String comment) {
        if (TextUtils.isEmpty(comment)) return;
        RequestParams params = RequestParams.create();
        params.put("to_user_id", user.getId());
        params.put("comment", comment);
        RequestBuilder.create(this)
                .setParams(params)
                .post("http://api.example/user/friend/apply")
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showNetworkError(volleyError);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (!isAdded()) return;
                        if (response.isSuccess()) {
                            ToastUtils.show(getContext(), "发送成功，请等待对方确认");
                        } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.show(getContext(), response.getMessage());
                        }
                    }
                });
    }

    /**
     * Requires login. The type 2 popup is limited to 15 characters and prefilled with the current
     * note.
     */
    private void showNoteDialog() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
            return;
        }
        InputPopup.Builder.create()
                .setFragment(this)
                .setMaxLength(15)
                .setType(2)
                .setContent(user.getNote())
                .setListener(new InputPopup.InputConfirmListener() {
                    @Override
                    public void onClick(String newNote) {
                        updateNote(newNote);
                    }
                })
                .show();
    }

    /**
     * Empty notes are not sent. On success the in-memory user gets the note first, then a
     * background task copies it to the stored user and to the notice message with this user, and
     * posts CurrentUserRef so other screens can refresh.
     */
    private void updateNote(final String newNote) {
        if (TextUtils.isEmpty(newNote)) return;
        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("note", newNote);

        ApiRequester.create(getActivity())
                .postResponse("http://api.example/user/setting/note", params, new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showNetworkError(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response model) {
                        if (isAdded()) {
                            if (model.isSuccess()) {
                                ToastUtils.show(getActivity(), "设置成功");
                                user.setNote(newNote);
                                // 更新本地数据中的备注
                                Task.callInBackground(new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        User user1 = DatabaseHelper.getUserDao().getUser(user.getId());
                                        if (user1 != null) {
                                            user1.setNote(user.getNote());
                                        }

                                        MessageDao noticeDao = DatabaseHelper.getNoticeDao();
                                        // Looks up the notice message between this user and the
                                        // signed-in user; it is written back only if one exists.
                                        Message noticeMessage = noticeDao.getMessageInGroup(user.getId(), UserSession.getCurrentUserId());
                                        if (noticeMessage != null) {
                                            noticeMessage.setNote(user.getNote());
                                            noticeDao.saveMessage(noticeMessage);
                                        }
                                        // 发布通知
                                        EventBus.getDefault().post(new CurrentUserRef(user));
                                        return null;
                                    }
                                });
                            } else {
                                ToastUtils.show(getActivity(), model.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * 开始和该用户聊天
     */
    private void openChat() {
        // Requires login. Opens a one-to-one chat keyed by the user id as a string, then leaves
        // this screen.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        if (user != null) {
            ChatActivity.start(getContext(), String.valueOf(user.getId()), TIMConversationType.C2C);
            goBack();
        }
    }

    /**
     * type 1 adds the user to the blacklist and 0 removes it, as the two callers pass. The
     * returned user replaces the field and reruns updateBlacklistState; CurrentUserHolder is
     * posted for that user and again for the signed-in user, and UserSelection carries the type.
     * The success toast follows the type sent, not the returned state.
     */
    private void changeBlacklist(final User user1, final int type) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("user_id", user1.getId());
        params.put("type", type);
        RequestBuilder.create(getActivity())
                .get("http://api.example/user/blacklist/change")
                .setResponseClass(UserResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        showNetworkError(volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response model) {
                        super.onJsonSuccess(request, model);
                        if (model.isSuccess()) {
                            User user = ((UserResponse) model).getUser();
                            if (user != null) {
                                setUser(user);
                                updateBlacklistState(user.getIsBlack());
                                EventBus.getDefault().post(new CurrentUserHolder(user));
                                EventBus.getDefault().post(new UserSelection(user, type));

                                EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                            }
                            if (type == 1) {
                                ToastUtils.show(getContext(), "加入黑名单成功");
                            } else {
                                ToastUtils.show(getContext(), "解除黑名单成功");
                            }
                        } else {
                            // A failed result is turned into display text by Code.parse.
                            ToastUtils.show(getActivity(), Code.parse(getActivity(), model));
                        }
                    }
                });
    }

    /**
     * Returns the text for a blocked friendState, with BLOCKED_BY_ME and BLOCKED_BY_BOTH sharing
     * one message; ADD_FRIEND_ALLOWED gives null, but the add_friends click only asks when the
     * state is not allowed.
     */
    private String getBlacklistHint() {
        String hint = null;
        switch (friendState) {
            case BLOCKED_BY_ME:
            case BLOCKED_BY_BOTH:
                hint = "对方已被您加入黑名单，请先解除黑名单。";
                break;
            case BLOCKED_BY_THEM:
                hint = "您已被对方拉入黑名单，无法发送添加好友请求。";
                break;
        }
        return hint;
    }

    /**
     * Undoes onCreateView: the views are released and the event subscription ends, so no event
     * handler reaches the views after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It acts only when the event's user is both the one shown here and
     * the signed-in user; non-empty nickname and icon are copied into the field, and the profile
     * part is rebound from the event's user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentUserHolder currentUserHolder) {
        if (!isAdded()) return;
        User user1 = currentUserHolder.getUser();
        if (user1 != null && user1.getId() == user.getId()) {
            if (user1.getId() == UserSession.getCurrentUserId()) {
                String nickname = user1.getNickname();
                if (!TextUtils.isEmpty(nickname)) {
                    user.setNickname(nickname);
                }

                String icon = user1.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    user.setIcon(icon);
                }
                bindProfile(user1);
            }
        }
    }

    /**
     * 加载用户资料并刷新界面
     */
    private void loadTopInfo(User user) {
        // A null user sends nothing. Errors are left to the base callback, so the card keeps the
        // data bound from the arguments.
        if (user == null) {
            return;
        }
        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        RequestBuilder.create(this)
                .post("http://api.example/user/top/info")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                // getData is cast to User; on success setUser runs before bindUser
                                // so later handlers and updateFriendState read the fetched user.
                                User userModel = (User) response.getData();
                                if (userModel != null) {
                                    setUser(userModel);
                                    bindUser(userModel);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only swaps the field and does not touch the views; callers follow it with bindUser or
     * updateBlacklistState.
     */
    public void setUser(User user) {
        this.user = user;
    }

    private void startEntranceAnimation() {
        animateChildren();
    }

    /**
     * 动画
     */
    private void animateChildren() {
        // Collects the children of both action rows, top row first, on a new thread, then on the
        // main thread schedules each child's animation 50 ms after the previous; with 4 top and 3
        // bottom children the seventh starts at 300 ms.
        final LinearLayout topLine = root.findViewById(R.id.line_top);
        final LinearLayout bottomLine = root.findViewById(R.id.line_bottom);
        final List<View> views = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                int childCount = topLine.getChildCount() + bottomLine.getChildCount();

                int topPositionCounter = 0;

                // The latch starts at the child count and is counted down once per collected
                // child, so await returns once every child is in the list.
                CountDownLatch countDownLatch = new CountDownLatch(childCount);
                for (int childPosition = 0; childPosition < childCount; ++childPosition) {
                    if (childPosition < topLine.getChildCount()) {
                        topPositionCounter = childPosition;
                        View view = topLine.getChildAt(topPositionCounter);
                        views.add(view);
                    } else {
                        View view = bottomLine.getChildAt(childPosition - topLine.getChildCount());
                        views.add(view);
                    }
                    countDownLatch.countDown();
                }
                countDownLatch.await();
                // A single true value is emitted, and the consumer uses it only as the signal to
                // start scheduling.
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onLatchReleased(aBoolean);

            }
            public void onLatchReleased(Boolean value) throws Exception {
                // Skips scheduling when the fragment is no longer added by the time the main
                // thread runs this.
                if (isAdded()) {
                    for (int i = 0; i < views.size(); ++i) {
                        final int index = i;
                        // Delays are posted on root; index is copied to a final local so each
                        // runnable animates its own child.
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateItem(views.get(index));
                            }
                        }, i * 50);
                    }
                }
            }
        });
    }


    /**
     * item动画
     *
     * @param item
     */
    private void animateItem(View item) {
        // Each item rises from 100 dp below its place to 8 dp above while fading in over the first
        // 100 ms, then settles through its place, 4 dp below and back in 300 ms. The dp values
        // become pixels through DensityUtils with the application context.
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(item, "translationY", DensityUtils.dpToPx(Niuren.getContext(), 100), DensityUtils.dpToPx(Niuren.getContext(), -8));
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(item, "alpha", 0, 1);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(item, "translationY", DensityUtils.dpToPx(Niuren.getContext(), -8), 0, DensityUtils.dpToPx(Niuren.getContext(), 4), 0);
        anim1.setDuration(300);
        anim2.setDuration(100);
        anim3.setDuration(300);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The rise and fade start together, and the settle starts only after the rise ends.
        animSet.play(anim1).with(anim2).before(anim3);
        animSet.start();
    }
}
