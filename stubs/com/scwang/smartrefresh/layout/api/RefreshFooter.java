// Stand-in for SmartRefreshLayout 1.0: a footer view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPulling(float percent, int offset, int height, int extendHeight);

    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onReleased(RefreshLayout layout, int height, int extendHeight);

    /** Shows that there is nothing more to load; returns whether the footer shows it. */
    boolean setLoadmoreFinished(boolean finished);
}
