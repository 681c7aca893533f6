/*
 * Gives subclasses swipe-to-go-back. The window's content is moved into a SlidingPaneLayout whose
 * left pane is a blank view, and the activity finishes when the content is slid fully aside. Setup
 * runs before super.onCreate and is skipped when isSwipeBackEnabled returns false.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.ui.BaseActivity;

import java.lang.reflect.Field;

/**
 * 对滑动返回的支持
 */
public class SlidingPaneActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener {

    public final static String TAG = BaseActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupSlidingPane();
        super.onCreate(savedInstanceState);
    }

    private void setupSlidingPane() {
        if (isSwipeBackEnabled()) {
            SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
            Field f_overHang;
            try {
                // Sets the private overhang field to 0 by reflection so the content can slide
                // completely off. If the field is not found, the stack trace is printed and the
                // default stays.
                f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                f_overHang.setAccessible(true);
                f_overHang.set(slidingPaneLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            slidingPaneLayout.setPanelSlideListener(this);
            // A transparent fade color keeps the blank pane from being tinted during the slide.
            slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

            // Blank placeholder as the left pane
            View leftView = new View(this);
            leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            slidingPaneLayout.addView(leftView, 0);

            // The decor's first child is moved into the layout at index 1, the sliding pane, and
            // its white background keeps it opaque over the blank pane.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            decor.removeView(decorChild);
            decor.addView(slidingPaneLayout);
            slidingPaneLayout.addView(decorChild, 1);

        }
    }


    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // The panel is fully open only once the content has been swiped away.
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
