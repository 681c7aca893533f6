/*
 * Animates a search bar inside a fragment's view. expand() slides the search hint view left,
 * narrows the search box container by 32dp and fades in the cancel button, then enables the text
 * input and keyboard once a 400ms timer ends. A click on the cancel button runs collapse(), which
 * reverses the motion and immediately clears and disables the input. The views are looked up once
 * in the constructor. The container's natural width is captured on the first global layout, so
 * expand() is meant to run after that layout. The searching flag gates both directions so expand
 * and collapse alternate.
 */
package com.caltavan.nn.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.DensityUtils;

import java.util.Collection;

/**
 * 搜索框动画辅助类
 * 动画的效果为搜索框左移，取消按钮逐渐显现，搜索框容器宽度收缩
 * 要点：
 *     1.左右的位移动画起始
 *     2.搜索框容器的宽度动画
 */
public class SearchBoxAnimator implements View.OnClickListener {
    /**
     * 是否正在搜索 在搜索状态下点击取消按钮会将动画还原 同时会将输入框等内容恢复
     */
    private boolean searching = false;

    /**
     * 搜索框的初始宽度
     */
    private int searchBoxWidth = 0;

    /**
     * 保存搜索框被推入的偏移量，用于逆动画
     */
    private int searchBoxOffset = 0;

    /**
     * 搜索框的容器布局
     */
    public View searchBoxLayout;

    /**
     * 搜索背景项的布局view
     */
    public View searchHitLayout;

    /**
     * 取消按钮
     */
    public View cancelButton;

    /**
     * 搜索输入布局
     */
    public EditText searchInput;

    /**
     * 根布局 用于获取窗口token
     */
    public View rootView;

    /**
     * 上下文
     */
    private Fragment fragment;

    /**
     * 构造一个搜索框动画辅助类
     * 构造的时候将会抓取view
     */
    public SearchBoxAnimator(Fragment fragment, View rootView) {
        // Only the fragment is kept, so getActivity() resolves the activity afresh on every call.
        this.fragment = fragment;

        this.rootView = rootView;
        searchBoxLayout = rootView.findViewById(R.id.search_box_layout);
        searchHitLayout = rootView.findViewById(R.id.search_hit_layout);
        cancelButton = rootView.findViewById(R.id.cancel);
        searchInput = rootView.findViewById(R.id.search_input_edit_text);
        // Measured width is 0 before layout, so it is read on the first global layout. The
        // listener removes itself so that the relayouts caused by the width animation never
        // overwrite the original width.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                searchBoxWidth = searchBoxLayout.getMeasuredWidth();
            }
        });

        rootView.findViewById(R.id.search_close).setVisibility(View.GONE);

        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel id is handled; any other view that uses this listener does nothing.
        switch (v.getId()) {
            case R.id.cancel:
                collapse();
                break;
        }
    }

    /**
     * 展开动画 如果已经展开 操作将被忽略
     */
    public void expand() {
        // The flag flips as soon as the animation starts, not when it ends. A second expand()
        // during the animation is ignored, while a cancel click can start the reverse at once.
        if (!searching) {
            startExpandAnimation();
            searching = true;
        }
    }

    /**
     * 收起动画 如果已经收起 操作会被忽略
     */
    private void collapse() {
        if (searching) {
            startCollapseAnimation();
            searching = false;
        }
    }

    /**
     * 开始展开动画 主要是搜索框的位移、取消按钮的渐显 还有搜索框容器的宽度变化
     */
    private void startExpandAnimation() {
        // 搜索框左移
        searchBoxOffset = -searchHitLayout.getLeft() + DensityUtils.dpToPx(getActivity(), 16F);
        // The offset just computed puts the hint view's left edge 16dp from its parent's left.
        // With getLeft() = 200px at density 2 (16dp = 32px), the offset is -200 + 32 = -168px. It
        // is stored so collapse slides back from exactly this value.
        ObjectAnimator searchAnim = ObjectAnimator.ofFloat(
                searchHitLayout, "translationX", 0, searchBoxOffset);
        searchAnim.setDuration(300L);
        // 布局渐显
        cancelButton.setVisibility(View.VISIBLE);
        // Alpha is forced to 0 because the fade below starts only after a 100ms delay. Without
        // this, the just-shown button would appear at its previous alpha during the delay.
        cancelButton.setAlpha(0.0f);
        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "alpha", 0f, 1f);
        cancelAnim.setDuration(300L);

        // 动态修改布局参数以达到动画效果
        ValueAnimator translateAnim = ValueAnimator.ofInt(
                searchBoxWidth, searchBoxWidth - DensityUtils.dpToPx(getActivity(), 32F));
        searchAnim.setDuration(300L);
        // Each frame writes the animated int into the container's layout width, so it is really
        // relaid out, not scaled. The cast requires margin layout params from the parent. Example:
        // a 600px box at density 2 (32dp = 64px) goes from 600 to 536px.
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) searchBoxLayout.getLayoutParams();
                lp.width = currentWidth;
                searchBoxLayout.setLayoutParams(lp);
                searchBoxLayout.requestLayout();
            }
        });
        translateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        // The slide and the width change start together at time 0. The cancel fade begins 100ms
        // after the set starts.
        set.play(searchAnim).with(translateAnim);
        // 取消按钮在搜索框激活100ms后淡入
        set.play(cancelAnim).after(100L);
        // The input timer has no ordering link, so it starts at time 0 too. After 400ms, just past
        // the 300ms slide, it enables the input.
        playInputAnimation(set, true);
        set.start();
    }

    /**
     * 开始收起动画 主要是搜索框的复位、取消按钮的渐隐 还有搜索框容器的宽度还原
     */
    private void startCollapseAnimation() {
        // 搜索框复位
        ObjectAnimator searchAnim = ObjectAnimator.ofFloat(searchHitLayout,
                "translationX", searchBoxOffset, 0f);
        searchAnim.setDuration(300L);
        // 取消按钮消失
        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "alpha", 1f, 0f);
        // The fade-out lasts 100ms, shorter than the 300ms slide, so the button is gone well
        // before the box is back.
        cancelAnim.setDuration(100L);
        cancelAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This leaves the button at alpha 0 and GONE, the state that expand() starts from.
                cancelButton.setAlpha(0f);
                cancelButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 改回原来的尺寸
        ValueAnimator translateAnim = ValueAnimator.ofInt(
                searchBoxWidth - DensityUtils.dpToPx(getActivity(), 32F),
                searchBoxWidth);
        searchAnim.setDuration(300L);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) searchBoxLayout.getLayoutParams();
                lp.width = currentWidth;
                searchBoxLayout.setLayoutParams(lp);
                searchBoxLayout.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(searchAnim).with(translateAnim).with(cancelAnim);
        // The input is reset synchronously before start(), so the text is cleared and the keyboard
        // hidden while the views still slide.
        playInputAnimation(set, false);
        set.start();
    }

    /**
     * 播放输入框动画
     *
     * @param set 动画组合
     * @param showInput 是否显示输入框
     */
    private void playInputAnimation(AnimatorSet set, boolean showInput) {
        // When hiding, nothing is added to the set. When showing, a 0-to-1 int animator serves
        // only as a 400ms timer whose end enables the input.
        if (!showInput) {
            setInputActive(false);
        } else {
            ValueAnimator inputAnimator = ValueAnimator.ofInt(0, 1);
            inputAnimator.setDuration(400L);
            inputAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setInputActive(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.play(inputAnimator);
        }
    }

    /**
     * 激活或重置搜索输入框
     */
    private void setInputActive(boolean active) {
        // The input method service comes from the fragment's activity, so the fragment must be
        // attached. The keyboard is hidden through the root view's window token.
        if (!active) {
            searchInput.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.setEnabled(false);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } else {
            searchInput.setVisibility(View.VISIBLE);
            searchInput.setEnabled(true);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();// 激活输入框
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // toggleSoftInput switches the keyboard's current state rather than forcing it
                // shown. It runs only when isActive() returns true.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 弹出键盘
            }
        }
    }

    // ------------------------------------ 以下是对fragment的一些简易代理 ------------------------------------

    /**
     * @return 申请fragment所申请的activity
     */
    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * 判断一个集合数据是否为空
     * @param data 集合
     * @return true为空
     */
    public boolean isEmpty(Collection<?> data) {
        return data == null || data.isEmpty();
    }

    /**
     * 加载一个视图
     * @param ev 加载的layout
     * @return 加载后的view，如果加载失败，返回null
     */
    public View inflateView(int ev, ViewGroup container, boolean attachToRoot) {

        // This stays null when the fragment has no activity or inflation throws. The exception is
        // swallowed, so callers see only the null.
        View v = null;

        try {
            Activity activity = getActivity();
            if (activity != null) {
                v = activity.getLayoutInflater().inflate(ev, container, attachToRoot);
            }
        } catch (Exception e) {}

        return v;
    }
}
