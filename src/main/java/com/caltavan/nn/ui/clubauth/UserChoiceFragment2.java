/*
 * Lists users for picking, built on UserListFragment, with a search box shown as the first row. A
 * UIChoiceUserFragment.Config supplies the list url in onCreate, and the colors, hint and
 * selection mode later. Every adapter set on the list, whether data or empty view, is wrapped in a
 * MergeAdapter behind the search box view. Item clicks toggle a user's checked flag, keep
 * selectedUsers in step and report the whole list to the UserChoiceListener, which also hears the
 * search bar's clear button. Refresh and load more are off, and every load mode simply reloads.
 */
package com.caltavan.nn.ui.clubauth;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserChoiceAdapter;
import com.caltavan.nn.adapter.holder.UserViewHolder;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.wdget.SearchBarView;
import org.ixrovio.adapter.MergeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserChoiceFragment2 extends UserListFragment implements BaseListAdapter.ItemClickListener<UserViewHolder> {

    protected View searchBoxView;
    protected SearchBarView searchBar;

    /**
     * Must be set before the view is created. onCreate uses it only when present, but
     * onViewCreated and onItemClick read it directly.
     */
    private UIChoiceUserFragment.Config config;

    private View rootView;
    private TextView tipsView;
    private Drawable background;
    private UserChoiceListener listener;

    /**
     * Holds the same User objects as the list. getSelectedUsers returns this live list, not a
     * copy.
     */
    private List<User> selectedUsers = new ArrayList<User>();

    public void setConfig(UIChoiceUserFragment.Config config) {
        this.config = config;
    }

    public List<User> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config != null) {
            setApiPath(config.listUrl);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the container's layout params but not attached. It appears only as the
        // first row of the merged adapters, so setAdapter and showEmptyView depend on onCreateView
        // having run.
        searchBoxView = inflater.inflate(R.layout.item_choice_user_search_box, container, false);
        tipsView = searchBoxView.findViewById(R.id.tips);
        searchBar = searchBoxView.findViewById(R.id.search_view);
        return rootView;
    }

    /**
     * May be called before the view exists. The drawable is kept and applied again in
     * onViewCreated.
     */
    public void setBackground(Drawable drawable) {
        this.background = drawable;
        if (rootView != null) {
            rootView.setBackground(background);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        tipsView.setTextColor(config.textColor);
        tipsView.setBackgroundColor(config.backgroundColor);
        searchBar.setInputHint(config.searchHint);


        setBackground(background);

        searchBar.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onClear();
                }
            }
        });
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
        UserChoiceAdapter adapter = new UserChoiceAdapter(this);
        adapter.setEditable(true);
        adapter.setItemClickListener(this);
        return adapter;
    }

    /**
     * hideEmptyView also comes through here, so the data list gets the search box back in front of
     * it.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addAdapter(MergeAdapter.wrapView(searchBoxView));
        mergeAdapter.addAdapter(adapter);
        super.setAdapter(mergeAdapter);
    }

    /**
     * The empty state keeps the search box above the empty view, so searching stays possible with
     * no results.
     */
    @Override
    public void showEmptyView() {
        RecyclerView.Adapter emptyAdapter = MergeAdapter.wrapView(createEmptyView());
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addAdapter(MergeAdapter.wrapView(searchBoxView));
        mergeAdapter.addAdapter(emptyAdapter);
        super.setAdapter(mergeAdapter);
    }

    @Override
    public void hideEmptyView() {
        setAdapter(getListAdapter());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(UserViewHolder holder, View view, int position, long id) {
        // Example: A is selected and B is clicked. With multiSelect true, A is unchecked and
        // dropped first, leaving [B]; with it false, A stays and the list becomes [A, B]. Clicking
        // a checked user unchecks and removes it.
        boolean multiSelect = config.multiSelect;
        User user = holder.getUser();

        if (multiSelect) {
            Iterator<User> iterator = selectedUsers.iterator();
            while (iterator.hasNext()) {
                User u = iterator.next();
                // Compares by reference, so only the clicked object itself is kept.
                if (u != user) {
                    u.setChecked(false);
                    iterator.remove();
                }
            }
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
        // A full refresh is needed when other rows may have been unchecked above; otherwise only
        // the clicked row changes.
        if (multiSelect) {
            getListAdapter().notifyDataSetChanged();
        } else {
            getListAdapter().notifyItemChanged(position);
        }
        if (listener != null) {
            listener.onUsersChanged(this, selectedUsers);
        }
    }

    @Override
    protected void onModeLoad(int mode) {
        reload();
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        super.onRequestSuccess(request, response);
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response response) {
        // No response is treated as stale.
        return false;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // The response may arrive after the fragment is detached, so the header is removed only
        // while it is attached.
        if (isAdded()) {
            removeHeaderView();
        }
    }

    public void setListener(UserChoiceListener listener) {
        this.listener = listener;
    }

    public interface UserChoiceListener {
        void onUsersChanged(BaseFragment f, List<User> users);

        void onClear();
    }
}
