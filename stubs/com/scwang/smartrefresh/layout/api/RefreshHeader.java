// Stand-in for SmartRefreshLayout 1.0: a header view.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** While the finger pulls down: percent is offset / height (over 1 past the refresh point). */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /** While the header springs back after release. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** Released past the refresh point. */
    void onReleased(RefreshLayout layout, int height, int extendHeight);
}
