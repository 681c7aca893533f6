/*
 * Extends the app bar's behavior so that a running fling of the header stops as soon as nested
 * scrolling starts again. The context constructor creates an OverScroller and writes it by
 * reflection into the mScroller field two classes above the runtime class, so this behavior and
 * its superclass share one scroller. onNestedPreScroll then aborts that scroller and ends a
 * non-touch nested scroll once the header is fully shown.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class TestBehavior2 extends AppBarLayout.Behavior {
    private OverScroller scroller;

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleTouchEvent(parent, child, ev);
    }

    public TestBehavior2() {

    }

    /**
     * Only this constructor installs the shared scroller. With the no-argument constructor,
     * scroller stays null and onNestedPreScroll skips the abort.
     */
    public TestBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context){
        if(scroller == null){
            scroller = new OverScroller(context);
            try {
                // Any failure in the lookup is swallowed, which leaves scroller set but not shared
                // with the superclass.
                Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this,scroller);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // 这里需要AppBarLayout.Behavior 的内部mScroller成员变量, 所以通过反射进行访问
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }

        // A top offset of 0 means the header is fully expanded, so a fling coming from the content
        // has nothing left to move and is stopped.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {// header全部show出来，停止嵌套滚动
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    public boolean handleTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout child, MotionEvent ev) {
        int action = ev.getActionMasked();
        return super.onTouchEvent(coordinatorLayout, child, ev);
    }
}
