package com.caltavan.nn.club.callback;

/**
 * A club list callback; a full refresh is separate from loading one page.
 */
public interface ClubLoadCallback extends BaseCallback {
    void onRefresh();

    void onLoadPage(int page);
}
