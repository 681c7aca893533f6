/*
 * Rolls the digits of the current text. A ValueAnimator runs from 0 to 1 over DURATION, and each
 * frame rebuilds the text: a digit still rolling gets a random 0–9, and every other character is
 * copied. When the animation ends the exact text is restored, and the listener is told only if
 * nothing cancelled the run. Starting a new value or detaching cancels any run in progress.
 */
package com.caltavan.nn.wdget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * A TextView whose digits roll through random values before they settle on the text set last.
 * Speed mode 0 stops every digit at the same time; any other mode stops them one by one from the
 * left.
 */
public class RandomTextView extends TextView {

    public interface TextListener {
        void onAnimationFinished(CharSequence text);
    }

    private static final long DURATION = 800;

    private final Random random = new Random();
    private int playSpeedMode;
    private TextListener listener;
    private ValueAnimator animator;

    public RandomTextView(Context context) {
        super(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlaySpeedMode(int playSpeedMode) {
        this.playSpeedMode = playSpeedMode;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the value, rolling to it when animate is true.
     */
    public void setValue(String value, boolean animate) {
        if (animator != null) {
            // The cancel must come before setText, because a cancelled run's end callback rewrites
            // its own old target and would otherwise overwrite the new value.
            animator.cancel();
        }
        setText(value);
        if (animate) {
            playAnimation();
        }
    }

    /**
     * Rolls the digits of the current text; other characters stay in place.
     */
    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        final String target = getText() == null ? "" : getText().toString();
        final int digits = countDigits(target);
        // With no digits there is nothing to roll, so the listener is told at once and no animator
        // starts.
        if (digits == 0) {
            notifyFinished(target);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(frame(target, digits, animation.getAnimatedFraction()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd. This flag lets
            // the end callback restore the text without reporting a finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setText(target);
                if (!cancelled) {
                    notifyFinished(target);
                }
            }
        });
        animator.start();
    }

    private String frame(String target, int digits, float fraction) {
        StringBuilder sb = new StringBuilder(target.length());
        int digitIndex = 0;
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            if (!Character.isDigit(c)) {
                sb.append(c);
                continue;
            }
            // In mode 0, every digit stops only at fraction 1. Otherwise, with 4 digits the stops
            // are 0.25, 0.5, 0.75 and 1, left to right.
            float stopAt = playSpeedMode == 0 ? 1f : (digitIndex + 1) / (float) digits;
            // A random digit can match the real one by chance, so a rolling digit may briefly look
            // settled.
            sb.append(fraction >= stopAt ? c : (char) ('0' + random.nextInt(10)));
            digitIndex++;
        }
        return sb.toString();
    }

    private static int countDigits(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) n++;
        }
        return n;
    }

    private void notifyFinished(CharSequence text) {
        if (listener != null) {
            listener.onAnimationFinished(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here puts the final text back but sends no finish to the listener.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
