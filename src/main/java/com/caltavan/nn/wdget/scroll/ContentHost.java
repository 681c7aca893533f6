package com.caltavan.nn.wdget.scroll;

import android.view.View;

/**
 * A page of a HeaderViewPager: it hands over the view that scrolls its content, so the pager
 * knows when that content is at its top.
 */
public interface ContentHost {
    View getScrollableView();
}
