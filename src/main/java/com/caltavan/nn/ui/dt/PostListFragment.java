package com.caltavan.nn.ui.dt;

import android.os.Bundle;

import com.caltavan.nn.ui.MainActivity;

/**
 * A page of the older dt tabs (DTInterestPostFragment, DTUserPostFragment): the post feed of
 * post/top/dynamic, asked with the page's "params" argument (type, dt_tab_type), which
 * ApiListFragment reads into every request.
 */
public class PostListFragment extends com.caltavan.nn.ui.post.PostListFragment implements MainActivity.Refreshable {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApiPath() == null) {
            setApiPath("http://club.api.example/post/top/dynamic");
        }
    }

    @Override
    public void refresh() {
        if (isAdded()) {
            startRefresh();
        }
    }
}
