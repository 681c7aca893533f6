/*
 * A FrameLayout header for CoordinatorLayout, which attaches the nested Behavior to it by default
 * through the class annotation. Its companion ScrollingViewBehavior is meant for a sibling view:
 * the coordinator asks it which views the sibling depends on, and when it finds this header it
 * keeps it in a field. Later, at layout time, the behavior places the sibling at the header's
 * bottom edge. Measuring and dependency-change callbacks only log and return false, so the
 * coordinator keeps its default handling for them.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.caltavan.nn.utils.NiuLogger;
import com.caltavan.nn.wdget.design.HeaderBehavior;

@CoordinatorLayout.DefaultBehavior(DtTitleBarLayoutBK2.Behavior.class)
public class DtTitleBarLayoutBK2 extends FrameLayout {

    public DtTitleBarLayoutBK2(Context context) {
        this(context, null);
    }

    public DtTitleBarLayoutBK2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtTitleBarLayoutBK2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Default behavior for the header; it adds nothing to what HeaderBehavior supplies.
     */
    public static class Behavior extends HeaderBehavior<DtTitleBarLayoutBK2> {
    }


    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

        /**
         * The header found by the last matching layoutDependsOn call; onLayoutChild reads it, so a
         * match must happen before layout.
         */
        View dependency;

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        /**
         * Any DtTitleBarLayoutBK2 sibling counts as a dependency, and the last one checked is
         * kept.
         */
        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            NiuLogger.debug("ScrollingViewBehavior::ayoutDependsOn");
            boolean result = dependency instanceof DtTitleBarLayoutBK2;
            if (result) {
                this.dependency = dependency;
            }
            return result;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            NiuLogger.debug("ScrollingViewBehavior::onMeasureChild");
            // Returning false lets the CoordinatorLayout measure the child the usual way.
            return false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            NiuLogger.debug("ScrollingViewBehavior::onLayoutChild");
            // Puts the child's top at the header's bottom; returning false still lets the
            // coordinator do its own layout of the child.
            child.setY(dependency.getBottom());
            return false;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            NiuLogger.debug("ScrollingViewBehavior::onDependentViewChanged");
            // Returning false reports that the child's size or position was not changed in
            // response.
            return false;
        }
    }

}
