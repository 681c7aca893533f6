/*
 * Shows a full-screen popup over an activity in which a gold bar and a row of icons are placed at
 * a given y position, and the icons bounce in one after another. Clicking an icon stores its
 * amount in goldValue and animates that icon toward the screen point in location, while
 * collapseExcept fades the other icons. When the flight ends, the adapter and listener get the
 * amount, the popup dismisses, and the request is posted 650 ms later through the content view.
 * Tapping the background or pressing Back or Menu fades everything and dismisses after 400 ms.
 * OnGoldSupportListener is also the callback type that SponsorPhotoPopup takes.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import com.caltavan.nn.http.GoldSupportRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.lang.reflect.Field;

/**
 * Support Gold PopupWindow
 */

public class SupportGoldPopup extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

    private int staggerDelay = 60;
    /**
     * Screen coordinates {x, y} that a chosen icon flies toward; read in animateFlyTo.
     */
    private int[] location;
    private TextView contentText;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    private ImageView icon6;
    private View contentView;
    private LinearLayout goldBar;
    private LinearLayout circleLine;
    private View background;
    private Activity activity;
    private Post post;
    /**
     * When not null, updateGoldValue is called on it with the chosen amount when the flight ends.
     */
    private PostViewHolder2 adapter;
    private OnGoldSupportListener listener;
    /**
     * Set in onClick just before animateFlyTo, which copies it into a final local.
     */
    private String goldValue;
    /**
     * Set by the first flight that finishes; later onAnimationEnd calls return at once.
     */
    private boolean goldSent;

    public SupportGoldPopup(Activity activity, int y, int[] location, Post post, PostViewHolder2 adapter) {
        super(activity);

        this.location = location;
        this.activity = activity;
        this.post = post;
        this.adapter = adapter;

        // Inflated with a null root, so the layout's root params are not resolved against a
        // parent.
        View view = activity.getLayoutInflater().inflate(R.layout.ui_win_suppor_gold2, null);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOnDismissListener(this);

        contentView = getContentView();
        contentView.setOnKeyListener(this);
        goldBar = contentView.findViewById(R.id.suppor_gold_bar);
        circleLine = contentView.findViewById(R.id.circle_line);
        background = contentView.findViewById(R.id.background);
        // Needs goldBar and circleLine, which were just looked up, and must run before the icons
        // bounce in.
        positionBars(y);
        bindViews();
        staggerIcons();
    }

    /**
     * Any exception from construction or show() is caught and null is returned, so callers must
     * check for null.
     */
    public static SupportGoldPopup create(Activity activity, Post post, int y, int[] location, PostViewHolder2 adapter) {
        SupportGoldPopup popup = null;
        try {
            popup = new SupportGoldPopup(activity, y, location, post, adapter);
            popup.show();
        } catch (Exception e) {
            popup = null;
        }
        return popup;
    }

    /**
     * From API 20 on, the status bar height is subtracted from y first. Both bars then get a top
     * margin of y minus 60dp. Example: y=800, status bar 72px, density 3 gives 800-72-180 = 548px.
     * Both parents must be RelativeLayouts for these casts.
     */
    public void positionBars(int y) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            y = y - getStatusBarHeight();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goldBar.getLayoutParams();
        params.topMargin = y - dpToPx(60);
        goldBar.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) circleLine.getLayoutParams();

        params.topMargin = y - dpToPx(60);
        circleLine.setLayoutParams(params);
    }

    public void bindViews() {
        icon1 = contentView.findViewById(R.id.icon_1);
        icon2 = contentView.findViewById(R.id.icon_2);
        icon3 = contentView.findViewById(R.id.icon_3);
        icon4 = contentView.findViewById(R.id.icon_4);
        icon5 = contentView.findViewById(R.id.icon_5);
        icon6 = contentView.findViewById(R.id.icon_6);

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
     * Posts one bounceIn per child of circleLine, starting at 60*i+1 ms; every child must be an
     * ImageView.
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

    /**
     * Both offsets are the destination minus the icon's screen position, minus the status bar
     * height. The icon normally first rises 100dp. If the destination is more than 100dp above it,
     * the rise is halved to 50dp; for example, at density 2 a deltaY of -300px is below -200px, so
     * the peak is -100px. Phase one runs 300 ms (rise, grow to 1.5x). Phase two runs 500 ms (move
     * to deltaX and deltaY, shrink to 0).
     */
    public void animateFlyTo(final View target, int[] location) {
        final String gold = goldValue;
        contentText.setVisibility(View.GONE);
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        int deltaY = location[1] - targetLocation[1] - getStatusBarHeight();
        int deltaX = location[0] - targetLocation[0] - getStatusBarHeight();

        int peakDeltaY = -dpToPx(100);
        if (deltaY < -dpToPx(100)) {
            peakDeltaY = -dpToPx(50);
        }
        ObjectAnimator animYUp = ObjectAnimator.ofFloat(target, "translationY", 0, peakDeltaY);
        ObjectAnimator animScaleXUp = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.5f);
        ObjectAnimator animScaleYUp = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.5f);
        ObjectAnimator animScaleXDown = ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 0.0f);
        ObjectAnimator animScaleYDown = ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 0.0f);
        ObjectAnimator animYDown = ObjectAnimator.ofFloat(target, "translationY", peakDeltaY, deltaY);
        ObjectAnimator animXRight = ObjectAnimator.ofFloat(target, "translationX", 0, deltaX);
        animYUp.setDuration(300);
        animScaleXUp.setDuration(300);
        animScaleYUp.setDuration(300);
        animYDown.setDuration(500);
        animXRight.setDuration(500);
        animScaleXDown.setDuration(500);
        animScaleYDown.setDuration(500);

        AnimatorSet set = new AnimatorSet();

        // Each before() ties its animator to the end of the first group, so all four phase-two
        // animators start together after 300 ms.
        set.play(animYUp).with(animScaleXUp).with(animScaleYUp).before(animXRight).before(animYDown).before(animScaleXDown).before(animScaleYDown);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs when the flight starts, so the other icons and the bar fade during phase
                // one.
                collapseExcept(target);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The value is taken when the icon is clicked, and only the first finished
                // animation reports and sends it.
                if (goldSent) {
                    return;
                }
                goldSent = true;
                if (adapter != null) {
                    adapter.updateGoldValue(gold);
                }

                if (listener != null) {
                    listener.onGoldSelected(gold);
                }
                // The request is posted on the content view 650 ms later, while dismiss() runs
                // right after it is queued.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitGold(gold, null);
                    }
                }, 650);

                dismiss();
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

    /**
     * Hides the text and fades the gold bar. It then fades every icon whose id differs from the
     * target's; a null target fades every icon, including the one that would otherwise fly.
     */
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
     * Slides the view 50dp down while alpha goes from 1 to 0, both over 250 ms, without changing
     * its visibility.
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

    /**
     * Rises from 40dp below rest to 12dp above in 200 ms while fading in over 100 ms, then settles
     * through 4dp below to rest over 400 ms.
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

    public void show() {
        View parentView = activity.getWindow().getDecorView();
        if (parentView != null) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Truncates toward zero; for example, 60dp at density 2.75 gives exactly 165px, and 1dp at 1.5
     * gives 1px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * Reads the platform's internal dimen id for the status bar height by reflection and resolves
     * it to pixels. Any failure prints the stack trace and returns 0, so the position math then
     * subtracts nothing.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {

        // Reset first, so a background tap leaves it null.
        goldValue = null;

        switch (v.getId()) {
            case R.id.icon_1:
                goldValue = "6";
                animateFlyTo(icon1, location);
                break;
            case R.id.icon_2:
                goldValue = "74";
                animateFlyTo(icon2, location);
                break;
            case R.id.icon_3:
                goldValue = "888";
                animateFlyTo(icon3, location);
                break;
            case R.id.icon_4:
                goldValue = "9527";
                animateFlyTo(icon4, location);
                break;
            case R.id.icon_5:
                goldValue = "55555";
                animateFlyTo(icon5, location);
                break;
            case R.id.icon_6:
                goldValue = "666666";
                animateFlyTo(icon6, location);
                break;

            // Fades all icons and the bar; the 400 ms dismiss delay outlasts the 250 ms fade.
            case R.id.background:
                collapseExcept(null);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 400);
                break;

        }

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of Back or Menu is consumed, and it runs the same collapse and delayed
        // dismiss as a background tap.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    collapseExcept(null);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 400);
                    return true;
            }

        }

        return false;
    }

    @Override
    public void onDismiss() {
    }

    // interface

    /**
     * Callback invoked when a gold amount has been chosen.
     */
    public interface OnGoldSupportListener {

        /**
         * Called with the chosen gold amount.
         */
        void onGoldSelected(String gold);
    }

    /**
     * Must be set before a flight ends for the amount to be reported.
     */
    public void setListener(OnGoldSupportListener listener) {
        this.listener = listener;
    }

    // submit

    private void submitGold(String gold, String msg) {
        // Has no goldSent check of its own; the guard in onAnimationEnd is what keeps it to one
        // call. msg becomes the "comment" parameter and is null from every call here.
        if (gold == null || activity == null) {
            return;
        }

        RequestParams requestParams = RequestParams.create();
        requestParams.setId(post.getId());
        requestParams.put("type", post.getType());
        requestParams.put("gold", gold);
        requestParams.put("comment", msg);

        // On no network a toast is shown and nothing is posted, although the adapter and listener
        // have already been given the amount.
        if (!NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
            ToastUtils.show(Niuren.getContext(), "网络错误");
            return;
        }

        GoldSupportRequest goldSupportRequest = new GoldSupportRequest(post);
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.example/gold/top/support", requestParams, goldSupportRequest).setEnabled(false));

    }

}
