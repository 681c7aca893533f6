/*
 * Lists users matching a keyword, taken from the "keyword" argument, by adding type 2, the current
 * user's id and that keyword to each paging request of UserListFragment.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;

import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;

/**
 * The results of a search among the logged-in user's fans (argument "keyword"), shown under the
 * search box of FansSearchFragment.
 */
public class UserFavoriteSearchFragment extends UserListFragment {

    private String keyword;
    /**
     * Only stored and handed back here; nothing in this class calls it.
     */
    private UIKeywordSearchFragment.SearchListener searchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/user/top/favorite_user");
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
        }
    }

    public void setSearchListener(UIKeywordSearchFragment.SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public UIKeywordSearchFragment.SearchListener getSearchListener() {
        return searchListener;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        // Every page request, first or later, carries the same three filters on top of the paging
        // parameters.
        params.put("type", 2);
        params.put("user_id", UserSession.getCurrentUserId());
        // Stays null when the fragment was created without arguments.
        params.put("keyword", keyword);
        return params;
    }
}
