package com.caltavan.nn.club.callback;

import com.caltavan.nn.im.presenter.listener.BaseListener;

/**
 * Extends BaseListener rather than BaseCallback; a full refresh is separate from loading one page.
 */
public interface ClubLoadCallback extends BaseListener {
    void onRefresh();

    void onLoadPage(int page);
}
