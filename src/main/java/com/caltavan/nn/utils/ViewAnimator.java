/*
 * Builds a two-level plan and plays it on start(). Property calls create ObjectAnimators for the
 * current target view and add them both to the current step and to the list duration() changes.
 * target() switches the view without opening a step, while thenAnimate() opens a new step. start()
 * turns each step into a set played together and chains those sets one after another. It then adds
 * the shared interpolator and end callback and starts the result.
 */
package com.caltavan.nn.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent view animations: animate(view) starts a step, property calls add animators of the
 * current target, target(view) switches the target within the step (they run together),
 * thenAnimate(view) starts a step that runs after the previous one, start() runs them all.
 */
public class ViewAnimator {

    public static AnimationSet2 animate(View view) {
        return new AnimationSet2(view);
    }

    public static class AnimationSet2 {

        public interface AnimationEndCallback {
            void onAnimationEnd();
        }

        /**
         * Each inner list is one step whose animators run together; step is always the last list
         * in steps.
         */
        private final List<List<Animator>> steps = new ArrayList<>();
        private List<Animator> step;
        /**
         * Only the current target's animators, cleared on every target change.
         */
        private final List<Animator> targetAnimators = new ArrayList<>();
        private View target;
        private boolean interpolate;
        private AnimationEndCallback endCallback;

        AnimationSet2(View view) {
            // Opens the first step, so property calls work right after animate(view).
            thenAnimate(view);
        }

        private AnimationSet2 property(String name, float... values) {
            // Follows ObjectAnimator.ofFloat: a single value animates from the view's current
            // value, several values are keyframes.
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, name, values);
            step.add(animator);
            targetAnimators.add(animator);
            return this;
        }

        public AnimationSet2 translationX(float... values) {
            return property("translationX", values);
        }

        public AnimationSet2 translationY(float... values) {
            return property("translationY", values);
        }

        public AnimationSet2 alpha(float... values) {
            return property("alpha", values);
        }

        /** The duration of the current target's animators. */
        public AnimationSet2 duration(long millis) {
            // Only animators already added for this target change, so duration belongs after the
            // property calls: in alpha(0, 1).duration(300).translationX(10) only alpha gets 300
            // ms.
            for (Animator animator : targetAnimators) {
                animator.setDuration(millis);
            }
            return this;
        }

        /** Decelerates every animator of the chain. */
        public AnimationSet2 interpolate() {
            interpolate = true;
            return this;
        }

        /** Animates view together with the current target. */
        public AnimationSet2 target(View view) {
            target = view;
            targetAnimators.clear();
            return this;
        }

        /** Animates view after the current step has ended. */
        public AnimationSet2 thenAnimate(View view) {
            step = new ArrayList<>();
            steps.add(step);
            return target(view);
        }

        public AnimationSet2 onEnd(AnimationEndCallback callback) {
            endCallback = callback;
            return this;
        }

        public AnimatorSet start() {
            List<Animator> sequence = new ArrayList<>();
            for (List<Animator> s : steps) {
                AnimatorSet together = new AnimatorSet();
                together.playTogether(s);
                sequence.add(together);
            }
            AnimatorSet set = new AnimatorSet();
            // Example: animate(a).alpha(1).target(b).alpha(1).thenAnimate(c).alpha(1) plays a and
            // b together, then c.
            set.playSequentially(sequence);
            if (interpolate) {
                // AnimatorSet hands its interpolator to every child animation.
                set.setInterpolator(new DecelerateInterpolator());
            }
            if (endCallback != null) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Fires once, after the last step has finished.
                        endCallback.onAnimationEnd();
                    }
                });
            }
            set.start();
            return set;
        }
    }
}
