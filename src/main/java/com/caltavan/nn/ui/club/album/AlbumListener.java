/*
 * Declares callbacks for refresh, page selection, size changes, and adding or checking URLs.
 */
package com.caltavan.nn.ui.club.album;

public interface AlbumListener {
    void onRefresh();

    void onPageSelected(int position);

    void onSizeChanged(int type, int size);

    void onUrlAdded(String url);

    boolean hasUrl(String url);
}
