/*
 * A bottom-anchored popup menu for a club with unfollow and report entries, created and shown from
 * a BaseFragment. The constructor inflates the layout through the fragment, registers itself for
 * key and dismiss events, starts a slide-up animation, then binds the item clicks. Unfollow on a
 * private club asks for confirmation first; either way it calls updateFavorite(0), which queues a
 * ClubRequest, and then slides the menu out. Report opens UIInterestReportFragment. Back, menu or
 * a background tap also slide out, and dismiss runs when that animation ends.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.http.ClubRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.UIInterestReportFragment;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class InterestHomePageMenuWin extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    private BaseFragment fragment;
    private Club club;

    /**
     * 创建并显示菜单窗口
     *
     * @param fragment 当前正在使用的 Fragment
     * @param club     菜单操作对应的 Club 对象
     */
    public static InterestHomePageMenuWin show48(BaseFragment fragment, Club club) {
        // Builds the menu and shows it over the fragment's view, returning the window to the
        // caller.
        InterestHomePageMenuWin win = new InterestHomePageMenuWin(fragment, club);
        win.showWindow();
        return win;
    }


    private View contentView;

    /**
     * 创建窗口对象
     *
     * @param fragment 当前的 Fragment
     * @param club     菜单操作对应的 Club 对象
     */
    @SuppressWarnings("deprecation")
    public InterestHomePageMenuWin(BaseFragment fragment, Club club) {
        super(fragment.inflateLayoutDetached(R.layout.ui_win_menu_interest_home_page, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.fragment = fragment;
        setFocusable(true);
        // Outside touches, together with a transparent background drawable, let the popup react to
        // touches outside its bounds.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        contentView = getContentView();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        setClub(club);

        View background = contentView.findViewById(R.id.background);
        background.setClickable(true);
        // Unlike InterestApplyWin, a background tap here always closes the menu.
        background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                animateOut();
            }
        });

        animateIn();

        // The binder attaches only click listeners, so binding after animateIn does not affect the
        // animation.
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @SuppressWarnings("deprecation")
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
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
        // The content is pushed down by its measured height, then slides back to 0 over 400 ms.
        // For example, a 300 px panel starts at translationY 300 and rises into place from below
        // the bottom edge.
        contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int height = contentLayout.getMeasuredHeight();
        contentLayout.setTranslationY(height);
        ViewCompat.animate(contentLayout).translationY(0f).setDuration(400).start();
    }

    private void animateOut() {
        View background = contentView.findViewById(R.id.background);
        ViewCompat.animate(background).alpha(0f).setInterpolator(new DecelerateInterpolator())
                .setDuration(400).start();
        View contentLayout = contentView.findViewById(R.id.content_layout);
        // The content slides back down by its measured height while the dim layer fades over 400
        // ms; dismiss runs when the slide ends.
        ViewCompat.animate(contentLayout).translationY(contentLayout.getMeasuredHeight()).setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示当前窗口
     */
    @SuppressWarnings("deprecation")
    public void showWindow() {
        // The menu is shown only once the fragment's view exists, at the bottom of the screen.
        View root = fragment.getView();
        if (root != null) {
            this.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * 设置club
     *
     * @param club 菜单操作对应的 Club 对象
     */
    private void setClub(Club club) {
        this.club = club;
    }


    @OnClick({R.id.menu_unfollw, R.id.menu_report})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_unfollw:
                // A private club needs confirmation first; any other club is unfollowed and the
                // menu closes at once.
                if (ClubUtils.isPrivateClub(club)) {
                    confirmUnfollow();
                } else {
                    updateFavorite(0);
                    animateOut();
                }
                break;
            case R.id.menu_report:
                // Opens the report screen for this club, then closes the menu.
                UIInterestReportFragment.start(getActivity(), club);
                animateOut();
                break;
        }
    }

    /**
     * 私密club再次取消关注需要弹出提示对话框
     */
    private void confirmUnfollow() {
        // When the user is not logged in, a toast is shown and the menu stays open.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title);
        builder.setMessage("再次关注私密CLUB需要重新申请\n\n确认取消关注?");
        // A null listener means cancel just closes the dialog and the menu stays open.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateFavorite(0);
                animateOut();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /***
     * 关注/取关Club操作
     * @param type 请求类型，0 为取消关注
     */
    private void updateFavorite(int type) {
        // This login check also covers the non-private path, which skips confirmUnfollow.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        // 设置参数
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        // Type 0 asks to unfollow.
        params.put("type", type);

        // 创建、执行 关注&取关 请求
        ClubRequest request = new ClubRequest(club, type);
        // The request goes onto the shared task queue and this method returns at once; the
        // ClubRequest holds the club and type for handling the result.
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://api.example/club/top/favorite", params, request));
    }

}
