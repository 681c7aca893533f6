/*
 * A full-screen popup that shows a club's icon, background, name, favourite count, applicant
 * nickname and profile, and lets the user apply to join the club. The constructor inflates the
 * layout, binds the views, fills them through updateViews and starts an entry animation. Back,
 * menu or a background tap run animateOut, whose end listener calls dismiss, and dismiss unbinds
 * the views. The submit button leads to applyToClub, which shows a loading dialog and posts the
 * club id. On success it marks the club as applied, re-renders the button and posts a
 * ClubStateHolder event.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The window implements the click, key and dismiss interfaces itself so the constructor can
 * register this for all three.
 */
public class InterestApplyWin extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    /**
     * Public so the generated binder can assign it directly; like the other bound views it is null
     * again after dismiss.
     */
    @Bind(R.id.interest_icon)
    public ImageView imgInterestIcon;
    @Bind(R.id.interest_bg)
    public ImageView imgInterestBG;
    @Bind(R.id.name)
    public TextView txtName;
    @Bind(R.id.interest_favorite_num)
    public TextView txt_interest_favorite_num;
    @Bind(R.id.interest_apply_user_name)
    public TextView txt_interest_apply_user_name;
    @Bind(R.id.profile)
    public TextView txtProfile;
    @Bind(R.id.submit)
    public Button btn_submit;
    /**
     * The inflated root, kept so both animations can look up the background and content_layout
     * views.
     */
    private View contentView;
    /**
     * Set only by the BaseFragment constructor; when it is set, showWindow anchors to the
     * fragment's view instead of the activity's decor view.
     */
    private BaseFragment fragment;
    private Activity activity;
    /**
     * The club last rendered by updateViews; onClick applies for this one.
     */
    private Club club;

    /**
     * 创建并显示一个申请加入Club的弹窗，弹窗需要用户确认后才能申请加入
     *
     * @param activity                当前正在 Activity
     * @param club                    需要申请的 Club 对象
     * @param dismissWhenOutsideTouch 如果为真，窗口会在外部触摸时隐藏掉
     * @return 返回创建好的窗口，如果已加入该 Club，则不会显示，并返回 null
     */
    public static InterestApplyWin createAndShow(Activity activity, Club club, boolean dismissWhenOutsideTouch) {
        // A club that is already followed gets no window, so callers must handle a null return.
        if (ClubUtils.isAttentionFollow(club)) {
            return null;
        }
        InterestApplyWin win = new InterestApplyWin(activity, club, dismissWhenOutsideTouch);
        win.showWindow();
        return win;
    }

    /**
     * 参阅 {@link #createAndShow(Activity, Club, boolean)}
     */
    public static void show(Activity activity, Club club) {
        // The returned window, which may be null, is discarded here.
        InterestApplyWin.createAndShow(activity, club, true);
    }

    public InterestApplyWin(BaseFragment fragment, Club club) {
        // The fragment must already be attached, because its activity is read here; the fragment
        // field is assigned only after the delegated constructor has bound views and started the
        // animation.
        this(fragment.getActivity(), club, true);
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    public InterestApplyWin(Activity activity, Club club, boolean dismissOnBackgroundTap) {
        // Full-screen in both directions and focusable, so the popup takes key events and covers
        // the screen with its own dimmed background.
        super(activity.getLayoutInflater().inflate(R.layout.ui_win_interest_apply, null),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        setFocusable(true);
        // Giving a PopupWindow a background drawable, even an empty BitmapDrawable, is what lets
        // it handle outside touches and the back key on older Android releases; the no-argument
        // constructor is deprecated, hence the suppression.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(this);

        contentView = getContentView();
        // The content view must be focusable, including in touch mode, for onKey to receive back
        // and menu presses.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);

        // Binding has to come before updateViews, because updateViews writes into the bound
        // fields.
        ButterKnife.bind(this, contentView);

        updateViews(club);

        View background = contentView.findViewById(R.id.background);
        // The background is made clickable even when taps should not dismiss, so touches on it are
        // consumed instead of passing through.
        background.setClickable(true);
        if (dismissOnBackgroundTap) {
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut();
                }
            });
        }

        animateIn();
    }

    @Override
    public void dismiss() {
        // After this returns the bound view fields are null.
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @SuppressWarnings("deprecation")
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN reacts; the matching ACTION_UP falls through and returns false.
        // Returning true consumes back and menu so the activity does not handle them too.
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
        // The dim layer starts fully transparent and fades to half opacity over 300 ms.
        background.setAlpha(0f);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();

        View contentLayout = contentView.findViewById(R.id.content_layout);
        contentLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int width = contentLayout.getWidth();
        int height = contentLayout.getMeasuredHeight();

        // The content starts at half size and grows to full size over 400 ms around its pivot.
        contentLayout.setScaleX(0.5f);
        contentLayout.setScaleY(0.5f);
        ViewCompat.animate(contentLayout).scaleX(1f).scaleY(1f).setDuration(400).start();
    }

    private void animateOut() {
        View background = contentView.findViewById(R.id.background);
        // The dim layer fades out while the content shrinks to a tenth of its size, both over 200
        // ms. The window stays up until the shrink ends, and only then is dismiss called.
        ViewCompat.animate(background).alpha(0f).setInterpolator(new DecelerateInterpolator())
                .setDuration(200).start();
        View contentLayout = contentView.findViewById(R.id.content_layout);
        ViewCompat.animate(contentLayout).scaleX(0.1f).scaleY(0.1f).setDuration(200)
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
        // Runs after every dismissal, whichever path triggered it.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("deprecation")
    public void showWindow() {
        // A fragment's view is preferred as the anchor. If that view has not been created yet,
        // root stays null and the window is not shown.
        Fragment fragment = getFragment();
        View root = null;
        if (fragment != null) {
            root = fragment.getView();
        } else {
            root = getActivity().getWindow().getDecorView();
        }
        if (root != null) {
            this.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    public Activity getActivity() {
        // Falls back to the fragment's activity when no activity was stored.
        return activity == null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * 根据参数给出的 Club 对象更新所有视图,<br>
     * 如果传入的 Club 已加入，则申请按钮要隐藏，表示不可申请
     *
     * @param club Club对象用于更新视图
     */
    private void updateViews(Club club) {
        this.club = club;

        // Each image loads only when its URL is non-empty; otherwise the view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(club.getIcon())) {
            Glide.with(getActivity()).load(club.getIcon()).placeholder(R.color.color_image_placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(imgInterestIcon);
        }
        if (!TextUtils.isEmpty(club.getBgImg())) {
            Glide.with(getActivity()).load(club.getBgImg()).placeholder(R.drawable.bg_head).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().into(imgInterestBG);
        }

        // There are three button states: followed hides the button, applied shows a disabled gray
        // "申请中...", and anything else shows an enabled "申请加入". After a successful apply,
        // setAttentionBoth moves the club into the second state on re-render.
        if (ClubUtils.isAttentionFollow(club)) {
            btn_submit.setVisibility(View.GONE);
        } else {
            btn_submit.setVisibility(View.VISIBLE);
            // 更新申请按钮
            if (ClubUtils.isAttentionBoth(club)) {
                btn_submit.setText("申请中...");
                btn_submit.setEnabled(false);
                btn_submit.setBackgroundResource(R.drawable.shape_btn_gray);
            } else {
                btn_submit.setText("申请加入");
                btn_submit.setEnabled(true);
                btn_submit.setBackgroundResource(R.drawable.shape_btn_primary);
            }
        }

        txtName.setText(club.getName());
        // For a count of 12 this shows "12 牛人"; %d needs an integer-typed value, or String.format
        // throws.
        txt_interest_favorite_num.setText(String.format("%d 牛人", club.getBeFavoritedNum()));
        // Shows an empty string when the club has no applying user.
        txt_interest_apply_user_name.setText(club.getApplyUser() != null ? club.getApplyUser().getNickname() : "");
        txtProfile.setText(club.getContent());
    }


    @OnClick({R.id.submit})
    public void onClick(View v) {
        // Only the submit id is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.submit:
                applyToClub(club);
                break;
            default:
                break;
        }
    }

    /**
     * 申请加入Club
     *
     * @param club 需要申请的 Club
     */
    private void applyToClub(final Club club) {
        // The loading dialog is shown before the request and dismissed in both the error and the
        // success callback.
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        // The club id is the only parameter sent.
        params.put("club_id", club.getId());


        // 执行  申请 请求
        ApiRequester.create(getActivity()).postResponse("http://api.example/club/top/private_favorite", params, new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError t) {
                super.onErrorResponse(t);

                // On a transport error the club is left unchanged, so the button stays enabled for
                // another try.
                if (dialog != null) {
                    dialog.dismiss();
                }
                CommonUtils.showError(InterestApplyWin.this.getActivity(), t);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> p, Response response) {
                super.onJsonSuccess(p, response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A response can arrive yet still report failure; only a successful one changes
                // the club's state.
                if (response.isSuccess()) {
                    // The club is marked as applied, the views are redrawn from it, and it is
                    // broadcast so other screens holding the same club can update.
                    ClubUtils.setAttentionBoth(club);
                    updateViews(club);
                    EventBus.getDefault().post(new ClubStateHolder(club));
                } else {
                    CommonUtils.showResponseError(InterestApplyWin.this.getActivity(), response);
                }
            }
        });

    }
}
