/*
 * Base for user ranking lists: users are fetched from a fixed API path as UsersResponse and shown
 * through a UserRewardAdapter built in onCreate. A non-empty "users" argument pre-fills the
 * adapter, seeds the load count and order value, and leaves home mode unless "home" says
 * otherwise. Load-more is always disabled and refresh is enabled only in home mode. handleResponse
 * clears the adapter on success before the superclass fills it.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.UserRewardAdapter;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UsersResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.base.ApiListFragment;

import java.util.List;

public abstract class UserListFragment extends ApiListFragment {
    UserRewardAdapter userAdapter;

    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;

    public int velocity;
    public boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.caltavan.com/user/top_v25/user_gold_order");
        setEntityClass(UsersResponse.class);
        // TYPE_A is passed whichever subclass shows the list.
        userAdapter = new UserRewardAdapter(getActivity(), TYPE_A);

        Bundle arguments = getArguments();
        if (arguments != null) {
            List users = (List) arguments.getSerializable("users");
            if (!isCollectionEmpty(users)) {
                isHome = false;
                velocity = arguments.getInt("velocity");
                userAdapter.addItems(users);
                setLoadCount(users.size());
                setOrderValueIfEmpty(arguments.getString("order_value"));
            }
            // Overrides the value derived from the users list whenever the key is present.
            isHome = arguments.getBoolean("home", isHome);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isHome) {
            setRefreshEnabled(true);
        }
        setLoadMoreEnabled(false);

    }

    @Override
    public BaseListAdapter createAdapter() {

        return userAdapter;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {

        // A success clears the old rows first, so the superclass fills an empty adapter rather
        // than appending to it. Refresh is disabled on any success, and again afterwards in home
        // mode, even when the request failed.
        if (response.isSuccess()) {
            setRefreshEnabled(false);
            userAdapter.clearItems();
            userAdapter.notifyDataSetChanged();
        }
        super.handleResponse(request, response);
        if (isHome) {
            setRefreshEnabled(false);
        }
    }

    @Override
    protected void onModeLoad(int i) {
        super.onModeLoad(i);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public List getItems() {
        // Returns null if onCreate has not yet built the adapter.
        return userAdapter == null ? null : userAdapter.getItems();
    }

}
