package com.caltavan.nn.utils;

/**
 * Paging callbacks of pager-like lists.
 */
public class PagerHelper {

    public interface OnPageChangeListener {
        /** position of the page, the share of it scrolled, and the number of pages. */
        void onPageScrolled(int position, float percent, int size);
    }
}
