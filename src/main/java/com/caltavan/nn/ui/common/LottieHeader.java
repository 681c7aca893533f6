/*
 * Shows a pull-to-refresh header made of two Lottie animations stacked in the same spot of a
 * FrameLayout, with only one visible at a time. start() plays the one-shot pull animation from its
 * first frame. The pull animation's update listener then hands over to the looping refresh
 * animation once the pull animation reaches its end, but only while isRunning() is still true.
 * stop() clears that flag, cancels and rewinds both animations and restores the pull view, so a
 * stop before the hand-off keeps the refresh view hidden.
 */
package com.caltavan.nn.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import org.ixrovio.widget.PullToRefreshView;

public class LottieHeader extends FrameLayout implements PullToRefreshView.HeaderView {

    public LottieHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LottieHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LottieHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Scales by the screen density and rounds to the nearest pixel; at density 2.75, 40 dp gives
     * 110 px and 5 dp gives 13.75, rounded to 14 px.
     */
    public static int dp2px(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Both views get the same 40 dp height, 5 dp top margin and horizontal centering in init, so
     * they overlap exactly.
     */
    LottieAnimationView pullAnimation, refreshAnimation;

    private void init(Context context) {
        pullAnimation = new fixLottieAnimationView(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(context, 40));
        layoutParams.topMargin = dp2px(context, 5);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        pullAnimation.setLayoutParams(layoutParams);
        pullAnimation.setImageAssetsFolder("images");
        pullAnimation.setAnimation("refresh1.json");
        pullAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float duration = (float)animation.getDuration();
                // Checked on every frame; the hand-off happens once the non-looping pull animation
                // is at progress 1, and only if stop() has not cleared the flag in the meantime.
                if (pullAnimation.getProgress() >= 1 && isRunning()) {
                    pullAnimation.setVisibility(GONE);
                    refreshAnimation.setVisibility(VISIBLE);
                    refreshAnimation.playAnimation();
                }
            }
        });
        // Without looping, the pull animation halts on its last frame, which lets progress reach 1
        // and trigger the listener's hand-off.
        pullAnimation.loop(false);
        addView(pullAnimation);

        refreshAnimation = new fixLottieAnimationView(context);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(context, 40));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = dp2px(context, 5);
        refreshAnimation.setLayoutParams(layoutParams);
        refreshAnimation.setImageAssetsFolder("images");
        refreshAnimation.setAnimation("refresh2.json");
        refreshAnimation.loop(true);
        addView(refreshAnimation);
        // Hidden until the pull animation's listener reveals and starts it.
        refreshAnimation.setVisibility(GONE);
    }


    @Override
    public View getView() {
        return this;
    }

    private boolean refreshing = false;

    @Override
    public void start() {
        // The flag is set before playing so the listener already sees isRunning() as true;
        // rewinding to 0 makes a run that ended at progress 1 replay from the start, and the
        // refresh view is reset in case an earlier cycle left it looping.
        refreshing = true;
        pullAnimation.setVisibility(VISIBLE);
        pullAnimation.setProgress(0);
        pullAnimation.playAnimation();
        refreshAnimation.setVisibility(GONE);
        refreshAnimation.setProgress(0);
        refreshAnimation.cancelAnimation();
    }

    @Override
    public void stop() {
        // Clearing the flag first stops any later listener frame from switching to the refresh
        // animation.
        refreshing = false;
        pullAnimation.setProgress(0);
        pullAnimation.cancelAnimation();
        refreshAnimation.setProgress(0);;
        refreshAnimation.cancelAnimation();
        pullAnimation.setVisibility(VISIBLE);
        refreshAnimation.setVisibility(GONE);
    }

    @Override
    public boolean isRunning() {
        return refreshing;
    }

    @Override
    public void setPercent(float percent, boolean reach) {

    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);

    }


    /**
     * Catches any Exception thrown by the base onDetachedFromWindow and drops it, so removing the
     * header from the window does not pass that exception on.
     */
    static class fixLottieAnimationView extends LottieAnimationView {

        public fixLottieAnimationView(Context context) {
            super(context);
        }

        public fixLottieAnimationView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public fixLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
        @Override
        protected void onDetachedFromWindow() {
            try {
                super.onDetachedFromWindow();
            } catch (Exception e) {
            }
        }
    }
}
