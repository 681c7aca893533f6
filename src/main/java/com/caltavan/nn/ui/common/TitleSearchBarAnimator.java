/*
 * Turns a title area into a search layout. On expand, the root view moves up 48dp while its height
 * grows by the same 48dp, the search hint view slides left, the search box container narrows by
 * 32dp and the cancel button fades in. collapse() runs each step back. The root's height and the
 * box's width are captured on the first global layout of their views and serve as the baseline for
 * both directions. The expanded flag makes repeated calls in one direction no-ops. Callers can
 * follow the end of expansion through ExpandListener, fired when the width change ends, or through
 * an AnimatorListener on the whole expand set.
 */
package com.caltavan.nn.ui.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.DensityUtils;

import java.util.Collection;

/**
 * 搜索框动画辅助类
 * 外界提供view用于存放此动画相关的视图结构
 * 动画的效果为根布局上移并增高 各view位移 搜索框布局宽度变化
 */
public class TitleSearchBarAnimator {

    /**
     * 是否已经展开
     */
    private boolean expanded = false;

    /**
     * 搜索框的初始宽度
     */
    private int searchBoxWidth = 0;

    /**
     * 初始化高度
     */
    private int rootHeight = 0;

    /**
     * 保存搜索框被推入的偏移量，用于逆动画
     */
    private int hitOffset = 0;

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
     * 根布局 展开和收起时对其进行位移和高度变化
     */
    public View rootView;

    /**
     * 标题栏
     */
    public View titleBar;

    /**
     * 搜索框布局的根容器 拿到此容器后 拿到搜索框布局和取消等信息
     */
    public View searchContainer;

    /**
     * 上下文
     */
    private Fragment fragment;

    /**
     * It is attached only to the expand set, never to the collapse set.
     */
    private Animator.AnimatorListener endListener;
    private ExpandListener expandListener;

    /**
     * 构造一个搜索框动画辅助类
     * 构造的时候将会抓取view
     */
    public TitleSearchBarAnimator(Fragment fragment, View rootView, View searchContainer) {
        this.fragment = fragment;

        this.rootView = rootView;
        this.searchContainer = searchContainer;
        // The search views are looked up inside searchContainer, while the title bar is looked up
        // in rootView, so each id must live in its own tree.
        searchBoxLayout = searchContainer.findViewById(R.id.search_box_layout);
        searchHitLayout = searchContainer.findViewById(R.id.search_hit_layout);
        cancelButton = searchContainer.findViewById(R.id.cancel);
        searchContainer.findViewById(R.id.search_close).setVisibility(View.GONE);

        // 取出标题栏
        titleBar = this.rootView.findViewById(R.id.title_bar);

        // 监听视图树并获取 rootView高度
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each listener removes itself on its first call. The baselines therefore come
                // from the initial layout and are not overwritten by the resizes this class
                // performs later.
                TitleSearchBarAnimator.this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rootHeight = TitleSearchBarAnimator.this.rootView.getMeasuredHeight();
            }
        });
        // 监听视图树并获取 搜索框的宽度
        searchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                searchContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The width comes from a separate listener on searchContainer, so the two
                // baselines may be set in different layout passes. Until each has fired, it reads
                // 0.
                searchBoxWidth = searchBoxLayout.getMeasuredWidth();
            }
        });
    }

    /**
     * 展开动画 如果已经展开 操作将被忽略
     */
    public void expand() {
        // The flag flips when the animation starts. A repeated expand() mid-animation is ignored,
        // but collapse() can start the reverse at once.
        if (!expanded) {
            startExpandAnimation();
            expanded = true;
        }
    }

    /**
     * 收起动画 如果已经收起 操作会被忽略
     */
    public void collapse() {
        // Nothing in this class wires the cancel button to this method, so the caller decides when
        // to collapse.
        if (expanded) {
            startCollapseAnimation();
            expanded = false;
        }
    }

    private void startCollapseAnimation() {
        // This is a final local so the anonymous listeners below can capture it.
        final View rootView = getRootView();
        // 整体复位
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootView, "translationY",
                -DensityUtils.dpToPx(getActivity(), 48F), 0f);
        // The translation returns from -48dp to 0 while the height below shrinks by the same 48dp,
        // so the bottom edge stays put as the top comes back down.
        rootAnim.setDuration(300L);
        // 搜索框复位
        ObjectAnimator searchAnim = ObjectAnimator.ofFloat(searchHitLayout, "translationX", hitOffset, 0f);
        searchAnim.setDuration(300L);
        // 取消按钮消失
        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "alpha", 1f, 0f);
        // The fade-out lasts 100ms, so the cancel button is gone before the 300ms movements
        // finish.
        cancelAnim.setDuration(100L);
        cancelAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This leaves the button at alpha 0 and GONE, the state that expand starts from.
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
        // View 还原高度
        final int baseHeight = rootHeight;
        // The extra height runs from 48dp to 0 on top of the baseline. With rootHeight 500px at
        // density 3 (48dp = 144px), the height goes from 644 to 500px.
        ValueAnimator rootTranslate = ValueAnimator.ofInt(DensityUtils.dpToPx(getActivity(), 48F),
                0);
        searchAnim.setDuration(300L);
        rootTranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                // baseHeight is the rootHeight snapshot taken when this collapse began.
                lp.height = baseHeight + currentHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }
        });
        rootTranslate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 恢复初始高度
                int currentHeight = rootHeight;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                // Once the animation ends, the height is written from the measured rootHeight
                // field itself, not from the last animated frame.
                lp.height = currentHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        // All five animators start together with no delay, and no external listener is attached on
        // collapse.
        set.play(rootAnim).with(searchAnim).with(rootTranslate).with(translateAnim).with(cancelAnim);
        set.start();
    }

    /**
     * 开始展开动画 主要是根布局和搜索框的位移、取消按钮的渐显 还有布局尺寸的变化
     */
    private void startExpandAnimation() {
        // 整体动画
        final View rootView = getRootView();
        // Example at density 3: the root moves up 144px while rootTranslate grows it from 500 to
        // 644px. The top rises 144px and the bottom stays where it was.
        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootView, "translationY",
                0f, -DensityUtils.dpToPx(getActivity(), 48F));
        rootAnim.setDuration(300L);
        // 搜索框左移
        hitOffset = -searchHitLayout.getLeft() + DensityUtils.dpToPx(getActivity(), 16F);
        // As in the other animator, the offset lands the hint view 16dp from its parent's left. It
        // is kept in hitOffset for the reverse slide.
        ObjectAnimator searchAnim = ObjectAnimator.ofFloat(searchHitLayout, "translationX", 0, hitOffset);
        searchAnim.setDuration(300L);
        // 布局渐显
        cancelButton.setVisibility(View.VISIBLE);
        // Alpha is set to 0 first because the fade starts only after a 100ms delay, and the button
        // must not show at its old alpha meanwhile.
        cancelButton.setAlpha(0.0f);
        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "alpha", 0f, 1f);
        cancelAnim.setDuration(300L);

        // 动态修改布局参数以达到动画效果
        ValueAnimator translateAnim = ValueAnimator.ofInt(
                searchBoxWidth, searchBoxWidth - DensityUtils.dpToPx(getActivity(), 32F));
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
        translateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // This fires when the width animation ends, not the whole set. The delayed cancel fade
            // (100ms + 300ms) can still be running.
            @Override
            public void onAnimationEnd(Animator animation) {
                cancelButton.setVisibility(View.VISIBLE);
                // 通知展开完毕
                if (expandListener != null) {
                    expandListener.onExpanded();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // View 渐变高度
        final int baseHeight = rootHeight;
        // This adds 0 up to 48dp to the baseline height in step with the upward translation.
        ValueAnimator rootTranslate = ValueAnimator.ofInt(0, DensityUtils.dpToPx(getActivity(), 48F));
        searchAnim.setDuration(300L);
        rootTranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                lp.height = baseHeight + currentHeight;
                rootView.setLayoutParams(lp);
                rootView.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Four animators start at time 0, and the cancel fade is scheduled 100ms after the set
        // starts.
        set.play(rootAnim).with(searchAnim).with(rootTranslate).with(translateAnim);
        // 取消按钮在搜索框激活100ms后淡入
        set.play(cancelAnim).after(100L);
        // A listener on the set fires after its last child ends, here the delayed cancel fade.
        if (endListener != null) {
            set.addListener(endListener);
        }
        set.start();
    }

    /**
     * 设置展开动画的结束监听
     * @param listener 添加到展开动画组合上的监听
     */
    public void setEndListener(Animator.AnimatorListener listener) {
        this.endListener = listener;
    }

    // ------------------------------------ 以下是对fragment的一些简易代理 ------------------------------------

    /**
     * @return 申请fragment所申请的activity
     */
    public Activity getActivity() {
        return fragment.getActivity();
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * 判断一个集合数据是否为空
     * @param data 集合
     * @return true为空
     */
    public boolean isEmpty(Collection<?> data) {
        // Both null and an empty collection count as empty.
        return data == null || data.isEmpty();
    }

    /**
     * 加载一个视图
     * @param ev 加载的layout
     * @return 加载后的view，如果加载失败，返回null
     */
    public View inflateView(int ev, ViewGroup container, boolean attachToRoot) {

        // This stays null when the fragment is detached or inflation throws; the exception is
        // swallowed.
        View v = null;

        try {
            Activity activity = getActivity();
            if (activity != null) {
                v = activity.getLayoutInflater().inflate(ev, container, attachToRoot);
            }
        } catch (Exception e) {}

        return v;
    }

    public View getSearchContainer() {
        return searchContainer;
    }

    /**
     * Only one listener is held. A new call replaces it, and null turns the notification off.
     */
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {
        void onExpanded();
    }
}
