package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.club.ClubBaseListFragment;
import com.caltavan.nn.wdget.scroll.ContentHost;

/**
 * The clubs page of a user's homepage (argument "user"): the clubs the user follows, or, with
 * loadClubs(true) on one's own page, only the clubs one created.
 */
public class UserFavoriteClubsFragment extends ClubBaseListFragment implements ContentHost {

    private User user;
    private boolean byMe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/top/favorite_list");
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    /** Reloads the list: only the clubs the user created when byMe, else all the user follows. */
    public void loadClubs(boolean byMe) {
        this.byMe = byMe;
        if (isAdded()) {
            onLoadFirstPage(getRequestHelper(), getListAdapter());
        }
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        if (user != null) {
            params.put("user_id", user.getId());
        }
        if (byMe) {
            params.put("my", 1);
        }
        return params;
    }

    @Override
    public View getScrollableView() {
        return getRecyclerView();
    }
}
