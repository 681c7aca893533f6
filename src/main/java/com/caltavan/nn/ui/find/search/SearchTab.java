package com.caltavan.nn.ui.find.search;

/**
 * onKeywordChanged only records a keyword. runPendingSearch sends the request if one is pending.
 */
public interface SearchTab {
    void onKeywordChanged(String text);

    void runPendingSearch();
}
