/*
 * Slides a full-screen notice up over a fragment to tell the user they lack access, with a button
 * that starts club authentication. Both exits, the title's more action and the authentication
 * button, play the same slide-down animation. Only the authentication exit then opens the
 * authentication screen from the stored fragment. The window dismisses itself when the animation
 * ends.
 */
package com.caltavan.nn.ui.window;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.clubauth.UIClubAuthMainFragment;

public class NoAuthorityWindow extends PopupWindow implements View.OnClickListener {

    public Fragment getFragment() {
        return fragment;
    }

    private View rootView;
    private Fragment fragment;


    /**
     * Builds the window and shows it centred over the fragment's view, so the fragment must
     * already have a view.
     */
    public static void show(Fragment fragment) {
        NoAuthorityWindow window = new NoAuthorityWindow(fragment);
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    public NoAuthorityWindow(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        View view = fragment.getLayoutInflater().inflate(R.layout.ui_market_no_authority, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        rootView =  view.findViewById(R.id.root);


        view.findViewById(R.id.authentication).setOnClickListener(this);
        TemplateTitle title = view.findViewById(R.id.templateTitle);

        // The window itself handles the title's more-image action, and onClick treats btn_more as
        // a plain close.
        title.setMoreImgAction(this);

        animateIn();
    }

    private void animateIn() {
        // Starts the root one full screen height below its place and animates translationY to 0
        // over 400 ms.
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rootView, "translationY", height, 0);
        animatorY.setDuration(400).start();
    }

    /**
     * authenticate decides whether the authentication screen opens when the slide-down finishes.
     * That screen is opened before the window is dismissed.
     */
    private void animateOut(final boolean authenticate) {
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rootView, "translationY", 0, height);
        animatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (authenticate) {
                    UIClubAuthMainFragment.show(NoAuthorityWindow.this.getFragment());
                }

                if (NoAuthorityWindow.this.isShowing()) {
                    NoAuthorityWindow.this.dismiss();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorY.setDuration(400).start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_more:
                animateOut(false);
                break;

            case R.id.authentication:
                animateOut(true);
                break;
        }

    }
}
