package com.caltavan.nn.wdget.Tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The app's tab strip: a design-library TabLayout whose indicator may be as wide as the tab text.
 */
public class MTabLayout extends TabLayout {
    public MTabLayout(Context context) {
        super(context);
    }

    public MTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** true draws the selected tab's indicator only under its text, not across the whole tab. */
    public void setxTabDividerWidthWidthText(boolean widthOfText) {
        setTabIndicatorFullWidth(!widthOfText);
    }
}
