/*
 * Shows a full-screen popup at the bottom of a fragment's view in which a row of icons bounces in
 * one after another. Tapping an icon posts a fixed gold amount for the post to the app's request
 * queue, notifies the optional listener, then fades the bottom bar and dismisses after 400 ms.
 * Tapping the background or pressing Back or Menu runs the same fade and delayed dismiss without
 * sending anything. The constructor looks up the bars before it calls bindViews and staggerIcons,
 * because both read those fields. The goldSent flag stops a second send while the popup is fading.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.http.GoldSupportRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

public class SponsorPhotoPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    /**
     * Milliseconds between the starts of two neighbouring icon bounces: child i starts at 60*i+1
     * ms, so a sixth icon (i=5) starts at 301 ms.
     */
    private int staggerDelay = 60;
    private TextView contentText;
    private View contentView;
    private LinearLayout goldBar;
    private LinearLayout circleLine;
    private View background;
    private Fragment fragment;
    private Post post;
    private SupportGoldPopup.OnGoldSupportListener listener;
    private RelativeLayout bottomBar;
    /**
     * Set only after a request has been enqueued, so a failed network check leaves the user free
     * to tap again.
     */
    private boolean goldSent;

    public SponsorPhotoPopup(Fragment fragment, Post post) {
        this.fragment = fragment;
        this.post = post;

        // Inflated against the fragment's root view with attachToRoot false, so the root layout
        // params resolve but the view belongs to the popup. The fragment must be attached so that
        // getContext() returns a context.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.sponsor_photo_window, (ViewGroup) fragment.getView(), false);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent, so the window has a background drawable while the
        // layout's own background shows through.
        setBackgroundDrawable(new ColorDrawable(0));
        // Both dimensions match the parent, so the background view covers the screen and catches
        // taps outside the bars.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOnDismissListener(this);

        contentView = getContentView();
        // Back and Menu are handled in onKey through this listener on the content view.
        contentView.setOnKeyListener(this);
        goldBar = contentView.findViewById(R.id.suppor_gold_bar);
        circleLine = contentView.findViewById(R.id.circle_line);
        background = contentView.findViewById(R.id.background);
        bottomBar = contentView.findViewById(R.id.bar_bottom);
        // These calls must follow the findViewById lookups above, because they use background,
        // circleLine and contentView.
        bindViews();
        staggerIcons();
    }

    /**
     * Builds and shows the popup at once. show() does nothing when the fragment has no view, so
     * the returned popup may not be on screen.
     */
    public static SponsorPhotoPopup create(Fragment fragment, Post post) {
        SponsorPhotoPopup popup = null;
        popup = new SponsorPhotoPopup(fragment, post);
        popup.show();

        return popup;
    }

    /**
     * Sends clicks from all six icons and the background to onClick, and keeps contentText so
     * collapseExcept can hide it.
     */
    public void bindViews() {
        ImageView icon1 = contentView.findViewById(R.id.icon_1);
        ImageView icon2 = contentView.findViewById(R.id.icon_2);
        ImageView icon3 = contentView.findViewById(R.id.icon_3);
        ImageView icon4 = contentView.findViewById(R.id.icon_4);
        ImageView icon5 = contentView.findViewById(R.id.icon_5);
        ImageView icon6 = contentView.findViewById(R.id.icon_6);

        icon1.setOnClickListener(this);
        icon2.setOnClickListener(this);
        icon3.setOnClickListener(this);
        icon4.setOnClickListener(this);
        icon5.setOnClickListener(this);
        icon6.setOnClickListener(this);
        background.setOnClickListener(this);

        contentText = contentView.findViewById(R.id.text_content);
    }

    /**
     * Posts one delayed bounceIn for each child of circleLine. Every child is cast to ImageView,
     * so the row may hold only image views.
     */
    public void staggerIcons() {
        for (int i = 0; i < circleLine.getChildCount(); i++) {
            final ImageView icon = (ImageView) circleLine.getChildAt(i);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bounceIn(icon);
                }
            }, (staggerDelay * i) + 1);
        }
    }

    private Context getHostContext() {
        return fragment.getContext();
    }

    /**
     * Converts through the fragment's context, so it also needs an attached fragment.
     */
    private int dpToPx(int dp) {
        return DensityUtils.dpToPx(getHostContext(), dp);
    }

    /**
     * In the first 200 ms the view rises from 40dp below its rest position to 12dp above it, while
     * its alpha goes from 0 to 1 in 100 ms. It then settles over 400 ms, through 4dp below rest,
     * back to rest. The whole set uses the accelerate-decelerate interpolator and runs about 600
     * ms.
     */
    public void bounceIn(View view) {
        ObjectAnimator animation_up = ObjectAnimator.ofFloat(view, "translationY", dpToPx(40), 0, -(dpToPx(12)));
        ObjectAnimator animation_down = ObjectAnimator.ofFloat(view, "translationY", -(dpToPx(12)), dpToPx(4), 0);
        ObjectAnimator animation_alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animation_alpha.setDuration(100);
        animation_up.setDuration(200);
        animation_down.setDuration(400);
        AnimatorSet set = new AnimatorSet();
        set.play(animation_up).with(animation_alpha).before(animation_down);

        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.start();

    }

    @Override
    public void onClick(View v) {

        // Each icon id maps to a fixed amount string, which submitGold passes on unchanged as the
        // "gold" parameter.
        switch (v.getId()) {
            case R.id.icon_1:
                submitGold("6");
                break;
            case R.id.icon_2:
                submitGold("74");
                break;
            case R.id.icon_3:
                submitGold("888");
                break;
            case R.id.icon_4:
                submitGold("9527");
                break;
            case R.id.icon_5:
                submitGold("55555");
                break;
            case R.id.icon_6:
                submitGold("666666");
                break;

            case R.id.background:
                fadeOut(bottomBar);
                // The 400 ms delay is longer than the 250 ms fade, so the bar has finished fading
                // before the window closes.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 400);
                break;

        }

    }

    // submit

    private void submitGold(String gold) {
        // Returns early on a null amount or a null fragment, and once an amount was sent (a
        // second tap during the fade would send again).
        if (gold == null || fragment == null || goldSent) {
            return;
        }

        RequestParams requestParams = RequestParams.create();
        requestParams.setId(post.getId());
        requestParams.put("type", post.getType());
        requestParams.put("gold", gold);
        // This popup never attaches a message, so "comment" is always put as null.
        requestParams.put("comment", null);

        // On no network the method shows a toast and returns before goldSent is set, and the
        // listener is not called.
        if (!NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
            ToastUtils.show(Niuren.getContext(), "网络错误");
            return;
        }

        GoldSupportRequest goldSupportRequest = new GoldSupportRequest(post);
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.example/gold/top/support", requestParams, goldSupportRequest).setEnabled(false));
        // Set right after enqueueing, so a later tap on any icon returns at the guard above.
        goldSent = true;

        // The listener is optional and receives the same amount string that was posted.
        if (listener != null) {
            listener.onGoldSelected(gold);
        }

        fadeOut(bottomBar);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 400);

    }

    public void setListener(SupportGoldPopup.OnGoldSupportListener listener) {
        this.listener = listener;
    }

    // animation
    public void collapseExcept(View target) {
        contentText.setVisibility(View.GONE);
        fadeOut(goldBar);
        for (int i = 0; i < circleLine.getChildCount(); i++) {
            View child = circleLine.getChildAt(i);
            if (target != null) {
                if (target.getId() != child.getId()) {
                    fadeOut(child);
                }
            } else {
                fadeOut(child);
            }
        }
    }

    /**
     * Slides the view 50dp down while alpha goes from 1 to 0, both over 250 ms. Visibility is not
     * changed, so the view keeps its layout space. The listener's callbacks are all empty.
     */
    public void fadeOut(View view) {

        ObjectAnimator animationDown = ObjectAnimator.ofFloat(view, "translationY", 0, dpToPx(50));
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        animationDown.setDuration(250);
        animation.setDuration(250);

        AnimatorSet set = new AnimatorSet();

        set.play(animationDown).with(animation);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }

    // Key press
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. Back and Menu are consumed (true) and start the fade and
        // delayed dismiss; every other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU: {
                    fadeOut(bottomBar);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 400);
                    return true;
                }
            }

        }

        return false;
    }


    @Override
    public void onDismiss() {

    }


    /**
     * Anchors the popup at the bottom of the fragment's root view, and does nothing when that view
     * is null.
     */
    public void show() {

        View parentView = fragment.getView();
        if (parentView != null) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }


}
