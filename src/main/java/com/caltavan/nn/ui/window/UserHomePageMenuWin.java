/*
 * Shows a full-screen menu over a user profile with items for user info, chat, report, blacklist,
 * unblacklist and unfollow. The constructor inflates the layout detached from the host fragment
 * and sets which blacklist and unfollow items are visible from the user's state. It also makes
 * background taps and the back and menu keys run animateOut, starts animateIn, and then binds the
 * item clicks through ButterKnife. Every menu action starts its work and then calls animateOut,
 * whose slide ends in dismiss; dismiss also unbinds the views. Blacklist and unfollow changes are
 * sent to the server, and blacklist results are posted on the default EventBus.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.message.UIChatFragment;
import com.caltavan.nn.ui.my.UserInfoFragment;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.android.volley.VolleyError;

public class UserHomePageMenuWin extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    private View contentView;
    private BaseFragment host;
    private User user;

    public UserHomePageMenuWin(BaseFragment host, User user) {
        // Using MATCH_PARENT for both sizes lets the dimmed background view cover the whole
        // window.
        super(host.inflateLayoutDetached(R.layout.ui_win_menu_user_home_page, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.host = host;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);

        contentView = getContentView();
        // The content view must be focusable, including in touch mode, to receive the key events
        // that onKey handles.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        // Only changes item visibility, so it can run before the click handlers are bound.
        updateMenuItems(user);
        View background = contentView.findViewById(R.id.background);
        background.setClickable(true);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        animateIn();
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void dismiss() {
        // super.dismiss calls the OnDismissListener, which is this window, so EventBus
        // unregistration happens before ButterKnife.unbind.
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of back or menu is consumed. Returning true stops the default handling,
        // and any other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    animateOut();
                    return true;
            }
        }
        return false;
    }

    private void animateIn() {
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0f);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();
        View contentLayout = contentView.findViewById(R.id.content_layout);
        // Measuring gives the content a height before layout. The content starts that many pixels
        // below and slides to 0 over 400 ms while the background fades to 0.5 over 300 ms.
        contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setTranslationY(contentLayout.getMeasuredHeight());
        ViewCompat.animate(contentLayout).translationY(0).setDuration(400).start();
    }

    private void animateOut() {
        View background = contentView.findViewById(R.id.background);
        ViewCompat.animate(background).alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();

        final View contentLayout = contentView.findViewById(R.id.content_layout);
        // dismiss runs only when the slide back down ends, so the window stays up for the full 400
        // ms.
        ViewCompat.animate(contentLayout).translationY(contentLayout.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal of the window.
        EventBus.getDefault().unregister(this);
    }

    public void show() {
        View parent = host.getView();
        // If the host fragment has no view, the window is not shown.
        if (parent != null) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public Fragment getFragment() {
        return host;
    }

    private void updateMenuItems(User user) {
        this.user = user;
        //仅在非当前用户时，根据拉黑/关注状态切换菜单项
        if (!UserSession.isCurrentUser(user)) {
            if (User.isBlack(user)) {
                contentView.findViewById(R.id.menu_blacklist).setVisibility(View.GONE);
                contentView.findViewById(R.id.menu_unblacklist).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.menu_unfollw).setVisibility(View.GONE);
            } else {
                contentView.findViewById(R.id.menu_blacklist).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.menu_unblacklist).setVisibility(View.GONE);
                if (User.isAttention(user)) {
                    contentView.findViewById(R.id.menu_unfollw).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.menu_unfollw).setVisibility(View.GONE);
                }


            }
        }
    }

    @OnClick({R.id.menu_blacklist, R.id.menu_unblacklist, R.id.menu_unfollw, R.id.menu_user_info, R.id.menu_chat, R.id.menu_report})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_blacklist:
                // Type 1 blacklists and type 0 removes the block. The menu closes at once without
                // waiting for the response.
                requestBlacklist(user, 1);
                animateOut();
                break;
            case R.id.menu_unblacklist:
                requestBlacklist(user, 0);
                animateOut();
                break;
            case R.id.menu_unfollw:
                // Type 0 is the only value sent from this menu, on the unfollow item.
                requestFavorite(user, 0);
                animateOut();
                break;
            case R.id.menu_user_info:
                UserInfoFragment.start(getFragment(), user);
                animateOut();
                break;
            case R.id.menu_chat:
                // A blacklisted user gets a toast instead of a chat, but the menu closes in both
                // cases.
                if (User.isBlack(user)) {
                    ToastUtils.show(getActivity(), "用户在黑名单中");
                } else {
                    startChat(user);
                }
                animateOut();
                break;
            case R.id.menu_report:
                PostItemClickListener.showUserReportDialog(host, user);
                animateOut();
                break;

        }
    }

    private void requestFavorite(User user, int type) {
        // The checks run in order, logged in and then network available, and only when both pass
        // is the request with type, user_id and nickname queued, with a UserController to handle
        // the result.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), "请检查网络连接");
        } else {
            RequestParams params = RequestParams.create();
            params.put("type", type);
            params.put("user_id", user.getId());
            params.put("nickname", user.getNickname());
            Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.example/user/top/favorite", params, new UserController(0, user)));
        }
    }


    private void requestBlacklist(User user, int type) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            // The loading dialog stays up until either onErrorResponse or onJsonSuccess dismisses
            // it.
            final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
            dialog.show();
            RequestParams params = RequestParams.create();
            params.put("user_id", user.getId());
            params.put("type", type);
            RequestBuilder.create(getActivity())
                    .get("http://club.example/user/setting/change_blacklist")
                    .setResponseClass(UserResponse.class)
                    .setParams(params)
                    .send(new ResultCallback<Response>(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError t1) {
                            super.onErrorResponse(t1);
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<Response> callSetting, Response response) {
                            super.onJsonSuccess(callSetting, response);
                            // On success with a returned user, two CurrentUserHolder events are
                            // posted: first the returned user, then the session's current user. On
                            // failure, a toast shows the message that Code.parse gives for the
                            // response.
                            if (response.isSuccess()) {
                                User user = ((UserResponse) response).getUser();
                                if (user != null) {
                                    EventBus.getDefault().post(new CurrentUserHolder(user));
                                    EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                                }
                            } else
                                ToastUtils.show(UserHomePageMenuWin.this.getActivity(), Code.parse(UserHomePageMenuWin.this.getActivity(), response));
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });

        }
    }

    private void startChat(User user) {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
        } else {
            // The message carries the current user as sender, the profile user as receiver and the
            // profile user's nickname as its name, and is handed to UIChatFragment with 0 as the
            // third argument.
            Message message = new Message();
            message.setSend_by_user_id(UserSession.getCurrentUserId());
            message.setReceive_by_user_id(user.getId());
            message.setName(user.getNickname());
            UIChatFragment.startForFragment(getFragment(), message, 0);
        }
    }
}
