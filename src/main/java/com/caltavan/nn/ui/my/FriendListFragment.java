/*
 * Lists a user's friends with paging from UserListFragment. On the signed-in user's own list it
 * adds a multi-select edit mode with select-all, unselect-all and a footer bar that unfollows the
 * checked users. onCreateView wraps the base list in a content frame, where the empty and loading
 * views are later layered, and builds the search bar animator that createUserAdapter needs.
 * Checkbox changes come back through onCheckedChanged, which swaps the select-all and unselect-all
 * controls. Expanding the search bar reaches onExpanded, which stacks a friend search fragment
 * whose cancel collapses the bar and removes that fragment.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.SelectableUserAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.UserController;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.common.TitleSearchBarAnimator;
import com.caltavan.nn.ui.user.UISearchMyFriendFragment;
import com.caltavan.nn.utils.NetworkUtils;

import java.util.List;

public class FriendListFragment extends UserListFragment implements CompoundButton.OnCheckedChangeListener, TitleSearchBarAnimator.ExpandListener{

    /**
     * The edit, select-all, unselect-all and footer views make up the edit mode controls.
     * selectAllView and unselectAllView are looked up only on the signed-in user's own list.
     */
    private View editButton;
    private View selectAllView;
    private View unselectAllView;
    private View footerBar;
    TitleSearchBarAnimator searchController;
    private User user;
    private SelectableUserAdapter userAdapter;
    /**
     * Created on the first showEmptyView call and afterwards only shown or hidden.
     */
    private View emptyView;

    @Override
    public BaseListAdapter createAdapter() {

        return createUserAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Endpoint for every page load. Unlike the fan list, no user fields are added to the
        // params.
        setApiPath("http://api.example/user/friend/my_list");
        Bundle args = getArguments();
        if(args != null) {
            this.user = (User) args.getSerializable("user");
        }
    }

    /**
     * A null user starts nothing, so a fragment launched this way always has its user.
     */
    public static void start(Fragment from, User user) {
        if(user == null) return;
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        DelegateFragmentActivity.startFragmentForResult(from, FriendListFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view goes in at index 0 of the content frame, so the empty and loading
        // views added later are drawn above it.
        View friendView = inflater.inflate(R.layout.ui_user_favorite, container, false);
        ((FrameLayout)friendView.findViewById(R.id.content)).addView(view, 0);

        View closeView = friendView.findViewById(R.id.close);
        if(closeView != null) {
            closeView.setClickable(true);
            closeView.setOnClickListener(this);
        }

        TextView titleView = friendView.findViewById(R.id.title);

        editButton = friendView.findViewById(R.id.edit);
        footerBar = friendView.findViewById(R.id.footer_bar);
        // On the own list the footer bar listens for taps but starts hidden. Any other user's list
        // hides both the edit button and the footer.
        if(UserSession.isCurrentUser(user)) {
            footerBar.setOnClickListener(this);
            footerBar.setVisibility(View.GONE);
            selectAllView = friendView.findViewById(R.id.select_all);
            unselectAllView = friendView.findViewById(R.id.unselect_all);
            editButton.setOnClickListener(this);
            selectAllView.setOnClickListener(this);
            unselectAllView.setOnClickListener(this);

            titleView.setText("我的好友");
        } else {
            editButton.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);

            titleView.setText("牛人");
        }

        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_search, getRecyclerView(), false);
        searchController = new TitleSearchBarAnimator(this, friendView, searchView);
        // Registered as the animator's expand listener, which is how onExpanded is reached after
        // the bar opens.
        searchController.setExpandListener(this);
        return friendView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns refresh off for this list.
        setRefreshEnabled(false);
    }

    public CheckableUserAdapter createUserAdapter() {
        userAdapter = new SelectableUserAdapter(this, searchController.getSearchContainer());
        userAdapter.addHeader();
        userAdapter.setItemClickListener(this);
        userAdapter.setCheckedChangeListener(this);
        return userAdapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode, whatever its value, just requests the next page through the base
        // request helper.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        return super.buildRequestParams(page);
    }

    @Override
    public void onClick(View v) {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        switch (v.getId()) {
            case R.id.close:
                // In edit mode the close button first leaves edit mode, and only a second tap goes
                // back.
                if(adapter.isEditMode()) {
                    exitEditMode();
                } else {
                    goBack();
                }
                break;
            case R.id.edit:
                BlacklistFragment.start(this, user);
                break;
            case R.id.search_box:
                searchController.expand();
                break;
            case R.id.select_all:
                // After checking all, only unselect-all stays visible; the unselect branch below
                // does the reverse.
                adapter.checkAll();
                editButton.setVisibility(View.GONE);
                selectAllView.setVisibility(View.GONE);
                unselectAllView.setVisibility(View.VISIBLE);
                break;
            case R.id.unselect_all:
                adapter.uncheckAll();
                editButton.setVisibility(View.GONE);
                selectAllView.setVisibility(View.VISIBLE);
                unselectAllView.setVisibility(View.GONE);
                break;
            case R.id.footer_bar:
                // Unfollows whatever is checked; an empty selection does nothing.
                unfollowUsers(adapter.getCheckedUsers());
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
        // A removed header is added back on a posted runnable and the list scrolls to the top, as
        // in the fan list.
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

    /**
     * Turns edit mode off in the adapter and restores the plain toolbar: the edit button comes
     * back and the select controls and footer are hidden. It uses selectAllView and
     * unselectAllView, which are set only on the signed-in user's list.
     */
    private void exitEditMode() {

        ((SelectableUserAdapter) getListAdapter()).setEditMode(false);
        editButton.setVisibility(View.VISIBLE);
        selectAllView.setVisibility(View.GONE);
        unselectAllView.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SelectableUserAdapter adapter = (SelectableUserAdapter) getListAdapter();
        // Checkbox changes outside edit mode leave the controls untouched.
        if(!adapter.isEditMode()) {
            return;
        }

        List<User> users = adapter.getCheckedUsers();
        // The header row is not counted. For example, 4 items with a header give count 3: with 3
        // users checked unselect-all shows, and with 2 checked select-all shows.
        int count = adapter.hasHeader() ? (adapter.getItemCount() - 1) : adapter.getItemCount();
        if(isCollectionEmpty(users) || (users.size() < count)) {
            editButton.setVisibility(View.GONE);
            selectAllView.setVisibility(View.VISIBLE);
            unselectAllView.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
            unselectAllView.setVisibility(View.VISIBLE);
        }
    }

    private void unfollowUsers(List<User> users) {
        if(isCollectionEmpty(users)) {
            return;
        }

        // Only positive ids are copied, packed at the front and counted by k. Slots after k keep
        // 0, so users with ids 5, 0 and 9 give {5, 9, 0}.
        int[] ids = new int[users.size()];
        int k = 0;
        for(int i = 0; i < users.size(); i ++) {
            User user = users.get(i);
            int id = user.getId();
            if(id > 0) {
                ids[k] = id;
                k ++;
            }
        }

        RequestParams requestParams = RequestParams.create();
        requestParams.put("type", 0);
        requestParams.put("user_id", ids);

        // The unfollow request is queued whether or not a network is available.
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://api.example/user/top/favorite", requestParams,
                new UserController(1)));
        // Local state changes only when a network is available: each checked user's attention is
        // set to 0, the list is redrawn and edit mode ends. Otherwise the selection and edit mode
        // stay as they are.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                user.setAttention(0);
            }

            getListAdapter().notifyDataSetChanged();
            exitEditMode();
        }
    }

    @Override
    protected View createEmptyView() {
        // Inflates the empty status layout with its image hidden and a fixed description text.
        View view = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
        View imageView = view.findViewById(R.id.image);
        imageView.setVisibility(View.GONE);

        String desc = "暂无好友";
        ((TextView) view.findViewById(R.id.empty_desc)).setText(desc);
        return view;
    }

    @Override
    public void showEmptyView() {
        // The first call creates the view, gives it the empty_view id and adds it over the list,
        // filling the content frame. Later calls only make it visible.
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                ((FrameLayout) this.getView().findViewById(R.id.content)).addView(emptyView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void removeUser(User user) {
        super.removeUser(user);
        List items = getListAdapter().getItems();
        // Same rule as in handleResponse: the empty view shows only when items is null or holds
        // exactly one entry.
        if (items != null && items.size() - 1 != 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
    }

    @Override
    public void showLoadingView() {
        // Reuses a loading view found by id in the content frame, and creates and adds one only
        // when none is there. hideLoadingView removes it, so the next call creates it again.
        FrameLayout rootView = getView().findViewById(R.id.content);
        View loadingView = rootView.findViewById(R.id.loading_view);
        if (loadingView == null) {
            loadingView = createLoadingView();
            if (loadingView != null) {
                rootView.addView(loadingView);
            }
        }

        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        // Skips the work when the fragment has no view.
        if (getView() != null) {
            FrameLayout rootView = getView().findViewById(R.id.content);
            View loadingView = rootView.findViewById(R.id.loading_view);
            if (loadingView != null) {
                rootView.removeView(loadingView);
            }
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        List items = getListAdapter().getItems();
        // After each response the empty view shows only when items is null or has exactly one
        // entry. Any other size, zero included, hides it.
        if (items != null && items.size() - 1 != 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onExpanded() {
        // Does nothing once the fragment is no longer added, since the fragment manager calls
        // below need it attached.
        if(!isAdded()) {
            return;
        }
        final UISearchMyFriendFragment searchFragment = new UISearchMyFriendFragment();
        searchFragment.setListener(new UISearchMyFriendFragment.SearchCancelListener() {
            @Override
            public void onCancel() {
                searchController.collapse();
                // Cancel collapses the bar and removes the search fragment with its own
                // transaction instead of popping the back stack.
                getFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, searchFragment, "keywordSearchFragment");
        fragmentTransaction.addToBackStack("keywordSearchFragment");
        // Commits even after state has been saved, and executePendingTransactions attaches the
        // search fragment before this method returns.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
}
