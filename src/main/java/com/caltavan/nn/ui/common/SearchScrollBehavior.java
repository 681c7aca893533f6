/*
 * Hides and reveals a child of a CoordinatorLayout by shifting its translationY between 0 and
 * minus its height as a vertical nested scroll runs. Upward finger moves are taken in
 * onNestedPreScroll before the scrolling view moves, raising the child and consuming the whole dy.
 * Leftover downward scroll reported in onNestedScroll lowers it back. Returning true from
 * onNestedPreFling reports every fling as consumed, so the scrolling view does not fling.
 */
package com.caltavan.nn.ui.common;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class SearchScrollBehavior extends CoordinatorLayout.Behavior<View> {

    public SearchScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }


    private View searchView;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        //我们只关心竖直方向的滚动  nestedScrollAxes 这个参数表示方向 SCROLL_AXIS_HORIZONTAL （水平方向）SCROLL_AXIS_VERTICAL（垂直方向）
        //return true就是接收 false就是不接收
        boolean enable  = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        // The child is stored on each start so the scroll callbacks, which CoordinatorLayout calls
        // only after an accepted start, can move it.
        searchView = child;
        return enable;
    }

    //这里是特别start以后才会调用我们
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    //滚动结束
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    //dxConsumed:x轴已经消耗了的距离
    //dyConsumed:y轴方向已经消耗了的距离（正值：向上滑动，负值：向下滑动）
    //dxUnconsumed：x轴方向剩余的距离
    //dyUnconsumed：y轴方向剩余的距离

    //posted 在子view滑动后回调
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed <= 0) {
            //向下滑动超出范围
            float translationY = searchView.getTranslationY() - dyUnconsumed;
            // Applied only while the result stays below 0: at translation -100 a dyUnconsumed of
            // -40 gives -60 and is applied, but at -20 it gives 20, so the child stays at -20.
            if (translationY < 0) {
                //父布局导致searchView被展示
                searchView.setTranslationY(translationY);
            }
        }
    }

    //dx:x轴方向值
    //dy:y轴方向值（负数表示手指向下滑动，正数表示手指向上滑动）
    //consumed:将消耗的距离告知给子View  consumed[0]:x轴方向  consumed[1]:y轴方向
    //pre 在子view滑动之前获取滑动距离
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        if (dy >= 0) {
            //手指向上滑动
            float translationY = searchView.getTranslationY() - dy;
            // A step that would reach or pass minus the height is skipped whole and left
            // unconsumed: with height 150 and translation -100, a dy of 60 gives -160, so the
            // child stays put and the scrolling view takes the scroll.
            if (translationY > -searchView.getHeight()) {
                //父布局导致searchView被隐藏
                searchView.setTranslationY(translationY);
                //dy距离都被父布局消费了
                consumed[1] = dy;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return true;
    }

}
