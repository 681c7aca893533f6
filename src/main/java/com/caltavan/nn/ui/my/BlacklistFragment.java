/*
 * Shows the signed-in user's blacklist as a list fetched from a fixed API path, which onCreate
 * sets before any load can run. The parent class builds the list view, and onCreateView wraps it
 * in a layout with an app bar. Pull-to-refresh is turned off, and onModeLoad starts loading after
 * a short delay. The start method hands over the user through fragment arguments, and onCreate
 * reads them back.
 */
package com.caltavan.nn.ui.my;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.UserEditAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;

/**
 * 牛友黑名单
 */
public class BlacklistFragment extends UserListFragment {
    private User user;

    @Override
    public BaseListAdapter createAdapter() {
        // Delegates to createBlacklistAdapter, so both paths return the same kind of initialised
        // adapter.
        return createBlacklistAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/user/blacklist/my_list");
        Bundle extras = getArguments();
        if (extras != null)
            user = (User) extras.getSerializable("user");
    }

    /**
     * Does nothing when user is null, so the fragment is never opened without the "user" argument
     * that onCreate reads.
     */
    public static void start(Fragment sender, User user) {
        if (user != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("user", user);
            DelegateFragmentActivity.startFragmentForResult(sender, BlacklistFragment.class, extras);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup decorView = (ViewGroup) inflater.inflate(R.layout.ui_user_blacklist, container, false);
        CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ScrollingViewBehavior lets the list scroll beneath the app bar inside the coordinator
        // layout. Index 1 in addView places the list after the layout's first child.
        p.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        view.setLayoutParams(p);
        decorView.addView(view, 1);
        View back = decorView.findViewById(R.id.close);
        if (back != null) {
            back.setClickable(true);
            // Taps on the close view go to this fragment's own onClick handler.
            back.setOnClickListener(this);
        }
        return decorView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    public CheckableUserAdapter createBlacklistAdapter() {
        UserEditAdapter adapter = new UserEditAdapter(this);
        adapter.init();
        return adapter;
    }

    @Override
    protected void onModeLoad(int loaderId) {
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the first page and then the next page in one pass, 200 ms after the
                // load mode is entered.
                onLoadFirstPage(getRequestHelper(), getListAdapter());
                onLoadNextPage(getRequestHelper(), getListAdapter());
            }
        }, 200);
    }

    @Override
    protected View createEmptyView() {
        View view = super.createEmptyView();
        if (view != null) {
            // The empty state hides the image and shows a blacklist-specific message instead.
            view.findViewById(R.id.image).setVisibility(View.GONE);
            TextView emptyDesc = view.findViewById(R.id.empty_desc);
            emptyDesc.setText("暂无黑名单用户");
        }
        return view;
    }
}
