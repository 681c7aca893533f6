/*
 * Shows a full-screen menu over a fragment for posting either a recruitment entry or a transfer
 * entry. The constructor inflates the layout, hides the transfer item and runs the entrance
 * animation. A tap on either item opens the matching editing screen through the stored fragment.
 * Every handled tap, including the close button, then plays the exit animation, which dismisses
 * the window when it ends. The one exception is a recruit tap with no logged-in user, which
 * returns early and leaves the menu open.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.talentmarket.TransferJobFragment;
import com.caltavan.nn.ui.talentmarket.UIWriteTransferRecruitFragment1;
import com.caltavan.nn.ui.talentmarket.UIWriteTransferRecruitFragment2;
import com.caltavan.nn.utils.DensityUtils;

/**
 * 发布转会或招募信息
 */
public class WriteOptionWindow extends PopupWindow implements View.OnClickListener {

    private Fragment fragment;
    /**
     * rootView and bottomBar fade in and out, while the two menu items slide.
     */
    private View recruitItem, transferItem, rootView, bottomBar, closeButton;

    public static void show(Fragment fragment) {
        WriteOptionWindow window = new WriteOptionWindow(fragment);
        window.showAtLocation(fragment.getView(), Gravity.CENTER_VERTICAL, 0, 0);
    }

    public WriteOptionWindow(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;

        final LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // The fragment's view is passed only to supply layout parameters; with attachToRoot false,
        // the inflated view is not added to it.
        View view = inflater.inflate(R.layout.ui_market_write_option, (ViewGroup) fragment.getView(), false);
        rootView = view.findViewById(R.id.root);
        recruitItem = view.findViewById(R.id.menu_post_recruit);
        transferItem = view.findViewById(R.id.menu_post_transfer);
        recruitItem.setOnClickListener(this);
        transferItem.setOnClickListener(this);
        // Kept invisible until its delayed slide begins, so it is not seen before that animation
        // starts.
        transferItem.setAlpha(0);
        closeButton = view.findViewById(R.id.close);
        bottomBar = view.findViewById(R.id.bottom_bar);

        closeButton.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        animateIn();
    }

    /**
     * Both items rise from 400 dp below their resting place to 20 dp above it in 300 ms, then
     * settle to 0 in 250 ms, which gives a small overshoot. The transfer item runs 100 ms behind
     * in both steps.
     */
    private void animateIn() {
        float startY = dpToPx(400);
        float endY = -dpToPx(20);
        float endY2 = 0;
        ObjectAnimator rootAlphaAni = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
        ObjectAnimator bottomBarAlphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 0, 1);
        ObjectAnimator item1SlideUpAni = ObjectAnimator.ofFloat(recruitItem, "translationY", startY, endY);
        ObjectAnimator item2SlideUpAni = ObjectAnimator.ofFloat(transferItem, "translationY", startY, endY);
        ObjectAnimator item1SlideUpAni2 = ObjectAnimator.ofFloat(recruitItem, "translationY", endY, endY2);
        ObjectAnimator item2SlideUpAni2 = ObjectAnimator.ofFloat(transferItem, "translationY", endY, endY2);

        rootAlphaAni.setDuration(300);
        bottomBarAlphaAni.setDuration(300);
        item1SlideUpAni.setDuration(300);
        item2SlideUpAni.setDuration(300);
        item1SlideUpAni2.setDuration(250);
        item2SlideUpAni2.setDuration(250);
        item2SlideUpAni2.setStartDelay(100);
        item2SlideUpAni.setStartDelay(100);
        item2SlideUpAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                transferItem.setAlpha(1);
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
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator is applied to every child animation in it.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each before() is relative to rootAlphaAni, so both settle animations become due when it
        // ends at 300 ms. The transfer item's 100 ms delay puts its settle at 400 ms, just as its
        // delayed rise finishes.
        animatorSet.play(rootAlphaAni)
                .with(bottomBarAlphaAni)
                .with(item1SlideUpAni)
                .with(item2SlideUpAni)
                .before(item1SlideUpAni2)
                .before(item2SlideUpAni2);
        animatorSet.start();
    }

    /**
     * Converts through DensityUtils using the fragment's context.
     */
    private int dpToPx(int dp) {
        return DensityUtils.dpToPx(fragment.getContext(), dp);
    }

    /**
     * Single-value animators start from the current translation, so each item slides from wherever
     * it is to 400 dp down while everything fades over 400 ms. The recruit item starts 100 ms
     * later. The window dismisses only when the whole set ends.
     */
    private void animateOut() {
        ObjectAnimator rootAlphaAni = ObjectAnimator.ofFloat(rootView, "alpha", 1, 0);
        ObjectAnimator bottomBarAlphaAni = ObjectAnimator.ofFloat(bottomBar, "alpha", 1, 0);
        ObjectAnimator item1SlideDownAni = ObjectAnimator.ofFloat(recruitItem, "translationY", DensityUtils.dpToPx(fragment.getContext(), 400f));
        ObjectAnimator item2SlideDownAni = ObjectAnimator.ofFloat(transferItem, "translationY", DensityUtils.dpToPx(fragment.getContext(), 400f));

        rootAlphaAni.setDuration(400);
        bottomBarAlphaAni.setDuration(400);
        item1SlideDownAni.setDuration(400);
        item2SlideDownAni.setDuration(400);
        item1SlideDownAni.setStartDelay(100);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rootAlphaAni)
                .with(bottomBarAlphaAni)
                .with(item1SlideDownAni)
                .with(item2SlideDownAni);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (WriteOptionWindow.this.isShowing()) {
                    WriteOptionWindow.this.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_post_recruit:

                User user = UserSession.getCurrentUser();
                if (user == null) return;
                // A flag of 1 sends the user to the recruitment-name prompt with false; any other
                // value starts the full write flow.
                boolean recruitCreate = user.getRecruitClubExist() == 1;
                if (recruitCreate) {
                    UIWriteTransferRecruitFragment2.promptRecruitNameWithFlag(fragment, false);
                } else {
                    UIWriteTransferRecruitFragment1.startWrite(fragment);
                }
                break;
            case R.id.menu_post_transfer:
                TransferJobFragment.showCreate(fragment);
                break;
        }

        // Reached after every case and after the close button, which has no case of its own.
        animateOut();
    }
}
