/*
 * Shows the fan list of a user passed in the arguments, using the paging list from
 * UserListFragment and wrapping its view in a layout with a title, a close button and, on the
 * signed-in user's own list, a blacklist entry. onCreate reads the user and onCreateView builds
 * the wrapper and the search bar animator. createUserAdapter then hands the animator's search
 * container to the adapter. Each page request carries the user's id and nickname. Tapping the
 * search box stacks a FansSearchFragment over the list and expands the bar, and cancelling that
 * search collapses the bar again.
 */
package com.caltavan.nn.ui.my;

import com.caltavan.nn.entity.params.PagingParams;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.SelectableUserAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.common.TitleSearchBarAnimator;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;

public class FansFragment extends UserListFragment {

    /**
     * Built in onCreateView and read by createUserAdapter and the search callbacks, so it is null
     * until the view exists.
     */
    TitleSearchBarAnimator searchController;

    /**
     * The user whose fans are listed; read from the arguments in onCreate, and left null if none
     * were given.
     */
    private User user;

    @Override
    public BaseListAdapter createAdapter() {

        return createUserAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every page request from the base list goes to this endpoint, and buildRequestParams adds
        // the user to each one.
        setApiPath("http://api.example/user/top/favorite_user");
        Bundle args = getArguments();
        if(args != null) {
            this.user = (User) args.getSerializable("user");
        }
    }

    /**
     * Launches this fragment in a DelegateFragmentActivity for a result. A null user returns
     * without starting anything, so a fragment launched this way always has its user set.
     */
    public static void start(Fragment from, User user) {
        if(user == null) return;
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        DelegateFragmentActivity.startFragmentForResult(from, FansFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup fansView = (ViewGroup) inflater.inflate(R.layout.ui_user_fans, container, false);
        // The base list view is inserted as child 1 of the wrapper root, so it sits right after
        // the first child of the layout rather than at the end.
        fansView.addView(view, 1);
        View closeView = fansView.findViewById(R.id.close);
        if(closeView != null) {
            closeView.setClickable(true);
            closeView.setOnClickListener(this);
        }

        TextView titleView = fansView.findViewById(R.id.title);

        View blacklistView = fansView.findViewById(R.id.blacklist);
        // Only the signed-in user's own list shows the blacklist entry and handles its clicks; any
        // other user's list hides it.
        if(UserSession.isCurrentUser(user)) {
            blacklistView.setVisibility(View.VISIBLE);
            blacklistView.setOnClickListener(this);
            titleView.setText("我的粉丝");
        } else {
            blacklistView.setVisibility(View.GONE);
            titleView.setText("粉丝");
        }

        // The recycler view is passed as parent only to supply layout params. The search row is
        // not attached here; the animator takes it over.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_search, getRecyclerView(), false);
        searchController = new TitleSearchBarAnimator(this, fansView, searchView);
        return fansView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads searchController, so it needs onCreateView to have built the animator first. The
     * adapter starts with its header added.
     */
    public CheckableUserAdapter createUserAdapter() {
        SelectableUserAdapter adapter = new SelectableUserAdapter(this, searchController.getSearchContainer());
        adapter.addHeader();
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams requestParams = super.buildRequestParams(page);
        // Adds the list type and the owner's id and nickname to the base paging params. user must
        // be non-null here, or getId throws.
        requestParams.put("type", 2);
        requestParams.put("user_id", this.user.getId());
        requestParams.put("nickname", this.user.getNickname());
        return requestParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_box:
                UIKeywordSearchFragment searchFragment = FansSearchFragment.closeFragment();
                searchFragment.setSearchListener(new UIKeywordSearchFragment.SearchListener() {
                    @Override
                    public void onCancel() {
                        searchController.collapse();
                    }

                    @Override
                    public void onClear() {

                    }
                });

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Adds the search fragment over the list in the shared container with a back stack
                // entry, so Back removes it. executePendingTransactions runs the commit at once,
                // before the bar is expanded.
                fragmentTransaction.add(R.id.fragment_container, searchFragment, "keywordSearchFragment");
                fragmentTransaction.addToBackStack("keywordSearchFragment");
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();

                searchController.expand();
                break;
            case R.id.blacklist:
                BlacklistFragment.start(this, user);
                break;
            default:
                super.onClick(v);
        }
    }

    private void resetAdapter() {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        adapter.removeHeader();
    }

    private void loadAdapter() {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        adapter.addHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        // After a launched screen returns, a list whose header was removed gets it back. This runs
        // on a posted runnable, after the current callback, and then scrolls to the top so the
        // header is in view.
        if (!adapter.hasHeader()) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadAdapter();
                    getRecyclerView().scrollToPosition(0);
                }
            });
        }
    }
}
