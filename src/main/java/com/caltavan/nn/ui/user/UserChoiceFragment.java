/*
 * Shows a list of users that the caller can tick and return as a result to the activity that
 * launched it. The launch helpers start the fragment through SimpleFragmentActivity with
 * MODE_SELECT in its arguments, and onCreate copies that value into requestCode; the selection and
 * search branches both check it. Item clicks toggle each user's checked flag and keep
 * selectedUsers in step. The commit button, or the search listener, hands the list to
 * returnSelected, which sets RESULT_SELECTED and finishes the activity. Loading first shows users
 * cached in the database from a background task, and a successful server response clears the list
 * and replaces the cache.
 */
package com.caltavan.nn.ui.user;

import com.caltavan.nn.utils.ScreenUtils;
import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserChoiceAdapter;
import com.caltavan.nn.adapter.holder.UserViewHolder;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserDao;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.SimpleFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.common.TitleSearchBarAnimator;
import com.caltavan.nn.ui.common.UIKeywordSearchFragment;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserChoiceFragment extends UserListFragment implements BaseListAdapter.ItemClickListener<UserViewHolder> {

    /**
     * Argument key under which the launch helpers store the mode; the value stored is always
     * MODE_SELECT, not the caller's request code.
     */
    public static final String REQUEST_CODE = "request_code";
    public static final int MODE_SELECT = 1;
    public static final String USER_KEY = "user";
    /**
     * Result codes set on the host activity: RESULT_SELECTED carries the users under USER_KEY, and
     * RESULT_CANCEL is set by the close button.
     */
    public static final int RESULT_SELECTED = 20;
    public static final int RESULT_CANCEL = 21;
    /**
     * Expands and collapses the title search bar around searchHitView; created in onCreateView, so
     * it is null before the view exists.
     */
    TitleSearchBarAnimator searchHelper;
    private View searchHitView;
    /**
     * Guards the list header so showSearchHit and hideSearchHit add or remove it at most once per
     * state.
     */
    private boolean searchShown = false;
    /**
     * Holds the mode read from the arguments; with no arguments it stays 0, which matches no case,
     * so item clicks and search do nothing.
     */
    private int requestCode;
    private SelectionListener selectionListener;
    /**
     * Users ticked in this list, in click order; created on the first item click, so it is still
     * null if no row was ever clicked.
     */
    private List<User> selectedUsers;

    /**
     * Starts the chooser so its result is delivered to the given fragment under the caller's
     * requestCode.
     */
    public static void launch(Fragment fragment, int requestCode) {

        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, MODE_SELECT);
        SimpleFragmentActivity.startFragmentForResult(fragment, requestCode, UserChoiceFragment.class.getName(), bundle);
    }

    public static void launch(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, MODE_SELECT);
        SimpleFragmentActivity.startFragmentForResult(activity, requestCode, UserChoiceFragment.class.getName(), bundle);
    }

    /**
     * Same as the fragment overload, but passes MODE_SELECT (1) as the activity request code, so
     * the caller must match on 1 when the result comes back.
     */
    public static void launch(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, MODE_SELECT);
        SimpleFragmentActivity.startFragmentForResult(fragment, MODE_SELECT, UserChoiceFragment.class.getName(), bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Endpoint used by the inherited list loading for this screen.
        setApiPath("http://api.example/user/top/at_user");

        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt(REQUEST_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited list view is nested inside this screen's own layout, so the title bar and
        // commit button sit around the list.
        View list = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_user_choice, container, false);
        root.addView(list);
        if (requestCode == MODE_SELECT) {
            setTitleBar(root, "选择用户");
        }
        // Binding runs after the list is added, so the generated binder finds the commit button in
        // the combined view tree and wires it to onClick().
        ButterKnife.bind(this, root);
        // The search prompt is inflated with the recycler view's layout params but not attached;
        // showSearchHit later adds it as a list header.
        searchHitView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_search, getRecyclerView(), false);
        TextView hitText = searchHitView.findViewById(R.id.search_hit_text);
        hitText.setHint("搜索相关用户");
        searchHitView.setEnabled(true);
        searchHitView.setClickable(true);
        // Clicks on the prompt are handled by onClick(View), which opens the keyword search for
        // the search ids.
        searchHitView.setOnClickListener(this);
        searchHelper = new TitleSearchBarAnimator(this, root, searchHitView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadMoreEnabled(false);
        // The header can be added only now, after super.onViewCreated, once the recycler view
        // exists.
        showSearchHit();
    }

    private void showSearchHit() {
        // Returns early when there is no recycler view yet or the header is already in place, so
        // the header is never added twice.
        if (getRecyclerView() == null || searchShown == true) {
            return;
        }
        searchShown = true;

        BaseListAdapter adapter = getListAdapter();
        getRecyclerView().addHeaderView(searchHitView);
        // Inserting a header shifts every row, so the whole adapter is refreshed rather than a
        // single position.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverse of showSearchHit: removes the header only while it is shown.
     */
    private void hideSearchHit() {
        if (getRecyclerView() == null || searchShown == false) {
            return;
        }
        searchShown = false;
        BaseListAdapter adapter = getListAdapter();
        getRecyclerView().removeHeaderView(searchHitView);
        adapter.notifyItemRemoved(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Registering this fragment as the click listener routes every row click to onItemClick.
        UserChoiceAdapter adapter = new UserChoiceAdapter(this);
        adapter.setItemClickListener(this);
        return adapter;
    }

    /**
     * Screen height minus the status bar and 48 dp converted to pixels; for example, 1920 - 72 -
     * 144 = 1704 when the status bar is 72 px and 48 dp converts to 144 px.
     */
    private int getContentHeight() {
        return ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext()) - DensityUtils.dpToPx(getContext(), 48.0F);
    }

    @Override
    public void onClick(View view) {
        // The parent handles the click first; the id then decides whether to cancel or to open the
        // search.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close:
                // Marks the launching screen's result as cancelled.
                getActivity().setResult(RESULT_CANCEL);
                break;
            case R.id.search_hit_layout:
            case R.id.search_box:
                // The search overlay opens only in MODE_SELECT.
                switch (requestCode) {
                    case MODE_SELECT:
                        KeyboardUtils.hideKeyboard(getActivity());
                        // The listener is built once and reused on later openings, and it is not
                        // built at all if setSelectionListener already supplied one.
                        if (selectionListener == null) {
                            selectionListener = new SelectionListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling the search collapses the title search bar back to
                                    // its resting state.
                                    searchHelper.collapse();
                                }

                                @Override
                                public void onClear() {

                                }

                                @Override
                                public void onUserSelected(BaseFragment fragment, User user) {
                                }

                                @Override
                                public void onCancel(BaseFragment fragment) {
                                    // Same collapse as the no-argument cancel, for callers that
                                    // report which fragment was cancelled.
                                    searchHelper.collapse();
                                }

                                @Override
                                public void onUsersSelected(BaseFragment fragment, List<User> users) {

                                    // Users picked in the search screen are returned directly;
                                    // they are not merged with the users ticked in this list.
                                    returnSelected(users);
                                }
                            };
                        }
                        UIKeywordSearchFragment searchFragment = UserChoiceKeywordFragment.closeFragment();
                        searchFragment.setSearchListener(selectionListener);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The search fragment is added over R.id.container under the tag
                        // keywordSearchFragment, the same tag that
                        // UserChoiceSearchFragment.cancelSearch looks up to hide and remove it.
                        fragmentTransaction.add(R.id.container, searchFragment, "keywordSearchFragment");
                        // Putting the fragment on the back stack lets Back pop the overlay.
                        fragmentTransaction.addToBackStack("keywordSearchFragment");
                        fragmentTransaction.commitAllowingStateLoss();
                        // Running the pending commit now means the search fragment is attached
                        // before the title bar animates open.
                        fragmentManager.executePendingTransactions();
                        searchHelper.expand();
                        break;
                }
                break;
        }
    }

    /**
     * Stores the list under USER_KEY through a Serializable cast, so the list must be a
     * serializable implementation such as ArrayList. It then sets RESULT_SELECTED on the activity
     * and finishes it, which overrides any RESULT_CANCEL set earlier.
     */
    public void returnSelected(List<User> users) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_KEY, (java.io.Serializable) users);
        intent.putExtras(bundle);
        getActivity().setResult(RESULT_SELECTED, intent);
        getActivity().finish();
    }

    @Override
    public void onItemClick(UserViewHolder holder, View view, int position, long id) {
        User user = holder.getUser();
        switch (requestCode) {
            case MODE_SELECT:
                if (selectedUsers == null) {
                    selectedUsers = new ArrayList<>();
                }
                if (user.isChecked()) {
                    user.setChecked(false);
                    if (selectedUsers.contains(user)) {
                        selectedUsers.remove(user);
                    }
                } else {
                    user.setChecked(true);
                    if (!selectedUsers.contains(user)) {
                        selectedUsers.add(user);
                    }
                }

                // Only the clicked row is redrawn, to show its new check state.
                getListAdapter().notifyItemChanged(position);
                break;
        }
    }

    // Shows the cached users first; falls back to a normal load when the cache is empty.
    @Override
    protected void onModeLoad(final int mode) {
        // loadUsers reads the database on a background thread, and this continuation runs on the
        // UI thread so it can touch the adapter and views.
        loadUsers().continueWith(new Continuation<List<User>, Void>() {
            @Override
            public Void then(Task<List<User>> task) throws Exception {
                List<User> users = task.getResult();
                if (!isCollectionEmpty(users)) {
                    User user = users.get(0);
                    setOrderValueIfEmpty(user.getCreatedAt());
                    setLoadCount(users.size());
                    setRefreshCount(0);
                    BaseListAdapter adapter = getListAdapter();
                    adapter.addItems(users);
                    setAdapter(adapter);
                    // The fragment may have been detached while the database read ran, so the next
                    // page is requested from the server only while it is still added.
                    if (isAdded()) {
                        onLoadNextPage(getRequestHelper(), getListAdapter());
                    }
                } else {
                    UserChoiceFragment.super.onModeLoad(mode);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Wraps the DAO read in a Bolts background task; the caller chooses the executor that receives
     * the result.
     */
    private Task<List<User>> loadUsers() {
        return Task.callInBackground(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                return DatabaseHelper.getUserDao().getCachedUsers();
            }
        });
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        if (isAdded()) {
            // After each successful request, pull-to-refresh is turned off, but only while the
            // fragment is attached.
            getSwipeRefreshLayout().setEnabled(false);
        }
        super.onRequestSuccess(request, response);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // Returns false for every request, so the parent never treats a response as ignored.
        return false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        // Only a successful UsersResponse with a non-empty list clears the adapter and rewrites
        // the cache; in every case the response still goes to the parent's handleResponse
        // afterwards.
        if (response.isSuccess() && response instanceof UsersResponse) {
            final List<User> users = (List<User>) response.getData();
            if (!isCollectionEmpty(users)) {
                BaseListAdapter adapter = getListAdapter();
                if (adapter != null) {
                    // Rows shown from the cache in onModeLoad are removed here, before the parent
                    // handles the fresh response.
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                }
                // The cache is written on a background thread and the result is not awaited; the
                // final users list is captured by the callable.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserDao userDao = DatabaseHelper.getUserDao();
                        if (!isCollectionEmpty(users)) {
                            userDao.close();
                            userDao.replaceUsers(users);
                        }
                        return null;
                    }
                });
            }

        }
        super.handleResponse(request, response);
    }

    /**
     * A listener set before the search opens is used instead of the default one that onClick(View)
     * builds.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Callbacks from the keyword search screen. The default implementation in onClick(View) acts
     * only on the cancel callbacks and onUsersSelected.
     */
    public interface SelectionListener extends UIKeywordSearchFragment.SearchListener {

        void onUserSelected(BaseFragment fragment, User user);

        void onUsersSelected(BaseFragment fragment, List<User> user);
        /**
         * 当取消一个搜索操作时
         */
        void onCancel(BaseFragment fragment);
    }

    /**
     * Bound to the commit button by the generated view binder; it returns selectedUsers, which is
     * null if no row was ever clicked.
     */
    @OnClick(R.id.commit)
    public void onClick() {
        returnSelected(selectedUsers);
    }
}
