/*
 * Shows a full-screen share sheet over a fragment. create inflates the sheet, binds its views and
 * starts its entry animations; withListener or setListener attaches the callback, and show places
 * the sheet over the fragment's view. Tapping a share item reports the matching SHARE_MEDIA
 * platform to the listener without closing the sheet. Tapping the dimmed background or cancel runs
 * the exit animation, and the end of that animation dismisses the window and unbinds the views.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.DensityUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShearImageWindow extends PopupWindow {

    @Bind(R.id.background)
    View background;
    @Bind(R.id.icon_line)
    LinearLayout iconLine;

    private View contentView;

    private Fragment fragment;

    private ShearImageWindow(Fragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.commodity_invitaion_window, null);
        setContentView(contentView);
        // Binding has to happen before animateIn, because animateIcons reads iconLine.
        ButterKnife.bind(this, contentView);

        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        // A non-null background drawable lets the popup react to outside touches on older platform
        // versions. It is fully transparent, so only the animated dim layer shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        animateIn();
    }

    private void animateIn() {
        animateIcons();
        View view = contentView.findViewById(R.id.background);
        view.setAlpha(0);
        ViewCompat.animate(view)
                .alpha(0.5f)
                .setDuration(300)
                .start();

        // The panel is measured, then shifted down by its own measured height so it can slide up
        // to 0 over 400 ms; animateOut reuses that same measured height.
        view = contentView.findViewById(R.id.content_layout);
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setTranslationY(view.getMeasuredHeight());
        ViewCompat.animate(view)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    private void animateOut() {
        View view;
        ViewCompat.animate(contentView.findViewById(R.id.background))
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();

        view = contentView.findViewById(R.id.content_layout);
        // dismiss runs only from onAnimationEnd, so the window stays shown until the 400 ms
        // slide-down finishes.
        ViewCompat.animate(view)
                .translationY(view.getMeasuredHeight())
                .setDuration(400)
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
                })
                .start();
    }

    // Visible icons animate in one after another, 50 ms apart.
    private void animateIcons() {
        // count advances only for visible children, so hidden ones leave no gap. With children
        // visible, gone, visible, the delays are 0 and 50 ms. Children that are not visible are
        // never animated.
        int count = 0;
        int childCount = iconLine.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i < childCount) {
                final View child = iconLine.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateIcon(child);
                        }
                    }, count * 50);
                    count++;
                }
            }
        }
    }

    private Context getContext() {
        return fragment.getContext();
    }

    /**
     * Each icon rises from 80 dp below to 8 dp above its place while fading in. move1 starts after
     * move0's 300 ms and settles the icon through -8, 0, 4, 0 dp over another 300 ms. The 700 ms
     * fade overlaps both moves.
     */
    private void animateIcon(View child) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator move0 = ObjectAnimator.ofFloat
                (child, "translationY", DensityUtils.dpToPx(getContext(), 80.0F),
                        DensityUtils.dpToPx(getContext(), -8.0F));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);


        ObjectAnimator move1 = ObjectAnimator
                .ofFloat(child, "translationY", DensityUtils.dpToPx(getContext(), -8.0F), 0,
                         DensityUtils.dpToPx(getContext(), 4.0F), 0);

        move0.setDuration(300);
        alpha.setDuration(700);
        move1.setDuration(300);

        // The set's interpolator is applied to all three animators.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(move0).with(alpha).before(move1);
        set.start();
    }

    @Override
    public void dismiss() {
        // Unbinding after the base dismiss sets background and iconLine to null, so they cannot be
        // used afterwards.
        super.dismiss();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.background, R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq, R.id.menu_qq, R.id.cancel})
    public void onClick(View view) {
        // platform stays null for background and cancel, which keeps those clicks from reaching
        // the listener.
        SHARE_MEDIA platform = null;
        switch (view.getId()) {
            case R.id.background:
            case R.id.cancel:
                animateOut();
                break;
            case R.id.menu_weibo:
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.menu_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;
            case R.id.menu_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.menu_weixin_pyq:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.menu_qq:
                platform = SHARE_MEDIA.QQ;
                break;

        }

        if (listener != null && platform != null) {
            // The listener receives the window itself, so it can dismiss it after sharing.
            listener.onShare(this, platform);
        }
    }

    public void show() {
        // fragment.getView() supplies the window token, so show needs the fragment's view to
        // exist; the popup fills the screen from 0,0.
        showAtLocation(fragment.getView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public static ShearImageWindow create(Fragment fragment) {
        return new ShearImageWindow(fragment);
    }


    public interface OnShareListener {
        void onShare(PopupWindow window, SHARE_MEDIA platform);
    }

    private OnShareListener listener;

    /**
     * Returns this so calls can chain, as in create(fragment).withListener(l).show().
     */
    public ShearImageWindow withListener(OnShareListener listener) {
        setListener(listener);
        return this;
    }
    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }
}
