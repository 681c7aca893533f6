/*
 * Animates a pull-to-refresh header with frame-by-frame drawables in one centred ImageView. When
 * SmartRefreshLayout starts its animator, startRefresh loops the pull frames a0 to a15, then after
 * 750 ms swaps in the one-shot refresh frames a16 to a76 if refreshing is still on. onFinish calls
 * stopRefresh, which stops both sequences and puts back the still image a0. The refreshing flag is
 * the state shared between the delayed Runnable and stopRefresh, so a finish inside those 750 ms
 * keeps the refresh frames from showing.
 */
package com.caltavan.nn.ui.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.design.RefreshHelper;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class NiuniuHeader extends FrameLayout implements RefreshHeader {

    public NiuniuHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NiuniuHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NiuniuHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static int dp2px(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }


    AnimationDrawable pullFrames, refreshFrames;
    private ImageView imageView;
    RefreshHelper helper;


    private void init(Context context) {
        inflate(context, R.layout.image_view_default, this);
        imageView = findViewById(R.id.image);
        // The cast to FrameLayout.LayoutParams holds only while the image view's parent is a
        // FrameLayout, such as this header when the view is its direct child.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        // Sixteen frames at 50 ms make an 800 ms loop; the refresh set has 61 frames, 3050 ms,
        // played once and left on its last frame.
        pullFrames = loadFrames(0, 15);
        pullFrames.setOneShot(false);
        refreshFrames = loadFrames(16, 76);
        refreshFrames.setOneShot(true);
        imageView.setImageResource(R.drawable.a0);
        helper = new RefreshHelper(this);


    }

    /**
     * Both bounds are inclusive, giving end - start + 1 frames of 50 ms each, looked up by the
     * name a plus the index among this package's drawables; a missing name makes getIdentifier
     * return 0 and getDrawable throw Resources.NotFoundException.
     */
    public AnimationDrawable loadFrames(int start, int end) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = start; i <= end; i++) {
            int resId = getResources().getIdentifier("a" + i, "drawable", getContext().getPackageName());
            animationDrawable.addFrame(getResources().getDrawable(resId), 50);
        }
        return animationDrawable;
    }

    @Override
    public View getView() {
        return this;
    }


    public void startRefresh() {
        // The flag is set before posting so the Runnable, which runs on the UI thread after 750
        // ms, sees it; 750 ms is shorter than one 800 ms pass of the pull loop.
        refreshing = true;
        imageView.setImageDrawable(pullFrames);
        pullFrames.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing()) {
                    imageView.setImageDrawable(refreshFrames);
                    refreshFrames.start();
                }
            }
        }, 750);
    }

    public void stopRefresh() {
        // Resetting to a0 makes the idle look between refreshes match the one set in init.
        refreshing = false;
        pullFrames.stop();
        refreshFrames.stop();
        imageView.setImageResource(R.drawable.a0);
    }

    private boolean refreshing = false;


    public boolean isRefreshing() {
        return refreshing;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content while pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        startRefresh();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        stopRefresh();
        // Zero asks the layout to finish with no extra delay.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
