/*
 * Searches in memory over the users a parent UserChoiceFragment2 has already loaded, shown as its
 * child over the member list. onCreate takes the parent's adapter items. Each non-empty query from
 * the title bar filters them by nickname on a background thread, and the matches are shown on the
 * UI thread. Tapping a match or cancelling reports to the UserChoiceListener handed over by the
 * parent, and the inherited remote loading is reduced to no-ops.
 */
package com.caltavan.nn.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.utils.KeyboardUtils;
import com.caltavan.nn.wdget.TemplateSearchTitleBar;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 选择用户
 */
public class UserChoiceSearchFragment2 extends UserListFragment implements BaseListAdapter.ItemClickListener<UserViewHolder2> {

    private TemplateSearchTitleBar titleBar;
    public static final String REQUEST_CODE = "request_code";
    public static final String KEY_USER = "user";
    /**
     * Set by the parent after its add is executed. It may still be null, so each use checks it.
     */
    UserChoiceFragment2.UserChoiceListener listener;
    CheckableUserAdapter userAdapter;
    /**
     * The cast is unchecked, so this fragment must be added through a UserChoiceFragment2's child
     * manager or onCreate fails.
     */
    private UserChoiceFragment2 parentFragment;
    /**
     * The list the filter reads, taken from the parent's getSelectedUsers at create time.
     */
    List<User> users;
    private String identify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.service.example/user/top/at_user");
        Bundle args = getArguments();
        identify = args.getString("identify");
        parentFragment = (UserChoiceFragment2) getParentFragment();
        users = parentFragment.getSelectedUsers();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_group_member_choice_search, container, false);
        // The base list view goes inside the search layout's root, below the search title bar.
        root.addView(view);
        titleBar = root.findViewById(R.id.template_search_titlebar);
        titleBar.setInputHint("搜索相关用户");
        titleBar.setOnSearchViewListener(new TemplateSearchTitleBar.OnSearchListener() {
            @Override
            public void onSearch(Editable editable) {
                // Empty input is ignored. Otherwise the background switches to the list colour and
                // the filter runs.
                if (!TextUtils.isEmpty(editable)) {
                    root.setBackgroundResource(R.color.background);
                    searchUsers(editable.toString());
                }
            }
        });

        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment, and then onCancel lets the parent collapse its
                // search bar.
                getFragmentManager().beginTransaction().remove(UserChoiceSearchFragment2.this).commitAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel();
                }

            }
        });
        titleBar.setOnClearListener(new TemplateSearchTitleBar.OnClearListener() {
            @Override
            public void onClear() {
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
        // Toggles the soft keyboard as the view appears so the user can type at once.
        KeyboardUtils.toggleKeyboard((Context) getActivity());
    }

    private void searchUsers(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Example: with keyword "an", nicknames "Dan" and "Anna" yield only "Dan", because
        // contains is case-sensitive. Every user's nickname must be non-null.
        Task.callInBackground(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                List<User> list = new ArrayList<User>();
                for (User user : users) {
                    if (user.getNickname().contains(keyword)) {
                        list.add(user);
                    }
                }
                return list;
            }
        }).continueWith(new Continuation<List<User>, Void>() {
            @Override
            public Void then(Task<List<User>> task) throws Exception {
                List<User> result = task.getResult();
                // Earlier results are cleared first, so each search shows only its own matches.
                userAdapter.clearItems();
                if (isCollectionEmpty(result)) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    userAdapter.addItems(result);
                }
                // Setting the adapter again makes the recycler show this adapter's current items.
                getRecyclerView().setAdapter(userAdapter);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public BaseListAdapter createAdapter() {
        userAdapter = new CheckableUserAdapter(this);
        userAdapter.setShowAction(false);
        userAdapter.setItemClickListener(this);

        return userAdapter;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close: {

                break;
            }
            case R.id.search_hit_layout: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(UserViewHolder2 holder, View view, int position, long id) {
        User user = holder.getUser();
        // Forwards the tapped user. The listener from UserChoiceFragment2 finishes the activity
        // with this user.
        if (listener != null) {
            listener.onUserSelected(this, user);
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        // Routes every load to the empty onLoadNextPage, so the list is filled only by
        // searchUsers.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
        setLoadMoreEnabled(true);
    }

    @Override
    protected <T> boolean hasMoreData(List<T> data) {
        // Reports no further pages, so paging never continues.
        return false;
    }

    @Override
    public void onLoadNextPage(ApiRequester requestHelper, BaseListAdapter adapter) {

    }

    @Override
    public void onLoadFirstPage(ApiRequester requestHelper, BaseListAdapter adapter) {

    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        return super.buildRequestParams(page);
    }

    public void setListener(UserChoiceFragment2.UserChoiceListener listener) {
        this.listener = listener;
    }
}
